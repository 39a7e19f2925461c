/*
 * Moves an xlet toward state 3 through load and init, recording progress in transitionState. From
 * state 2 it loads (10) and then initializes (11); from state 5 it only initializes. A failed load
 * returns to 2, a failed init leaves 5, and success gives 3; any other starting state changes
 * nothing and reports false.
 */
package com.cl.bdj.appmanager;

import com.cl.bdj.util.BDJTrace;

class InitXletCommand extends XletCommand {
	public InitXletCommand(XletRunnerContext context, int fromState, BDJAppNotifyInfo notifyInfo) {
		super(context, fromState, notifyInfo, "InitXletCommand");
	}

	public void execute() {
		boolean bDoing = false;
		if(m_fromState != m_context.transitionState) {
			BDJTrace.info("inconsistent state, m_fromState: " + m_fromState + ", transitionState: " + m_context.transitionState);
		}
		
		// Example: from 2 with load succeeding and init throwing, the state goes 10, 11, 5 and the
		// notification reports false.
		if(m_fromState == 2) {
			m_context.transitionState = 10;
			
			bDoing = BDJPrimitiveCommand.doLoadXlet(m_context);
			if(bDoing) {
				m_context.transitionState = 11;
				
				bDoing = BDJPrimitiveCommand.doInitXlet(m_context);
				if(bDoing) {
					m_context.transitionState = 3;
				} else {
					m_context.transitionState = 5;
				}
			} else {
				m_context.transitionState = 2;
			}
		} else if(m_fromState == 5) {
			m_context.transitionState = 11;
			
			bDoing = BDJPrimitiveCommand.doInitXlet(m_context);
			if(bDoing) {
				m_context.transitionState = 3;
			} else {
				m_context.transitionState = 5;
			}
		}

		if(m_notifyInfo != null) {
			m_notifyInfo.notifyResult(m_fromState, 3, bDoing);
		}
	}
}

/*
 * Runs a destroy as a state transition on the XletRunnerContext: the state is 15 while destroying,
 * then 1 on success or back to the starting state on failure. The result is then reported as a
 * move from the starting state to 1.
 */
package com.cl.bdj.appmanager;

import com.cl.bdj.util.BDJTrace;

class DestroyXletCommand extends XletCommand {
	private final boolean m_unconditional;
	
	public DestroyXletCommand(XletRunnerContext context, int fromState, BDJAppNotifyInfo notifyInfo, boolean unconditional) {
		super(context, fromState, notifyInfo, "DestroyXletCommand");
		this.m_unconditional = unconditional;
	}

	public void execute() {
		if(m_fromState != m_context.transitionState) {
			BDJTrace.info("inconsistent state, m_fromState: " + m_fromState + ", transitionState: " + m_context.transitionState);
		}
		
		// set ongoing state
		m_context.transitionState = 15;
		boolean success = BDJPrimitiveCommand.doDestroyXlet(m_context, m_unconditional);

		// update state
		if (success) {
			m_context.transitionState = 1;
		} else {
			m_context.transitionState = m_fromState;
		}
		
		// For an unconditional destroy the reported result is forced true even when the xlet
		// failed, although transitionState was already put back to m_fromState.
		if(m_unconditional) {
			success = true;
		}
		
		if(m_notifyInfo != null) {
			m_notifyInfo.notifyResult(m_fromState, 1, success);
		}
	}
}

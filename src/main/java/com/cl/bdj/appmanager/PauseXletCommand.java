/*
 * Pauses an Xlet through BDJPrimitiveCommand, marking the shared context as TRANSITION_PAUSING
 * during the call. On success it leaves the context in state 3; on failure it puts back
 * m_fromState. It then reports the outcome to the optional notify target.
 */
package com.cl.bdj.appmanager;

import com.cl.bdj.util.BDJTrace;

class PauseXletCommand extends XletCommand {

    public PauseXletCommand(XletRunnerContext context, int fromState, BDJAppNotifyInfo notifyInfo) {
        super(context, fromState, notifyInfo, "PauseXletCommand");
    }


    public void execute() {
        // This check only logs; the pause runs whatever state the context was in.
        if (m_fromState != 0 || 
                m_fromState != m_context.transitionState) {
            BDJTrace.info("incorrect state, m_fromState: " + m_fromState +
                    ", transitionState: " + m_context.transitionState);
        }
        m_context.transitionState = XletRunnerContext.TRANSITION_PAUSING;
        boolean pauseSuccess = BDJPrimitiveCommand.doPauseXlet(m_context);
        
        // on failure fall back to the original state
        if(pauseSuccess) {
            m_context.transitionState = 3;
        }
        else {
            m_context.transitionState = m_fromState;
        }

        if(m_notifyInfo != null) {
            // Target state 3 is reported even when the pause failed, and pauseSuccess tells the
            // listener which case happened.
            m_notifyInfo.notifyResult(m_fromState, 3, pauseSuccess);
        }
    }
}

/*
 * Resumes an Xlet that is in state 3 by running the primitive start step under
 * TRANSITION_RESUMING. It ends in state 0 on success and falls back to state 3 on failure, then
 * reports to the optional notify target.
 */
package com.cl.bdj.appmanager;

import com.cl.bdj.util.BDJTrace;

class ResumeXletCommand extends XletCommand {

    public ResumeXletCommand(XletRunnerContext context, int fromState, BDJAppNotifyInfo notifyInfo) {
        super(context, fromState, notifyInfo, "ResumeXletCommand");
    }
    
    public void execute() {
        boolean startFlag = false;
        if (m_fromState != m_context.transitionState) {
            BDJTrace.info("inconsistent state, m_fromState: " + m_fromState + 
                    ", transitionState: " + m_context.transitionState);
        }
        // From any other m_fromState nothing runs and startFlag stays false, so the listener
        // receives a failed move to state 0.
        if(m_fromState == 3) {
            m_context.transitionState = XletRunnerContext.TRANSITION_RESUMING;
            startFlag = BDJPrimitiveCommand.doStartXlet(m_context);
            if(startFlag) {
                m_context.transitionState = 0;
            }
            else {
                m_context.transitionState = 3;
            }
        }

        if(m_notifyInfo != null) {
            m_notifyInfo.notifyResult(m_fromState, 0,
                    startFlag);
        }
    }
}

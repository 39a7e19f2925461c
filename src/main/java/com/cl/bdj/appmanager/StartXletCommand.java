/*
 * Drives an Xlet to state 0 from the point it is at. From state 2 it loads, initializes and
 * starts; from 5 it initializes and starts; from 3 it only starts. Before each primitive step it
 * sets the matching TRANSITION_ value on the shared context. A failed step ends the chain and
 * leaves the state at which that step would be retried.
 */
package com.cl.bdj.appmanager;

import com.cl.bdj.util.BDJTrace;

class StartXletCommand extends XletCommand {

    public StartXletCommand(XletRunnerContext context, int fromState, BDJAppNotifyInfo notifyInfo) {
        super(context, fromState, notifyInfo,"StartXletCommand");
    }


    public void execute() {
        boolean startFlag = false;
        // A mismatch is only logged; the branch is chosen by m_fromState, not by the context's
        // current value.
        if (m_fromState != m_context.transitionState) {
            BDJTrace.info("inconsistent state, m_fromState: " + m_fromState +
                    ", transitionState: " + m_context.transitionState);
        }
        // Example: from state 2, a successful load followed by a failed init leaves state 5, so a
        // later command with fromState 5 resumes at init without loading again.
        if (m_fromState == 2) {
            m_context.transitionState = XletRunnerContext.TRANSITION_LOADING;
            boolean loadResult = BDJPrimitiveCommand.doLoadXlet(m_context);            
            if (loadResult) {
                m_context.transitionState = XletRunnerContext.TRANSITION_INITITALING;
                boolean initResult = BDJPrimitiveCommand.doInitXlet(m_context);
                if (initResult) {
                    m_context.transitionState = XletRunnerContext.TRANSITION_STARTING;
                    startFlag = BDJPrimitiveCommand.doStartXlet(m_context);
                    if(startFlag) {
                        m_context.transitionState = 0;
                    }
                    else {
                        // A failed start after a successful init leaves state 3, the state from
                        // which the start-only branch retries.
                        m_context.transitionState = 3;
                    }
                }
                else {
                    m_context.transitionState = 5;
                }
            }
            else {
                m_context.transitionState = 2;
            }
        }
        else if (m_fromState == 5) {
            m_context.transitionState = XletRunnerContext.TRANSITION_INITITALING;
            boolean initResult = BDJPrimitiveCommand.doInitXlet(m_context);
            if (initResult) {
                m_context.transitionState = XletRunnerContext.TRANSITION_STARTING;

                startFlag = BDJPrimitiveCommand.doStartXlet(m_context);
                if(startFlag) {
                    m_context.transitionState = 0;
                }
                else {
                    m_context.transitionState = 3;
                }
            }
            else {
                m_context.transitionState = 5;
            }
        } else if (m_fromState == 3) {                        
            m_context.transitionState = XletRunnerContext.TRANSITION_STARTING;
            startFlag = BDJPrimitiveCommand.doStartXlet(m_context);
            if (startFlag) {
                m_context.transitionState = 0;
            }
            else {
                m_context.transitionState = 3;
            }
        }

        // For a fromState other than 2, 5 or 3 nothing is executed, and a failed result (startFlag
        // false) is reported.
        if (m_notifyInfo != null) {
            m_notifyInfo.notifyResult(m_fromState, 0, startFlag);
        }
    }

}

/*
 * Loads an xlet as a command: it acts only when the start state is 2, holds the context at 10
 * while doLoadXlet runs, and then sets 5 on success or 2 on failure. Any notifyInfo then gets
 * target 5 and the outcome.
 */
package com.cl.bdj.appmanager;

import com.cl.bdj.util.BDJTrace;

class LoadXletCommand extends XletCommand
{
    public LoadXletCommand(XletRunnerContext context,
                           int fromState,
                           BDJAppNotifyInfo notifyInfo)
    {
        super(context, fromState, notifyInfo, "LoadXletCommand");
    }

    public void execute()
    {
        boolean newState = false;
        // A mismatch is only traced; the command still proceeds by m_fromState alone.
        if( m_fromState != m_context.transitionState )
        {
		BDJTrace.info("inconsistent state, m_fromState: " + m_fromState + ", transitionState: " + m_context.transitionState);
	}
        if (m_fromState == 2)
        {
            m_context.transitionState = 10;

            /* doLoadXlet() contains all the details about loading a xlet */
            newState = BDJPrimitiveCommand.doLoadXlet(m_context);

            if (newState)
            m_context.transitionState = 5;
            else
            m_context.transitionState = 2;
        }

        if (m_notifyInfo != null)
        m_notifyInfo.notifyResult( m_fromState, 5, newState);
    }
}

/*
 * Base for the Xlet lifecycle commands run by a command runner. It holds the shared
 * XletRunnerContext, the state the sender expected the Xlet to be in, an optional notify target
 * and a label, and leaves execute to subclasses.
 */
package com.cl.bdj.appmanager;

import com.cl.bdj.event.BDJCommand;
import com.cl.bdj.helper.RegistryHelper;

abstract class XletCommand implements BDJCommand {
    protected      XletRunnerContext m_context    = null;
    protected final int              m_fromState;
    protected      String            m_Name       = null;
    protected      BDJAppNotifyInfo  m_notifyInfo = null;

    public XletCommand(XletRunnerContext context, int fromState, BDJAppNotifyInfo notifyInfo, String name) {
        m_context    = context;
        m_fromState  = fromState;
        m_notifyInfo = notifyInfo;
        m_Name       = name;
    }

    public abstract void execute();

    /**
     * Drops the references after execution, so the command cannot be executed again afterwards.
     * m_fromState, being final, is kept.
     */
    public void release() {
        m_context    = null;
        m_notifyInfo = null;
        m_Name       = null;
    }

	/**
	 * Builds the description only when debug logging is enabled, and otherwise returns an empty
	 * string to avoid the string building.
	 */
	public String ToString() {
        if (RegistryHelper.isDebugLogEnabled()) {
            return new StringBuffer().append(m_Name).append(":")
                       .append(m_context).append(",fromState<")
                       .append(m_fromState).append(">,").append(m_notifyInfo)
                       .toString();
        } else {
            return "";
        }
    }
}

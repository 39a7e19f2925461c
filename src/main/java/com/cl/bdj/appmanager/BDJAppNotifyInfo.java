/*
 * Wraps a BDJAppProxy so that a command can report an action's result back to it, inverting the
 * sync flag before it is passed on.
 */
package com.cl.bdj.appmanager;

/**
 * This class holds the information for notification.
 */
class BDJAppNotifyInfo {

	private BDJAppProxy m_proxy;
	
	public BDJAppNotifyInfo(BDJAppProxy proxy) {
		m_proxy = proxy;
	}
	
	public void notifyResult(int action, int result, boolean sync) {
		m_proxy.stateTransition(action, result, !sync);
	}
	
	public String toString() {
		return "NotifyInfo<" + m_proxy + ">";
	}

}

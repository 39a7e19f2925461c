/*
 * Carries one application lifecycle request as a system event object and performs it when
 * callEvent runs. The type code, application pair, arguments, force flag and issuing AppProxyImp
 * are fixed at construction. callEvent maps the type to the matching BDJAppManager call.
 */
package com.cl.bdj.application;

import com.cl.bdj.appmanager.BDJAppManager;
import com.cl.bdj.event.BDJSystemEventObject;
import com.cl.bdj.util.BDJAssert;

class AppProxyEventObj implements BDJSystemEventObject {
	public static final int APP_START = 0;

	public static final int APP_START_ARGS = 1;

	public static final int APP_STOP = 2;

	public static final int APP_PAUSE = 3;

	public static final int APP_RESUME = 4;
	
	public static final int APP_LOAD = 5;
	
	public static final int APP_INIT = 6;

	private int m_type;

	private int m_oid;

	private int m_aid;

	private String[] m_args;

	private boolean m_forced;
	
	private AppProxyImp m_caller;

	AppProxyEventObj(int oid, int aid, int type, String[] args,
			boolean forced, AppProxyImp caller) {
		m_oid = oid;
		m_aid = aid;
		m_type = type;
		m_args = args;
		m_forced = forced;
		m_caller = caller;
	}

	public void callEvent() {
		BDJAppManager aMgr = BDJAppManager.getInstance();
		
		// Except for stop, a null caller passes false as the last argument and a non-null caller
		// passes its isDestroyed flag. Stop passes the force flag and the caller itself. Start
		// without arguments passes an empty array, and an unknown type is reported through
		// BDJAssert.
		switch (m_type) {
		case APP_START:
			if( m_caller == null )
				aMgr.startBDJApp(m_oid, m_aid, new String[0], false);
			else
				aMgr.startBDJApp(m_oid, m_aid, new String[0],
						m_caller.isDestroyed());
			break;

		case APP_START_ARGS:
			if( m_caller == null )
				aMgr.startBDJApp(m_oid, m_aid, m_args, false );
			else
				aMgr.startBDJApp(m_oid, m_aid, m_args, m_caller.isDestroyed());
			break;

		case APP_STOP:
			aMgr.destroyBDJApp(m_oid, m_aid, m_forced, m_caller);
			break;

		case APP_PAUSE:
			if( m_caller == null )
				aMgr.pauseBDJApp(m_oid, m_aid, false);
			else
				aMgr.pauseBDJApp(m_oid, m_aid, m_caller.isDestroyed());
			break;

		case APP_RESUME:
			if( m_caller == null )
				aMgr.resumeBDJApp(m_oid, m_aid, false);
			else
				aMgr.resumeBDJApp(m_oid, m_aid, m_caller.isDestroyed());
			break;

		case APP_LOAD:
			if( m_caller == null )
				aMgr.loadBDJApp(m_oid, m_aid, false);
			else
				aMgr.loadBDJApp(m_oid, m_aid, m_caller.isDestroyed());
			break;
			
		case APP_INIT:
			if( m_caller == null )
				aMgr.initBDJApp(m_oid, m_aid, false);
			else
				aMgr.initBDJApp(m_oid, m_aid, m_caller.isDestroyed());
			break;
			
		default:
			BDJAssert.doAssert(false, "unknown AppProxy action type");
			break;
		}
	}

	/**
	 * Drops the reference to the argument array once the event is finished with.
	 */
	public void release() {
		m_args = null;
	}
}

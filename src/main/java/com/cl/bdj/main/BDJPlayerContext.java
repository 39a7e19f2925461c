/*
 * Holds one shared instance that carries a debug flag; getInstance creates it lazily under a lock,
 * so concurrent first calls get the same object.
 */
package com.cl.bdj.main;

public final class BDJPlayerContext {

	// Singleton based.

	private static Object InstanceLock = new Object();
	private static BDJPlayerContext s_instance = null;

	/**
	 * Off until setDebug(true) is called.
	 */
	private boolean m_debug = false;

	// instance function //

	public static BDJPlayerContext getInstance() {
		synchronized (InstanceLock) {
			if (s_instance == null) {
				s_instance = new BDJPlayerContext();
			}
		}
		return s_instance;
	}

	private BDJPlayerContext() {
	}

	public boolean getDebug() {
		return m_debug;
	}

	public void setDebug(boolean enable) {
		m_debug = enable;
	}
}

/*
 * Keeps one boolean flag guarded by this object's monitor. Some methods change the flag and wake
 * all waiters; others wait for a state, with a timeout in milliseconds where 0 means no limit.
 */
package com.cl.bdj.event;

import com.cl.bdj.util.BDJTrace;

class RequestSync {
	private boolean m_set = false;

	public RequestSync() {
	}

	public boolean getState() {
		return m_set;
	}

	public synchronized void reset() {
		m_set = false;
		notifyAll();
	}

	public synchronized void set() {
		m_set = true;
		notifyAll();
	}

	public synchronized void waitForState(boolean state, int timeOut) {
		// Waits at most once: a notify or the timeout ends it even if the state still differs.
		// Only an interrupt leads to another wait.
		while (m_set != state) {
			try {
				this.wait(timeOut);
				break;
			} catch (InterruptedException ex) {
				BDJTrace.printStack(ex.getStackTrace());
			}
		}
	}

	public synchronized void waitReset(int timeOut) {
		// Waits again after each timeout, so it returns only once the flag is set, then clears it.
		while (m_set == false) {
			try {
				this.wait(timeOut);
			} catch (InterruptedException ex) {
				BDJTrace.printStack(ex.getStackTrace());
			}
		}
		m_set = false;
		notifyAll();
	}

	public synchronized void waitSet(int timeOut) {

		// After at most one wait the flag is set, whether or not it had been cleared.
		while (m_set == true) {
			try {
				this.wait(timeOut);
				break;
			} catch (InterruptedException ex) {
				BDJTrace.printStack(ex.getStackTrace());
			}
		}
		m_set = true;
		notifyAll();
	}
}

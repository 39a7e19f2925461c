/*
 * A ThreadDeath that TerminateCommand throws to stop the running thread.
 */
package com.cl.bdj.event;

class StopByRequest extends ThreadDeath {
	private static final long serialVersionUID = 8253061081635873593L;

	public StopByRequest() {
	}
}

package com.cl.bdj.event;

/**
 * A CommandStatus Action to stop the executing thread. This code does NOT
 * return
 * 
 */

class TerminateCommand implements StatusCommand {

	/**
	 * Performs the termination by throwing StopByRequest
	 */

	public void execute() {
		// The ThreadDeath handler in BDJMediaEventExecutor returns on this, ending its thread.
		throw new StopByRequest();
	}

}

package com.cl.bdj.event;

/**
 * A command that BDJCommandRunner runs: execute(), then release().
 */
public interface BDJCommand {

	void execute();

	/**
	 * Runs after execute(), so it may free what execute() still needed.
	 */
	void release();
}

package com.cl.bdj.event;

/**
 * Interface to a Command Status Object
 * 
 */

public interface StatusCommand {

	/**
	 * Execute this code
	 */

	void execute();
}

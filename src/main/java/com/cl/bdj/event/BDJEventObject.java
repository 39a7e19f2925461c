package com.cl.bdj.event;

/**
 * An event that an event queue runs: callEvent() on the queue's thread, then
 * release().
 */
public interface BDJEventObject {

	void callEvent();

	void release();
}

package com.cl.bdj.event;

/**
 * An event that runs on the system queue, outside any Xlet context.
 */
public interface BDJSystemEventObject extends BDJEventObject {
}

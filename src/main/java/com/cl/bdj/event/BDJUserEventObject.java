package com.cl.bdj.event;

/**
 * An event that runs on an Xlet's own queue, in the Xlet's context.
 */
public interface BDJUserEventObject extends BDJEventObject {
}

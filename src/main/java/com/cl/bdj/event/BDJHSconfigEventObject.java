package com.cl.bdj.event;

/**
 * A screen configuration event delivered on an Xlet's queue.
 */
public interface BDJHSconfigEventObject extends BDJUserEventObject {
}

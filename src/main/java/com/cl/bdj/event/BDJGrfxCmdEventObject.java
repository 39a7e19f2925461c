package com.cl.bdj.event;

/**
 * A graphics command that runs on the graphics command queue.
 */
public interface BDJGrfxCmdEventObject extends BDJEventObject {
}

package com.cl.bdj.tv.util;

import javax.tv.util.TVTimerSpec;

/**
 * A scheduled timer spec; TVTimerImpl keeps them in a list sorted by when.
 */
class TVTimerItem {
    TVTimerSpec specification;
    long when;
    long delay;
    boolean repeat;
    boolean regular;
    TVTimerItem next;
}

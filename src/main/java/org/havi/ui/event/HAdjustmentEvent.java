/*
 * Defines an AWT event whose source is an HAdjustmentInputPreferred component and whose id names
 * one step of an adjustment, from start-of-change through less, more and page steps to
 * end-of-change.
 */
package org.havi.ui.event;

import java.awt.AWTEvent;

import org.havi.ui.HAdjustmentInputPreferred;

public class HAdjustmentEvent extends AWTEvent {

    public HAdjustmentEvent(HAdjustmentInputPreferred g, int id) {
        super(g, id);
    }

    private static final long serialVersionUID = 1999888292949561391L;
    
    //Constants
    public static final int ADJUST_FIRST        = 2000;
    /**
     * Ids run 2000 to 2005, just below HItemEvent's 2006 to 2018, and FIRST and LAST alias the
     * start and end values so callers can range-check an id.
     */
    public static final int ADJUST_START_CHANGE = 2000;
    public static final int ADJUST_LESS         = 2001;
    public static final int ADJUST_MORE         = 2002;
    public static final int ADJUST_PAGE_LESS    = 2003;
    public static final int ADJUST_PAGE_MORE    = 2004;
    public static final int ADJUST_END_CHANGE   = 2005;
    public static final int ADJUST_LAST         = 2005;
}

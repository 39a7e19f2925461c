/*
 * Defines an AWT event from an HSelectionInputPreferred component describing a selection or scroll
 * action, together with an item object the action concerns; getItem returns that object as it was
 * passed in, which may be null.
 */
package org.havi.ui.event;

import java.awt.AWTEvent;

import org.havi.ui.HSelectionInputPreferred;

public class HItemEvent extends AWTEvent {

  public HItemEvent(HSelectionInputPreferred g, int id, Object item) {
    super(g, id);
    m_item = item;
  }

  private static final long serialVersionUID = 5900897167857178605L;

  // Constants
  public static final int ITEM_FIRST = 2006;
  /**
   * Ids 2006 to 2018 follow HAdjustmentEvent's 2005 and precede HTextEvent's 2019, so the event id
   * ranges stay disjoint; ITEM_FIRST and ITEM_LAST alias the start and end values.
   */
  public static final int ITEM_START_CHANGE = 2006;
  public static final int ITEM_TOGGLE_SELECTED = 2007;
  public static final int ITEM_SELECTED = 2008;
  public static final int ITEM_CLEARED = 2009;
  public static final int ITEM_SELECTION_CLEARED = 2010;
  public static final int ITEM_SET_CURRENT = 2011;
  public static final int ITEM_SET_PREVIOUS = 2012;
  public static final int ITEM_SET_NEXT = 2013;
  public static final int SCROLL_MORE = 2014;
  public static final int SCROLL_LESS = 2015;
  public static final int SCROLL_PAGE_MORE = 2016;
  public static final int SCROLL_PAGE_LESS = 2017;
  public static final int ITEM_END_CHANGE = 2018;

  public static final int ITEM_LAST = 2018;

  // Variables
  private Object m_item;

  // Methods
  public Object getItem() {
    return m_item;
  }
}

/*
 * Keeps a list of elements together with a current index, the selected indices, a scroll position
 * and icon and label sizes. Changes are reported to item listeners and, with the previous value,
 * to callWidgetChanged. Most mutators first check the calling xlet context, which only logs a
 * mismatch. Focus handling is delegated to an HNavigableHelper, and focus events become item
 * events that enter or leave selection mode. processHItemEvent maps item events onto
 * setCurrentItem, setScrollPosition and the selection methods. Every constructor runs init, which
 * creates the selection array that the selection methods read without a null check.
 */
package org.havi.ui;

import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.ui.helper.HNavigableHelper;
import com.cl.bdj.util.BDJAssert;
import com.cl.bdj.util.BDJTrace;

import java.awt.Dimension;

import org.havi.ui.event.HFocusEvent;
import org.havi.ui.event.HFocusListener;
import org.havi.ui.event.HItemEvent;
import org.havi.ui.event.HItemListener;

public class HListGroup extends HVisible implements HItemValue {

	public static final int ADD_INDEX_END = -1;

	public static final int DEFAULT_ICON_HEIGHT = -4;

	public static final int DEFAULT_ICON_WIDTH = -3;

	public static final int DEFAULT_LABEL_HEIGHT = -2;

	public static final int DEFAULT_LABEL_WIDTH = -1;

	public static final int ITEM_NOT_FOUND = -1;

	private static final long serialVersionUID = 6012900970046475431L;

	/**
	 * Counts the elements whose icon is non-null. The constructors and the methods that replace,
	 * insert or remove elements keep it current, and getNumItemsHasIcon reads it.
	 */
	private int m_hasIconCount = 0;

	private Dimension m_iconSize;

	/**
	 * Holds the current item index, or -1 when there is none.
	 */
	private int m_index = -1;

	private HItemListener m_itemListener;

	private HListElement[] m_items;

	private Dimension m_labelSize;

	private boolean m_multi;

	private HNavigableHelper m_navigableHelper = new HNavigableHelper(this);

	private int m_orient;

	/**
	 * Stays -1 until setScrollPosition is called; getScrollPosition reads that as 0 for a
	 * non-empty list.
	 */
	private int m_scrollPosition = -1;

	/**
	 * Holds the indices into m_items of the selected elements, in the order they were selected.
	 */
	private int[] m_selection;

	private boolean m_selectionMode = false;

	private HSound m_selectionSound = null;

	public HListGroup() {
		init();
	}

	public HListGroup(HListElement[] items) {
		// Items are assigned before init, so countIcons sees them; init then applies the default
		// look and orientation.
		m_items = items;
		countIcons();
		init();
	}

	public HListGroup(HListElement[] items, final int x, final int y,
			final int width, final int height) {
		// The default look is passed to the superclass here and set again by init. Icons are
		// counted inline, the same way countIcons counts them.
		super(getDefaultLook(), x, y, width, height);

		m_items = items;

		if (m_items != null) {
			for (int i = 0; i < m_items.length; i++) {
				if (m_items[i].getIcon() != null) {
					m_hasIconCount++;
				}
			}
		}

		init();
	}

	public void addHFocusListener(HFocusListener focusListener) {
		if (RegistryHelper.isTraceListener()) {
			BDJTrace.info("Listener = " + focusListener);
		}
		m_navigableHelper.addHFocusListener(focusListener);
	}

	public void addItem(final HListElement item, final int index)
			throws IndexOutOfBoundsException {
		final HListElement[] items = new HListElement[1];
		items[0] = item;

		this.addItems(items, index);
	}

	public void addItemListener(final HItemListener l) {
		if (RegistryHelper.isTraceListener()) {
			BDJTrace.info("Listener = " + l);
		}

		if (l == null) {
			return;
		}

		// Listeners are chained through HEventMulticaster, and a null listener is ignored.
		m_itemListener = HEventMulticaster.add(m_itemListener, l);
	}

	public void addItems(final HListElement[] items, int index)
			throws IndexOutOfBoundsException {

		checkContext();

		// Null or empty input changes nothing and sends no events.
		if (items == null || items.length == 0) {
			return;
		}

		int oldLen = 0;

		if (m_items == null) {
			// With no list yet, the index is forced to 0, so any requested position lands at the
			// start.
			index = 0;
			oldLen = 0;
		} else {
			oldLen = m_items.length;
		}

		// handle ADD_INDEX_END
		if (index == HListGroup.ADD_INDEX_END) {
			// ADD_INDEX_END appends. Otherwise, when the list already has elements, the index must
			// name an existing slot, so adding after the last element is done only through
			// ADD_INDEX_END.
			index = oldLen;

			// throw exception
		} else if ((oldLen > 0 && index >= oldLen) || index < 0) {
			throw new IndexOutOfBoundsException();
		}

		final HListElement[] tmpItems = new HListElement[oldLen + items.length];

		// New elements fill positions index to index+items.length-1, and old ones fill the rest in
		// order. For example, [A,B,C] with [X,Y] at 1 gives [A,X,Y,B,C].
		for (int i = 0, m = 0; i < tmpItems.length; i++) {
			if (index <= i && i < index + items.length) {
				tmpItems[i] = items[i - index];
			} else {
				tmpItems[i] = m_items[m++];
			}
		}

		// An insertion at or before the current item shifts the current index by the number
		// inserted, so it still names the same element. For example, current 2 with two items
		// inserted at 1 becomes 4.
		if (index <= m_index) {
			m_index = m_index + items.length;

			// notify listener
			if (m_itemListener != null) {
				if (items.length == 1) {
					m_itemListener.currentItemChanged(new HItemEvent(this,
							2013, m_items[(m_index - 1)]));
				} else {
					m_itemListener.currentItemChanged(new HItemEvent(this,
							2011, null));
				}
			}
		}

		for (int i = 0; i < items.length; i++) {
			if (items[i].getIcon() != null) {
				m_hasIconCount++;
			}
		}

		// The array is replaced before callWidgetChanged runs, and that call receives the previous
		// array.
		final HListElement[] oldItems = m_items;
		m_items = tmpItems;
		this.callWidgetChanged(14, oldItems);
	}

	public void clearSelection() {
		checkContext();

		// The selected elements are collected before the selection is emptied, so the widget
		// change carries what was selected. That change is sent only if something was selected.
		final HListElement[] oldSelection = new HListElement[m_selection.length];

		for (int i = 0; i < m_selection.length; i++) {
			oldSelection[i] = m_items[m_selection[i]];
		}

		if (m_itemListener != null) {
			m_itemListener.selectionChanged(new HItemEvent(this,
					2010, null));
		}

		m_selection = new int[0];

		if (oldSelection.length > 0) {
			this.callWidgetChanged(23,
					oldSelection);
		}
	}

	public static HListGroupLook getDefaultLook() {
		// Default looks are stored per current xlet context.
		return MainXletContext.getCurrentContext().m_defaultLookStore
				.getHListGroupDefaultLook();
	}

	public static void setDefaultLook(HListGroupLook look) {
		MainXletContext.getCurrentContext().m_defaultLookStore
				.setHListGroupDefaultLook(look);
	}

	public int getCurrentIndex() {
		return m_index;
	}

	public HListElement getCurrentItem() {
		if (m_index == -1) {
			return null;
		}

		return m_items[m_index];
	}

	public HSound getGainFocusSound() {
		return m_navigableHelper.getGainFocusSound();
	}

	public Dimension getIconSize() {
		// An unset size is reported as a new Dimension built from the two default constants.
		if (m_iconSize == null) {
			return new Dimension(HListGroup.DEFAULT_ICON_WIDTH,
					HListGroup.DEFAULT_ICON_HEIGHT);
		} else {
			return m_iconSize;
		}
	}

	public int getIndex(final HListElement item) {
		if (m_items != null && m_items.length > 0) {
			for (int i = 0; i < m_items.length; i++) {
				// Matching is by reference and the first match wins, so an equal but distinct
				// element is not found.
				if (m_items[i] == item) {
					return i;
				}
			}
		}
		return ITEM_NOT_FOUND;
	}

	public HListElement getItem(final int index)
			throws IllegalArgumentException {
		// Negative indices throw, while an index past the end, or any index when there is no list,
		// returns null.
		if (index < 0) {
			throw new IllegalArgumentException();
		}

		if (m_items == null || index >= m_items.length) {
			return null;
		} else {
			return m_items[index];
		}
	}

	public Dimension getLabelSize() {
		if (m_labelSize == null) {
			return new Dimension(HListGroup.DEFAULT_LABEL_WIDTH,
					HListGroup.DEFAULT_LABEL_HEIGHT);
		} else {
			return m_labelSize;
		}
	}

	public HListElement[] getListContent() {
		return m_items;
	}

	public HSound getLoseFocusSound() {
		return m_navigableHelper.getLoseFocusSound();
	}

	public HNavigable getMove(final int dir) {
		return m_navigableHelper.getMove(dir);
	}

	public boolean getMultiSelection() {
		return m_multi;
	}

	public int[] getNavigationKeys() {
		return m_navigableHelper.getNavigationKeys();
	}

	public int getNumItems() {
		if (m_items == null) {
			return 0;
		}
		
		return m_items.length;
	}

	public int getNumSelected() {
		return m_selection.length;
	}

	public int getOrientation() {
		return m_orient;
	}

	public int getScrollPosition() {
		final int nums = this.getNumItems();

		// An empty list gives -1. An unset position, or one left past the end after elements were
		// removed, reads as 0.
		if (nums == 0) {
			return ITEM_NOT_FOUND;
		}

		if (nums > 0
				&& (m_scrollPosition == ITEM_NOT_FOUND || m_scrollPosition >= nums)) {
			return 0;
		}

		return m_scrollPosition;
	}

	public HListElement[] getSelection() {
		HListElement[] tmpElements = null;

		// Returns null rather than an empty array when nothing is selected. Otherwise it returns a
		// new array of elements in selection order.
		if (m_selection.length > 0) {
			tmpElements = new HListElement[m_selection.length];
			for (int i = 0; i < m_selection.length; i++) {
				tmpElements[i] = m_items[m_selection[i]];
			}
		}

		return tmpElements;
	}

	public int[] getSelectionIndices() {
		// The stored index array itself is returned, so writing into it changes the selection.
		if (m_selection.length == 0) {
			return null;
		} else {
			return m_selection;
		}
	}

	public boolean getSelectionMode() {
		return m_selectionMode;
	}

	public HSound getSelectionSound() {
		return m_selectionSound;
	}

	public boolean isItemSelected(final int index) {
		// An index outside the list, or any index with no list, throws, and setItemSelected throws
		// for the same indices.
		if (index < 0 || m_items == null || index >= m_items.length) {
			throw new IllegalArgumentException();
		}

		for (int i = 0; i < m_selection.length; i++) {
			if (m_selection[i] == index) {
				return true;
			}
		}

		return false;
	}

	public boolean isSelected() {
		return m_navigableHelper.isSelected();
	}

	public void processHFocusEvent(final HFocusEvent evt) {
		
		// The helper works out the new interaction state. Gaining focus then enters selection mode
		// and losing it leaves it, through the same path as item events.
		setInteractionState(m_navigableHelper.processHFocusEventHelper(evt));

		if (evt.getID() == HFocusEvent.FOCUS_GAINED) {
			this.processHItemEvent(new HItemEvent(this,
					2006, null));
		}

		if (evt.getID() == HFocusEvent.FOCUS_LOST) {
			this.processHItemEvent(new HItemEvent(this,
					2018, null));
		}

	}

	public void processHItemEvent(final HItemEvent evt) {
		// A disabled component ignores every item event.
		if (!this.isEnabled()) {
			return;
		}

		switch (evt.getID()) {
		case 2012: // move to previous item
			if (this.getCurrentIndex() != -1
					&& this.getCurrentIndex() > 0) {
				setCurrentItem(m_index - 1);
			}
			break;
		case 2013: // move to next item
			// setCurrentItem rejects an index past the end, so at the last item nothing changes.
			if (this.getCurrentIndex() != -1) {
				setCurrentItem(m_index + 1);
			}
			break;
		case 2017: // scroll back one page
			// Paging moves five items and does not clamp: from position 3, a page back would reach
			// -2, so nothing moves.
			if (m_items == null || this.getScrollPosition() - 5 < 0) {
				break;
			}

			setScrollPosition(this.getScrollPosition() - 5);
			break;
		case 2016: // scroll forward one page
			// With 10 items at position 6, a page forward would reach 11, which is past the end,
			// so nothing moves.
			if (m_items == null || this.getScrollPosition() + 5 >= m_items.length) {
				break;
			}

			setScrollPosition(this.getScrollPosition() + 5);
			break;
		case 2015: // scroll back one item
			if (m_items == null || m_items.length <= 0 || this.getScrollPosition() - 1 < 0) {
				break;
			}

			setScrollPosition(this.getScrollPosition() - 1);
			break;
		case 2014: // scroll forward one item
			if (m_items == null || this.getScrollPosition() + 1 >= m_items.length) {
				break;
			}

			setScrollPosition(this.getScrollPosition() + 1);
			break;
		case 2006: // enter selection mode
			this.setSelectionMode(true);
			break;
		case 2007: // toggle selection of current item
			// Selection is toggled only when there is a current item.
			if (m_index != -1) {
				this.setItemSelected(m_index, !this.isItemSelected(m_index));
			}
			break;
		case 2010: // clear selection
			this.clearSelection();
			break;
		case 2018: // leave selection mode
			this.setSelectionMode(false);
			break;
		}
	}

	public void removeAllItems() {

		// The selection is cleared while the old elements are still present, because
		// clearSelection reads them through m_items.
		this.clearSelection();

		final HListElement[] tmp = m_items;
		m_items = null;
		m_hasIconCount = 0;
		// Clears the current index and tells listeners, unless it was already -1.
		this.setCurrentItem(-1);

		this.callWidgetChanged(14, tmp);
	}

	public void removeHFocusListener(final HFocusListener focusListener) {
		if (RegistryHelper.isTraceListener()) {
			BDJTrace.info("Listener = " + focusListener);
		}
		m_navigableHelper.removeHFocusListener(focusListener);
	}

	public HListElement removeItem(final int index) {

		checkContext();

		HListElement removeItem = null;

		// An index out of range returns null with no events and no change.
		if (index < 0 || m_items == null || index >= m_items.length) {
			return null;
		}

		// Deselecting first removes the index from m_selection, before the remaining indices are
		// shifted below.
		this.setItemSelected(index, false);

		// remove item and shift
		final int oldLen = m_items.length;

		final HListElement[] tmpItems = new HListElement[oldLen - 1];
		for (int i = 0, m = 0; i < oldLen; i++) {
			if (index == i) {
				removeItem = m_items[i];
			} else {
				tmpItems[m++] = m_items[i];
			}
		}

		// notify listener
		if (m_itemListener != null) {
			m_itemListener.selectionChanged(new HItemEvent(this,
					2009, removeItem));
		}

		// adjust current index
		if (tmpItems.length == 0) {
			// The current index is cleared when the list becomes empty, moves down one when an
			// earlier item goes, and moves to the new last item when the current last one is
			// removed. For example, with 4 items and current 3, removing 3 gives 2.
			m_index = ITEM_NOT_FOUND;
		} else if (index < m_index) {
			m_index--;
			// notify listener
			if (m_itemListener != null) {
				m_itemListener.currentItemChanged(new HItemEvent(this,
						2013, tmpItems[m_index]));
			}
		} else if (index == m_index && m_index == tmpItems.length) {
			m_index--;
		}

		// check selection list
		for (int i = 0; i < m_selection.length; i++) {
			// Selected indices after the removed one shift down by one; for example, after
			// removing 1, index 3 becomes 2.
			if (m_selection[i] > index) {
				m_selection[i] = m_selection[i] - 1;
			}
		}

		// set list
		final HListElement[] tmp = m_items;
		m_items = tmpItems;

		this.callWidgetChanged(14, tmp);

		// update HasIconCount
		if (removeItem.getIcon() != null) {
			m_hasIconCount--;
		}

		return removeItem;
	}

	public void removeItemListener(final HItemListener l) {
		if (RegistryHelper.isTraceListener()) {
			BDJTrace.info("Listener = " + l);
		}

		if (l == null) {
			return;
		}

		m_itemListener = HEventMulticaster.remove(m_itemListener, l);
	}

	public boolean setCurrentItem(final int index) {

		checkContext();

		// An index of -1 is allowed and clears the current item; any other index outside the list
		// returns false with no change.
		if (index != ITEM_NOT_FOUND && (m_items == null || index >= m_items.length || index < 0)) {
			return false;
		}
		// same item then return
		if (m_index == index) {
			return false;
		}

		// keep old index
		final int oldIndex = m_index;

		// notify listener
		if (m_itemListener != null) {
			// Listeners are told before m_index changes, with the new element or null.
			if (index != ITEM_NOT_FOUND) {
				m_itemListener.currentItemChanged(new HItemEvent(this,
						2011, m_items[index]));
			} else {
				m_itemListener.currentItemChanged(new HItemEvent(this,
						2011, null));
			}
		}

		m_index = index;

		this.callWidgetChanged(12,
				new Integer(oldIndex));

		return true;
	}

	public void setFocusTraversal(final HNavigable up, final HNavigable down,
			final HNavigable left, final HNavigable right) {
		m_navigableHelper.setFocusTraversal(up, down, left, right);
	}

	public void setGainFocusSound(final HSound s) {
		m_navigableHelper.setGainFocusSound(s);
	}

	public void setIconSize(Dimension size) {
		// Null or the default pair is stored as null, so getIconSize builds the default again.
		if (size == null
				|| size.equals(new Dimension(HListGroup.DEFAULT_ICON_WIDTH,
						HListGroup.DEFAULT_ICON_HEIGHT))) {
			size = null;
		}

		final Dimension oldSize = m_iconSize;

		m_iconSize = size;

		this.callWidgetChanged(15, oldSize);
	}

	public void setItemSelected(final int index, final boolean isSelected) {

		checkContext();

		// isItemSelected validates the index. A request that matches the current state returns
		// before any event.
		final boolean tmpSelect = this.isItemSelected(index);

		if (tmpSelect == isSelected) {
			return;
		}

		final HListElement[] oldSelection = new HListElement[m_selection.length];

		for (int i = 0; i < m_selection.length; i++) {
			oldSelection[i] = m_items[m_selection[i]];
		}

		if (isSelected && tmpSelect == false) {
			// In single-selection mode the previous choice is cleared first, so the new index ends
			// up as the only entry.
			if (!m_multi) {
				this.clearSelection();
			}

			// notify listener
			if (m_itemListener != null) {
				m_itemListener.selectionChanged(new HItemEvent(this,
						2008, m_items[index]));

			}

			final int newLen = m_selection.length + 1;

			final int[] newSelection = new int[newLen];
			for (int i = 0; i < m_selection.length; i++) {
				newSelection[i] = m_selection[i];
			}

			// The new index is appended, so m_selection stays in selection order.
			newSelection[m_selection.length] = index;

			m_selection = newSelection;

		} else if (isSelected == false && tmpSelect) {
			// In multi-selection with more than one entry, only this index is removed; otherwise
			// clearSelection empties the whole array.
			if (m_multi && m_selection.length != 1) {
				final int newLen = m_selection.length - 1;

				final int[] newSelection = new int[newLen];
				for (int i = 0, m = 0; i < m_selection.length; i++) {
					if (m_selection[i] == index) {
					} else {
						newSelection[m++] = m_selection[i];
					}
				}

				m_selection = newSelection;

				// notify listener
				if (m_itemListener != null) {
					m_itemListener.selectionChanged(new HItemEvent(this,
							2009,
							m_items[index]));
				}

			} else {
				this.clearSelection();
			}
		}

		// The previous selection, or null when there was none, is passed on. When clearSelection
		// ran above, it has already sent its own widget change.
		if (oldSelection.length == 0) {
			this.callWidgetChanged(23, null);
		} else {
			this.callWidgetChanged(23,
					oldSelection);
		}
	}

	public void setLabelSize(Dimension size) {
		// Null or the default pair is stored as null, so getLabelSize builds the default again.
		if (size == null
				|| size.equals(new Dimension(HListGroup.DEFAULT_LABEL_WIDTH,
						HListGroup.DEFAULT_LABEL_HEIGHT))) {
			size = null;
		}

		final Dimension oldSize = m_labelSize;

		m_labelSize = size;

		this.callWidgetChanged(16, oldSize);
	}

	public void setListContent(HListElement[] items) {
		final HListElement[] tmpItems = m_items;

		// The selection is cleared before the swap, because its indices refer to the old array.
		if (m_selection.length > 0) {
			this.clearSelection();
		}

		m_items = items;
		countIcons();

		// A non-empty list makes item 0 current. If item 0 was already current, setCurrentItem
		// returns without an event.
		if (items == null || items.length == 0) {
			this.setCurrentItem(ITEM_NOT_FOUND);
		} else {
			this.setCurrentItem(0);
		}

		this.callWidgetChanged(14, tmpItems);
	}

	public void setLook(final HLook look) throws HInvalidLookException {

		// A null look is passed through; any other look must be an HListGroupLook.
		if (look != null) {
			if (look instanceof HListGroupLook == false) {
				throw new HInvalidLookException("Not an instance of HListGroupLook");
			}
		}

		super.setLook(look);
	}

	public void setLoseFocusSound(final HSound s) {
		m_navigableHelper.setLoseFocusSound(s);
	}

	public void setMove(final int dir, final HNavigable move) {
		m_navigableHelper.setMove(dir, move);
	}

	public void setMultiSelection(final boolean multipleSelectionFlag) {

		checkContext();
		// from multiple to single selection
		if (m_multi == true && multipleSelectionFlag == false
				&& m_selection.length > 1) {

			// Switching from multi to single selection keeps only the first-selected index, and
			// each dropped element gets its own deselection event.
			final int remove = m_selection[0];

			if (m_itemListener != null) {
				for (int i = 1; i < m_selection.length; i++) {
					m_itemListener.selectionChanged(new HItemEvent(this,
							2009,
							m_items[m_selection[i]]));
				}
			}

			m_selection = new int[1];
			m_selection[0] = remove;
		}

		final boolean oldMulti = m_multi;
		m_multi = multipleSelectionFlag;

		// The change is reported even when the flag is unchanged, with the old flag boxed as a
		// Boolean.
		this.callWidgetChanged(17, new Boolean(oldMulti));
	}

	public void setOrientation(final int orient) {

		// Unchanged or unsupported values are ignored with no exception and no widget change.
		if (orient == m_orient) {
			return;
		}

		// only orientations 0 to 3 are accepted
		switch (orient) {
		case 0:
		case 1:
		case 2:
		case 3:
			break;
		default:
			return;
		}

		final int oldOri = m_orient;
		m_orient = orient;

		this.callWidgetChanged(10, new Integer(oldOri));
	}

	public void setScrollPosition(final int index) {

		// Unlike getScrollPosition, this rejects rather than clamps: any index outside the current
		// list throws.
		if (m_items == null || m_items.length == 0 || index < 0
				|| index >= m_items.length) {
			throw new IllegalArgumentException();
		}

		// keep old position
		final int oldScrollPosition = m_scrollPosition;

		m_scrollPosition = index;

		this.callWidgetChanged(18,
				new Integer(oldScrollPosition));
	}

	public void setSelectionMode(final boolean on) {
		// A disabled component keeps its mode, and an unchanged mode sends nothing.
		if (!this.isEnabled()) {
			return;
		}
		if (on == m_selectionMode) {
			return;
		}

		m_selectionMode = on;

		// The old mode is passed, which is always the opposite of the new one.
		this.callWidgetChanged(7,
				new Boolean(!m_selectionMode));
	}

	public void setSelectionSound(final HSound s) {
		m_selectionSound = s;
	}

	private void checkContext() {

		// Compares this component's xlet context with the caller's by identity. A missing or
		// different context is only logged, and the caller's operation still goes ahead.
		final MainXletContext currentContext = MainXletContext.getCurrentContext();

		final MainXletContext thisContext = HPrivateInterface
				.getComponentXletContext(this);

		if (thisContext == null || thisContext != currentContext) {
			BDJTrace.error("wrong component context: " + thisContext);
		}
	}

	private void init() {

		final HListGroupLook look = getDefaultLook();
		try {
			// A default look that is not an HListGroupLook makes setLook throw; that is reported
			// through an assertion instead of being passed on.
			this.setLook(look);
		} catch (final HInvalidLookException e) {
			BDJAssert.doAssert(false, "default look can't be set");
		}

		// m_orient starts at 0, so this always changes it to 2 and reports the change.
		this.setOrientation(2);

		// The starting interaction state depends on whether a default look exists.
		if (look == null) {
			this.setInteractionState(132);
		} else {
			this.setInteractionState(128);
		}

		m_selection = new int[0];
	}

	private void countIcons() {
		m_hasIconCount = 0;
		if (m_items != null) {
			// Each element must be non-null, since its icon is read.
			for (int i = 0; i < m_items.length; i++) {
				if (m_items[i].getIcon() != null) {
					m_hasIconCount++;
				}
			}
		}
	}

	/*
	 * package access only.
	 */
	int getNumItemsHasIcon() {
		// Gives other classes in this package the count of elements that have icons.
		return m_hasIconCount;
	}
	
}

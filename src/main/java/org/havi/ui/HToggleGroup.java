/*
 * Tracks toggle buttons in insertion order, along with which of them is current. Buttons report
 * state changes through setCurrent and fixCurrent. fixCurrent drops a current button that is no
 * longer on and, with forced selection, selects the first member. The group's enabled flag is
 * copied to members when it is set and when they join.
 */
package org.havi.ui;

import com.cl.bdj.util.BDJAssert;

import java.util.Iterator;
import java.util.LinkedList;

public class HToggleGroup {
	private LinkedList m_buttons = new LinkedList();

	private boolean m_enabled = true;

	private boolean m_forceSelection = false;

	private HToggleButton m_lastCurrent = null;

	/**
	 * Called after any change that could leave no button on. getCurrent also calls it, so reading
	 * the current button can change the selection.
	 */
	protected void fixCurrent() {
		if ((this.m_lastCurrent != null) && (!this.m_lastCurrent.getSwitchableState())) {
			this.m_lastCurrent = null;
		}

		if ((this.m_forceSelection) && (this.m_lastCurrent == null) && (this.m_buttons != null)
				&& (this.m_buttons.size() > 0))
			setCurrent((HToggleButton) this.m_buttons.getFirst());
	}

	public HToggleButton getCurrent() {
		fixCurrent();

		return this.m_lastCurrent;
	}

	public boolean getForcedSelection() {
		return this.m_forceSelection;
	}

	public boolean isEnabled() {
		return this.m_enabled;
	}

	public void setCurrent(HToggleButton button) {
		// Passing null turns off the current button and leaves none selected, even with forced
		// selection, until the next fixCurrent.
		if (button == this.m_lastCurrent) {
			return;
		}

		if ((button != null) && (button.getToggleGroup() != this)) {
			return;
		}

		BDJAssert.doAssert(this.m_buttons != null);

		if ((this.m_lastCurrent != null) && (this.m_lastCurrent != button)) {
			// forced selection is suspended so deselecting the old button doesn't reselect one
			boolean savedForceSelection = this.m_forceSelection;
			this.m_forceSelection = false;
			this.m_lastCurrent.setSwitchableState(false);
			this.m_forceSelection = savedForceSelection;
		}

		this.m_lastCurrent = button;
		if (this.m_lastCurrent != null)
			this.m_lastCurrent.setSwitchableState(true);
	}

	public void setEnabled(boolean enabled) {
		Iterator iterator = this.m_buttons.iterator();
		this.m_enabled = enabled;

		while (iterator.hasNext())
			((HToggleButton) iterator.next()).setEnabled(enabled);
	}

	public void setForcedSelection(boolean forceSelection) {
		this.m_forceSelection = forceSelection;

		fixCurrent();
	}

	protected void add(HToggleButton button) {
		if (button.getToggleGroup() == null) {
			button.setToggleGroup(this);
		}
		this.m_buttons.add(button);

		// A joining button takes the group's enabled flag. A button that is already on becomes
		// current and turns off the previous current button.
		if (this.m_enabled != button.isEnabled()) {
			button.setEnabled(this.m_enabled);
		}
		if (button.getSwitchableState()) {
			setCurrent(button);
		}
		fixCurrent();
	}

	protected void remove(HToggleButton button) {
		// Throws for a button that is not a member. A removed current button stays on but is no
		// longer current, and with forced selection the first remaining member is then selected.
		if (button.getToggleGroup() != this) {
			throw new IllegalArgumentException("can't remove button not in this toggle group");
		}

		this.m_buttons.remove(button);

		if (this.m_lastCurrent == button) {
			this.m_lastCurrent = null;
		}
		fixCurrent();
	}
}

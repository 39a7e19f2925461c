/*
 * A graphic button with an on/off state that can belong to an HToggleGroup. The state is kept in a
 * field and mirrored into bit 0x2 of the interaction state, and each action event flips it while
 * the button is enabled. Turning the button on makes it its group's current button, and turning it
 * off lets the group fix its selection. Joining or leaving a group goes through the group's add
 * and remove.
 */
package org.havi.ui;

import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.util.BDJAssert;

import java.awt.Image;

import org.havi.ui.event.HActionEvent;

public class HToggleButton extends HGraphicButton implements HSwitchable {
	private static final long serialVersionUID = 236335659852547456L;
	private HSound m_actionSound = null;

	private boolean m_switchableState = false;

	private HToggleGroup m_toggleGroup = null;

	/**
	 * Read from the store of the current context, so the result depends on which context is
	 * current at the time of the call.
	 */
	public static HGraphicLook getDefaultLook() {
		return MainXletContext.getCurrentContext().m_defaultLookStore.getHToggleButtonDefaultLook();
	}

	public static void setDefaultLook(HGraphicLook look) {
		MainXletContext.getCurrentContext().m_defaultLookStore.setHToggleButtonDefaultLook(look);
	}

	public HToggleButton() {
		this(null, null, null, null, 0, 0, 0, 0, false, null);
	}

	public HToggleButton(Image image) {
		this(image, image, image, image, 0, 0, 0, 0, false, null);
	}

	public HToggleButton(Image image, boolean state, HToggleGroup group) {
		this(image, image, image, image, 0, 0, 0, 0, state, group);
	}

	public HToggleButton(Image image, Image focusImage, Image actionImage, Image toggledImage, boolean state) {
		this(image, focusImage, actionImage, toggledImage, 0, 0, 0, 0, state, null);
	}

	public HToggleButton(Image image, Image focusImage, Image actionImage, Image toggledImage, boolean state,
			HToggleGroup group) {
		this(image, focusImage, actionImage, toggledImage, 0, 0, 0, 0, state, group);
	}

	public HToggleButton(Image image, Image focusImage, Image actionImage, Image toggledImage, int x,
			int y, int width, int height, boolean state) {
		this(image, focusImage, actionImage, toggledImage, x, y, width, height, state,
				null);
	}

	public HToggleButton(Image image, Image focusImage, Image actionImage, Image toggledImage, int x,
			int y, int width, int height, boolean state, HToggleGroup group) {
		super(image, focusImage, actionImage, x, y, width, height);
		try {
			setLook(getDefaultLook());
		} catch (HInvalidLookException e) {
			BDJAssert.doAssert(false, "default look can't be set");
		}

		if (toggledImage != null) {
			// The toggled image goes to states 130 and 134, both of which have bit 0x2 set, the
			// bit setSwitchableState adds. A null toggled image leaves those states as the
			// superclass set them.
			super.setGraphicContent(toggledImage, 130);
			super.setGraphicContent(toggledImage, 134);
		}

		// The state is set while no group is attached, so no group is touched. The group's add
		// then sees the state and makes this button current if it is on. A false state already
		// matches the field, so nothing changes.
		setSwitchableState(state);
		setToggleGroup(group);
	}

	public HToggleButton(Image image, int x, int y, int width, int height) {
		this(image, image, image, image, x, y, width, height, false, null);
	}

	public HToggleButton(Image image, int x, int y, int width, int height,
			boolean state) {
		this(image, image, image, image, x, y, width, height, state,
				null);
	}

	public HToggleButton(Image image, int x, int y, int width, int height,
			boolean state, HToggleGroup group) {
		this(image, image, image, image, x, y, width, height, state,
				group);
	}

	public boolean getSwitchableState() {
		return this.m_switchableState;
	}

	public HToggleGroup getToggleGroup() {
		return this.m_toggleGroup;
	}

	public HSound getUnsetActionSound() {
		return this.m_actionSound;
	}

	/**
	 * A disabled button ignores the event. The action helper handles the event before the flip, so
	 * whatever it runs sees the old state.
	 */
	public void processHActionEvent(HActionEvent event) {
		if (!isEnabled())
			return;

		this.m_actionHelper.processHActionEvent(event, this);

		setSwitchableState(!this.m_switchableState);
	}

	public void removeToggleGroup() {
		// The group's remove checks that this is still the button's group, so the field may only
		// be cleared after it.
		if (this.m_toggleGroup != null) {
			this.m_toggleGroup.remove(this);
			this.m_toggleGroup = null;
		}
	}

	public void setSwitchableState(boolean state) {
		Object[] args = new Object[1];
		args[0] = new Boolean(this.m_switchableState);
		// Returning when nothing changes ends the cycle with the group, since setCurrent calls
		// back with true on a button that is already on. With forced selection, turning off the
		// group's first button while it is current makes fixCurrent select it again, so it stays
		// on.
		if (this.m_switchableState == state) {
			return;
		}
		this.m_switchableState = state;
		if (state) {
			setInteractionState(getInteractionState() | 0x2);
			if (this.m_toggleGroup != null)
				this.m_toggleGroup.setCurrent(this);
		} else {
			// 0xFFFFFFFD clears only bit 0x2 and keeps the other interaction bits.
			setInteractionState(getInteractionState() & 0xFFFFFFFD);
			if (this.m_toggleGroup != null)
				this.m_toggleGroup.fixCurrent();
		}
	}

	/**
	 * The field must be set before add. add calls setToggleGroup on a button whose group is still
	 * null, so without this the button would be added twice. A null group only removes the button
	 * from its old group.
	 */
	public void setToggleGroup(HToggleGroup group) {
		if (this.m_toggleGroup != null) {
			removeToggleGroup();
		}
		this.m_toggleGroup = group;
		if (this.m_toggleGroup != null)
			this.m_toggleGroup.add(this);
	}

	public void setUnsetActionSound(HSound sound) {
		this.m_actionSound = sound;
	}
}

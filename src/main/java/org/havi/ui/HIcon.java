package org.havi.ui;

import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.ui.helper.HNavigableHelper;
import com.cl.bdj.util.BDJAssert;
import com.cl.bdj.util.BDJTrace;

import java.awt.Image;

import org.havi.ui.event.HFocusEvent;
import org.havi.ui.event.HFocusListener;

/**
 * An extension of HStaticIcon, implementing the HNavigable interface.
 * 
 * An HIcon is an HStaticIcon which can also take part in focus traversal.
 * An optional second image is used as the content of the focused states.
 *
 */

public class HIcon extends HStaticIcon implements HNavigable {
	private static final long serialVersionUID = 5716150911835585587L;
	
	private HNavigableHelper m_navigableHelper;
	
	public static HGraphicLook getDefaultLook() {
		// The default look is stored per xlet context, so each context gets its own default.
		return MainXletContext.getCurrentContext().m_defaultLookStore.getHIconDefaultLook();
	}

	public static void setDefaultLook(HGraphicLook hl) {
		// Affects only HIcons created afterwards in the current xlet context.
		MainXletContext.getCurrentContext().m_defaultLookStore.setHIconDefaultLook(hl);
	}
	/** Create an empty HIcon */
	public HIcon() {
		this(null, null, 0, 0, 0, 0);
	}

	/**
	 * Create an HIcon with the given image as normal content.
	 * 
	 * @param icon
	 *            An image to use as the normal (resting) content of this icon.
	 */
	public HIcon(Image icon) {
		this(icon, null, 0, 0, 0, 0);
	}

	/**
	 * Create a new HIcon with its image content at a specified position and
	 * size.
	 * 
	 * @param icon
	 *            the image to use as the normal (resting) content of this icon.
	 * @param selectIcon
	 *            the image to use as the content of the focused states, or
	 *            null
	 * @param x
	 * @param y
	 *            position relative to parent component
	 * @param w
	 * @param h
	 *            width and height of the component
	 */
	public HIcon(Image icon, Image selectIcon, int x, int y, int w, int h) {
		super(icon, x, y, w, h);

		try {
			// A failure here is only asserted; construction continues with whatever look the
			// superclass left.
			setLook(getDefaultLook());
		} catch (HInvalidLookException ex) {
			BDJAssert.doAssert(false, "default look can't be set");
		}

		// Every navigation method delegates to this helper, so it must exist before the instance
		// is used.
		m_navigableHelper = new HNavigableHelper(this);
		
		// Without a selectIcon, the focused states keep no content of their own, and the look
		// falls back to the normal content when rendering.
		if (selectIcon != null) {
			// override the sub states for focus.
			super.setGraphicContent(selectIcon, HState.FOCUSED_STATE);
			super.setGraphicContent(selectIcon, HState.ACTIONED_FOCUSED_STATE);
			super.setGraphicContent(selectIcon, HState.SELECTED_FOCUSED_STATE);
			super.setGraphicContent(selectIcon, 135);
		}
	}

	/**
	 * Create a new HIcon with its image content at a specified position and
	 * size.
	 * 
	 * @param icon
	 *            the image to use as the normal (resting) content of this icon.
	 * @param x
	 * @param y
	 *            position relative to parent component
	 * @param w
	 * @param h
	 *            width and height of the component
	 */
	public HIcon(Image icon, int x, int y, int w, int h) {
		this(icon, null, x, y, w, h);
	}

	/**
	 * Add an <code>HFocusListener</code> to the <CODE>HNavigable</CODE>'s
	 * listener list.
	 * 
	 * @param listener
	 *            <CODE>HFocusListener</CODE> The listener to add.
	 */
	public void addHFocusListener(org.havi.ui.event.HFocusListener listener) {
		// The listener is logged only when listener tracing is turned on in the registry.
		if (RegistryHelper.isTraceListener()) {
			BDJTrace.info("Listener = " + listener);
		}
		m_navigableHelper.addHFocusListener(listener);
	}

	/**
	 * Returns the sound played when focus is gained,
	 *         or null if none has been set.
	 */
	public HSound getGainFocusSound() {
		return m_navigableHelper.getGainFocusSound();
	}

	/**
	 * Returns the sound played when focus is lost,
	 *         or null if none has been set.
	 */
	public HSound getLoseFocusSound() {
		return m_navigableHelper.getLoseFocusSound();
	}

	/**
	 * Returns the navigation target associated with the given key code;
	 *         may be null.
	 */
	public HNavigable getMove(int action) {
		return m_navigableHelper.getMove(action);
	}

	/**
	 * Returns an array of integers representing the keycodes recognized by this
	 * <code>HNavigable</code>.
	 * 
	 * @return <code>int[]</code> this <code>HNavigable</code>'s keycodes.
	 * 
	 */
	public int[] getNavigationKeys() {
		return m_navigableHelper.getNavigationKeys();
	}

	/**
	 * Queries if this component is focusable.
	 * 
	 * @return always true.
	 */
	public boolean isFocusable() {
		// Always focusable, independent of content or enabled state.
		return true;
	}

	/**
	 * Returns whether this HNavigable is currently selected.
	 * 
	 * @return true if the component is selected
	 */
	public boolean isSelected() {
		return m_navigableHelper.isSelected();
	}

	/**
	 * Processes a focus event and updates the interaction state accordingly.
	 * 
	 * @param focusEvent
	 *            <code>HFocusEvent</code> the focus event that has occurred
	 */
	public void processHFocusEvent(HFocusEvent focusEvent) {
		// The helper maps the event to the new interaction state, which is then applied to this
		// visible.
		setInteractionState(m_navigableHelper
				.processHFocusEventHelper(focusEvent));
	}

	/**
	 * Removes an <code>HFocusListener</code> from the
	 * <code>HNavigable</code>'s list of listeners.
	 * 
	 * @param listener
	 *            <code>HFocusListener</code> The listener to remove.
	 */
	public void removeHFocusListener(
			org.havi.ui.event.HFocusListener listener) {
		if (RegistryHelper.isTraceListener()) {
			BDJTrace.info("Listener = " + listener);
		}

		m_navigableHelper.removeHFocusListener(listener);
	}

	/**
	 * Sets the navigation targets for the four arrow keys. Each parameter may
	 * be null to clear the current association.
	 * 
	 * @param up
	 *            <CODE>HNavigable</CODE>
	 * @param down
	 *            <CODE>HNavigable</CODE>
	 * @param left
	 *            <CODE>HNavigable</CODE>
	 * @param right
	 *            <CODE>HNavigable</CODE> focus traversal information to set
	 * @see #getMove(int)
	 */
	public void setFocusTraversal(HNavigable up, HNavigable down,
			HNavigable left, HNavigable right) {
		m_navigableHelper.setFocusTraversal(up, down, left, right);
	}

	/**
	 * Set the sound to be played when focus is gained.
	 * 
	 * @param sound
	 */
	public void setGainFocusSound(HSound sound) {
		m_navigableHelper.setGainFocusSound(sound);
	}

	/**
	 * Set the sound to be played when focus is lost.
	 * 
	 * @param sound
	 */
	public void setLoseFocusSound(HSound sound) {
		m_navigableHelper.setLoseFocusSound(sound);
	}

	/**
	 * Associates a navigation target with the given key code.
	 * 
	 * @param direction
	 *            the key code
	 * @param target
	 *            the navigation target, or null
	 */
	public void setMove(int direction, HNavigable target) {
		m_navigableHelper.setMove(direction, target);
	}
}

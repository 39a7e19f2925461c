/*
 * Holds one replaceable default look per HAVi component kind for xlets. The constructor fills
 * every slot with a new look of the matching type. Synchronized getters and setters read or
 * replace single slots, and releaseDefaultLooks nulls them all. Several slots share a look type
 * (HGraphicLook serves four kinds, HRangeLook and HTextLook three each, HAnimateLook two), but
 * each slot holds its own object, so setting one slot never changes another.
 */
package com.cl.bdj.appmanager;

import org.havi.ui.HAnimateLook;
import org.havi.ui.HGraphicLook;
import org.havi.ui.HListGroupLook;
import org.havi.ui.HMultilineEntryLook;
import org.havi.ui.HRangeLook;
import org.havi.ui.HSinglelineEntryLook;
import org.havi.ui.HTextLook;

/**
 * This class is used for default look storage.
 */
public class BDJDefaultLookStore {

	/** default look for xlet's HAnimate objects. */
	private HAnimateLook m_xletHAnimationDefaultLook;

	/** default look for xlet's HGraphicButton objects. */
	private HGraphicLook m_xletHGraphicButtonDefaultLook;

	/** default look for xlet's HIcon objects. */
	private HGraphicLook m_xletHIconDefaultLook;

	/** default look for xlet's HListGroup objects. */
	private HListGroupLook m_xletHListGroupDefaultLook;

	/** default look for xlet's HMultilineEntry objects. */
	private HMultilineEntryLook m_xletHMultilineEntryDefaultLook;

	/** default look for xlet's HRange objects. */
	private HRangeLook m_xletHRangeDefaultLook;

	/** default look for xlet's HRangeValue objects. */
	private HRangeLook m_xletHRangeValueDefaultLook;

	/** default look for xlet's HSinglelineEntry objects. */
	private HSinglelineEntryLook m_xletHSinglelineEntryDefaultLook;

	/** default look for xlet's HStaticAnimation objects. */
	private HAnimateLook m_xletHStaticAnimationDefaultLook;

	/** default look for xlet's HStaticIcon objects. */
	private HGraphicLook m_xletHStaticIconDefaultLook;

	/** default look for xlet's HStaticRange objects. */
	private HRangeLook m_xletHStaticRangeDefaultLook;

	/** default look for xlet's HStaticText objects. */
	private HTextLook m_xletHStaticTextDefaultLook;

	/** default look for xlet's HTextButton objects. */
	private HTextLook m_xletHTextButtonDefaultLook;

	/** default look for xlet's HText objects. */
	private HTextLook m_xletHTextDefaultLook;

	/** default look for xlet's HToggleButton objects. */
	private HGraphicLook m_xletHToggleButtonDefaultLook;

	/**
	 * The constructor is not synchronized. It gives all fifteen slots a fresh instance, so no
	 * getter returns null until releaseDefaultLooks or a setter with null runs.
	 */
	public BDJDefaultLookStore() {

		// HAnimation and HStaticAnimation both use HAnimateLook but get separate objects, so
		// customizing one leaves the other as constructed.
		m_xletHAnimationDefaultLook = new HAnimateLook();
		// The graphic button, icon, static icon and toggle button slots each get their own
		// HGraphicLook, not one shared instance.
		m_xletHGraphicButtonDefaultLook = new HGraphicLook();
		m_xletHIconDefaultLook = new HGraphicLook();
		m_xletHListGroupDefaultLook = new HListGroupLook();
		m_xletHMultilineEntryDefaultLook = new HMultilineEntryLook();
		// The range, range value and static range slots each receive a distinct HRangeLook.
		m_xletHRangeDefaultLook = new HRangeLook();
		m_xletHRangeValueDefaultLook = new HRangeLook();
		m_xletHSinglelineEntryDefaultLook = new HSinglelineEntryLook();
		m_xletHStaticAnimationDefaultLook = new HAnimateLook();
		m_xletHStaticIconDefaultLook = new HGraphicLook();
		m_xletHStaticRangeDefaultLook = new HRangeLook();
		// The static text, text and text button slots each receive a distinct HTextLook.
		m_xletHStaticTextDefaultLook = new HTextLook();
		m_xletHTextDefaultLook = new HTextLook();
		m_xletHTextButtonDefaultLook = new HTextLook();
		m_xletHToggleButtonDefaultLook = new HGraphicLook();

	}

	/**
	 * Every getter returns the stored object itself, not a copy. Any change made to the returned
	 * look is seen by every later caller of the same getter.
	 */
	public synchronized HAnimateLook getHAnimationDefaultLook() {
		return m_xletHAnimationDefaultLook;
	}

	/**
	 * All accessors lock this store, so a look set on one thread is what a getter on another
	 * thread returns afterward.
	 */
	public synchronized HGraphicLook getHGraphicButtonDefaultLook() {
		return m_xletHGraphicButtonDefaultLook;
	}

	public synchronized HGraphicLook getHIconDefaultLook() {
		return m_xletHIconDefaultLook;
	}

	public synchronized HListGroupLook getHListGroupDefaultLook() {
		return m_xletHListGroupDefaultLook;
	}
	
	public synchronized HMultilineEntryLook getHMultilineEntryDefaultLook() {
		return m_xletHMultilineEntryDefaultLook;
	}
	
	public synchronized HRangeLook getHRangeDefaultLook() {
		return m_xletHRangeDefaultLook;
	}
	
	/**
	 * Returns the range value slot, which is separate from the one returned by
	 * getHRangeDefaultLook even though both hold an HRangeLook.
	 */
	public synchronized HRangeLook getHRangeValueDefaultLook() {
		return m_xletHRangeValueDefaultLook;
	}
	
	public synchronized HSinglelineEntryLook getHSinglelineEntryDefaultLook() {
		return m_xletHSinglelineEntryDefaultLook;
	}
	
	public synchronized HAnimateLook getHStaticAnimationDefaultLook() {
		return m_xletHStaticAnimationDefaultLook;
	}
	
	public synchronized HGraphicLook getHStaticIconDefaultLook() {
		return m_xletHStaticIconDefaultLook;
	}
	
	public synchronized HRangeLook getHStaticRangeDefaultLook() {
		return m_xletHStaticRangeDefaultLook;
	}
	
	public synchronized HTextLook getHStaticTextDefaultLook() {
		return m_xletHStaticTextDefaultLook;
	}
	
	public synchronized HTextLook getHTextButtonDefaultLook() {
		return m_xletHTextButtonDefaultLook;
	}
	
	/**
	 * Returns the plain text slot; the static text and text button slots are read through their
	 * own getters.
	 */
	public synchronized HTextLook getHTextDefaultLook() {
		return m_xletHTextDefaultLook;
	}
	
	public synchronized HGraphicLook getHToggleButtonDefaultLook() {
		return m_xletHToggleButtonDefaultLook;
	}
	
	/**
	 * Clears all fifteen slots under the store's lock, so a concurrent getter sees either the old
	 * look or null, never a half-finished state. The constructor's defaults are not rebuilt; each
	 * slot stays null until its setter is called.
	 */
	public synchronized void releaseDefaultLooks() {
		
		m_xletHAnimationDefaultLook = null;
		m_xletHGraphicButtonDefaultLook = null;
		m_xletHIconDefaultLook = null;
		m_xletHListGroupDefaultLook = null;
		m_xletHMultilineEntryDefaultLook = null;
		m_xletHRangeDefaultLook = null;
		m_xletHRangeValueDefaultLook = null;
		m_xletHSinglelineEntryDefaultLook = null;
		m_xletHStaticAnimationDefaultLook = null;
		m_xletHStaticIconDefaultLook = null;
		m_xletHStaticRangeDefaultLook = null;
		m_xletHStaticTextDefaultLook = null;
		m_xletHTextDefaultLook = null;
		m_xletHTextButtonDefaultLook = null;
		m_xletHToggleButtonDefaultLook = null;
		  
	}
	
	/**
	 * Every setter stores the given reference unchecked, null included, and the next matching
	 * getter returns exactly that object.
	 */
	public synchronized void setHAnimationDefaultLook(HAnimateLook defaultLook) {
		m_xletHAnimationDefaultLook = defaultLook;
	}
	
	public synchronized void setHGraphicButtonDefaultLook(HGraphicLook defaultLook) {
		m_xletHGraphicButtonDefaultLook = defaultLook;
	}
	
	public synchronized void setHIconDefaultLook(HGraphicLook defaultLook) {
		m_xletHIconDefaultLook = defaultLook;
	}
	
	public synchronized void setHListGroupDefaultLook(HListGroupLook defaultLook) {
		m_xletHListGroupDefaultLook = defaultLook;
	}
	
	public synchronized void setHMultilineEntryDefaultLook(HMultilineEntryLook defaultLook) {
		m_xletHMultilineEntryDefaultLook = defaultLook;
	}
	
	public synchronized void setHRangeDefaultLook(HRangeLook defaultLook) {
		m_xletHRangeDefaultLook = defaultLook;
	}
	
	/**
	 * Replaces only the range value slot; the range and static range slots keep their current
	 * looks.
	 */
	public synchronized void setHRangeValueDefaultLook(HRangeLook defaultLook) {
		m_xletHRangeValueDefaultLook = defaultLook;
	}
	
	public synchronized void setHSinglelineEntryDefaultLook(HSinglelineEntryLook defaultLook) {
		m_xletHSinglelineEntryDefaultLook = defaultLook;
	}
	
	public synchronized void setHStaticAnimationDefaultLook(HAnimateLook defaultLook) {
		m_xletHStaticAnimationDefaultLook = defaultLook;
	}
	
	public synchronized void setHStaticIconDefaultLook(HGraphicLook defaultLook) {
		m_xletHStaticIconDefaultLook = defaultLook;
	}
	
	public synchronized void setHStaticRangeDefaultLook(HRangeLook defaultLook) {
		m_xletHStaticRangeDefaultLook = defaultLook;
	}
		
	public synchronized void setHStaticTextDefaultLook(HTextLook defaultLook) {
		m_xletHStaticTextDefaultLook = defaultLook;
	}
	
	public synchronized void setHTextButtonDefaultLook(HTextLook defaultLook) {
		m_xletHTextButtonDefaultLook = defaultLook;
	}
	
	public synchronized void setHTextDefaultLook(HTextLook defaultLook) {
		m_xletHTextDefaultLook = defaultLook;
	}
	
	/**
	 * Affects toggle buttons only; the other three HGraphicLook slots keep their own objects.
	 */
	public synchronized void setHToggleButtonDefaultLook(HGraphicLook defaultLook) {
		m_xletHToggleButtonDefaultLook = defaultLook;
	}

}

package org.havi.ui;

public interface HState {

	public static final int FOCUSED_STATE_BIT = 0x01;
	public static final int DISABLED_STATE_BIT = 0x04;

	public static final int FIRST_STATE = 0x80;
	public static final int NORMAL_STATE = 0x80;
	public static final int FOCUSED_STATE = 0x81;
	public static final int ACTIONED_STATE = 0x82;
	public static final int ACTIONED_FOCUSED_STATE = 0x83;
	public static final int DISABLED_STATE = 0x84;
	public static final int DISABLED_FOCUSED_STATE = 0x85;
	public static final int DISABLED_ACTIONED_FOCUSED_STATE = 0x87;
	public static final int LAST_STATE = 0x87;
	public static final int ALL_STATES = 0x07;

	/**
	 * Not in HAVi. HIcon sets its focus content for FOCUSED_STATE,
	 * ACTIONED_FOCUSED_STATE, this state and 0x87: the remaining focused state.
	 */
	public static final int SELECTED_FOCUSED_STATE = 0x85;
}

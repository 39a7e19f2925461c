/*
 * Validates register numbers before reading or writing player registers through
 * RegisterAccessHelper, and logs each access when debug logging was enabled. A single instance is
 * created lazily under InstanceLock. The static PSR_ constants name register numbers that can be
 * passed to getPSR.
 */
package org.bluray.system;

import com.cl.bdj.helper.RegisterAccessHelper;
import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.util.BDJTrace;

public class RegisterAccess {

	public static final int PSR_AUDIO_STN = 1;
	public static final int PSR_PG_TXTST_STN = 2;
	public static final int PSR_ANGLE_NR = 3;
	public static final int PSR_TITLE_NR = 4;
	public static final int PSR_CHAPTER_NR = 5;
	public static final int PSR_PLAYLIST_ID = 6;
	public static final int PSR_PLAYITEM_ID = 7;
	public static final int PSR_PRES_TIME = 8;
	public static final int PSR_PARENTAL_LVL = 13;
	public static final int PSR_PLAYER_PROFILE = 31;
	public static final int PSR_PLAYER_CAP_TXTST = 30;
	public static final int PSR_VIDEO_CAPABILITY = 29;
	public static final int PSR_LANG_CODE_AUDIO = 16;
	public static final int PSR_LANG_CODE_PG_TXTST = 17;
	public static final int PSR_MENU_DESCR_LANG_CODE = 18;
	public static final int PSR_COUNTRY_CODE = 19;
	public static final int PSR_REGION_PLAYBACK_CODE = 20;
	public static final int PSR_USER_STYLE_NR = 12;
	public static final int PSR_PLAYER_CONFIG_AUDIO = 15;
	public static final int PSR_SECONDARY_AUDIO_STN = 14;

	/**
	 * Read once, when the single instance is built, so changing the registry setting later does
	 * not change logging.
	 */
	private final boolean DEBUG = RegistryHelper.isDebugLogEnabled();

	public static RegisterAccess getInstance() {
		synchronized (InstanceLock) {
			if (s_instance == null) {
				s_instance = new RegisterAccess();
			}
			return s_instance;
		}
	}

	private RegisterAccess() {
	}

	/**
	 * Accepts 0 through 4095; for example, -1 or 4096 throws before the helper is called.
	 */
	public int getGPR(int registerNumber) throws IllegalArgumentException {
		if (registerNumber < 0 || registerNumber >= 4096)
			throw new IllegalArgumentException("invalid GPR Register Number");

		int gprValue = RegisterAccessHelper.getGPR(registerNumber);
		if (DEBUG)
			BDJTrace.info("getGPR(" + registerNumber + ")=" + gprValue);

		return gprValue;
	}

	/**
	 * The readable numbers are 1–8, 12–20, 29–31, 36–40, 42–44 and 48–61, plus 21–24 when a bit of
	 * PSR 31 is set. Every number from 62 up, including 64–127, is caught by the last range test.
	 * For example, getPSR(22) first reads PSR 31 through the helper and throws if the masked bit
	 * is clear, while getPSR(41) throws without any helper call.
	 */
	public int getPSR(int registerNumber) throws IllegalArgumentException {
		boolean illegal = false;

		if ((registerNumber < 0 || registerNumber >= 128))
			illegal = true;
		else if (registerNumber == 0 || registerNumber == 9 || registerNumber == 10 || registerNumber == 11)
			illegal = true;
		else if (registerNumber >= 25 && registerNumber <= 28)
			illegal = true;
		else if (registerNumber >= 32 && registerNumber <= 35)
			illegal = true;
		else if (registerNumber == 41)
			illegal = true;
		else if (registerNumber >= 45 && registerNumber <= 47)
			illegal = true;
		else if (registerNumber >= 62)
			illegal = true;
		else if (21 <= registerNumber && registerNumber <= 24)
			// these registers are only readable when the player profile enables them
			if ((RegisterAccessHelper.getPSR(PSR_PLAYER_PROFILE) & 0x0100000) == 0)
				illegal = true;

		if (illegal)
			throw new IllegalArgumentException("invalid PSR Register Number");

		int psrValue = RegisterAccessHelper.getPSR(registerNumber);

		if (DEBUG)
			BDJTrace.info("getPSR(" + registerNumber + ")=" + psrValue);

		return psrValue;
	}

	/**
	 * Uses the same 0–4095 range as getGPR. The value is passed on unchecked and is logged only
	 * after the write.
	 */
	public void setGPR(int registerNumber, int registerValue) throws IllegalArgumentException {
		if (registerNumber < 0 || registerNumber >= 4096)
			throw new IllegalArgumentException("invalid GPR Register Number");

		RegisterAccessHelper.setGPR(registerNumber, registerValue);

		if (DEBUG)
			BDJTrace.info("setGPR(" + registerNumber + ")=" + registerValue);
	}

	private static RegisterAccess s_instance;

	private static Object InstanceLock = new Object();
}

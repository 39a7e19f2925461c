/*
 * Reads and writes player registers through static native calls, each made under MainXletContext's
 * native lock with the current native context id. getPSR, getGPR, setPSR and setGPR pass the index
 * and value through unchanged. The named getters each read one fixed PSR and mask out a bit field.
 */
package com.cl.bdj.helper;

import com.cl.bdj.appmanager.MainXletContext;

public final class RegisterAccessHelper
{
	/**
	 * Reads PSR 3 and keeps only the low 8 bits; for example, 0x0102 gives 0x02.
	 */
	public static int getAngleNumber()
	{
		final long nativeContextId = MainXletContext.getNativeContextID();
		final int regValue;
		
		synchronized (MainXletContext.getNativeLock())
		{
			regValue = pGetPSR(nativeContextId, 3);
		}
		
		return (0xFF & regValue);
	}
	
	/**
	 * The index is not checked, and the raw 32-bit value is returned without masking.
	 */
	public static int getGPR(final int index)
	{
		final long nativeContextId = MainXletContext.getNativeContextID();
		final int regValue;
		
		synchronized (MainXletContext.getNativeLock())
		{
			regValue = pGetGPR(nativeContextId, index);
		}
		
		return regValue;		
	}

	/**
	 * Reads PSR 31 and keeps the low 16 bits; for example, 0x00010203 gives 0x0203.
	 */
	public static int getPlayerVersion()
	{
		final long nativeContextId = MainXletContext.getNativeContextID();
		final int regValue;
		
		synchronized (MainXletContext.getNativeLock())
		{
			regValue = pGetPSR(nativeContextId, 31);
		}
		
		return (0xFFFF & regValue);	
	}
	
	public static int getPrimaryAudioStreamNumber()
	{
		final long nativeContextId = MainXletContext.getNativeContextID();
		final int regValue;
		
		synchronized (MainXletContext.getNativeLock())
		{
			regValue = pGetPSR(nativeContextId, 1);
		}
		
		return (0xFF & regValue);		
	}

	public static int getPSR(final int index)
	{
		final long nativeContextId = MainXletContext.getNativeContextID();
		final int regValue;
		
		synchronized (MainXletContext.getNativeLock())
		{
			regValue = pGetPSR(nativeContextId, index);
		}
		
		return regValue;		
	}
	
	/**
	 * Shares PSR 14 with getSecondaryVideoStreamNumber but uses the low byte; for example, 0x0305
	 * gives 5.
	 */
	public static int getSecondaryAudioStreamNumber()
	{
		final long nativeContextId = MainXletContext.getNativeContextID();
		final int regValue;
		
		synchronized (MainXletContext.getNativeLock())
		{
			regValue = pGetPSR(nativeContextId, 14);
		}
		
		return (0xFF & regValue);		
	}
	
	/**
	 * Takes bits 8 to 15 of PSR 14; for example, 0x0305 gives 3.
	 */
	public static int getSecondaryVideoStreamNumber()
	{
		final long nativeContextId = MainXletContext.getNativeContextID();
		final int regValue;
		
		synchronized (MainXletContext.getNativeLock())
		{
			regValue = pGetPSR(nativeContextId, 14);
		}
		
		return ((0xFF00 & regValue) >> 8);
	}
	
	/**
	 * Keeps only bit 0 of PSR 23, so the result is always 0 or 1.
	 */
	public static int getStereoScopicDisplayCap()
	{
		final long nativeContextId = MainXletContext.getNativeContextID();
		final int regValue;
		
		synchronized (MainXletContext.getNativeLock())
		{
			regValue = pGetPSR(nativeContextId, 23);
		}
		
		return (0x0001 & regValue);		
	}
	
	/**
	 * The mask keeps bits 5 and 7 of PSR 24 in place, so the result is 0, 0x20, 0x80 or 0xA0.
	 * Callers must test for non-zero rather than compare with 1.
	 */
	public static int getStereoScopicBDJCap()
	{
		final long nativeContextId = MainXletContext.getNativeContextID();
		final int regValue;
		
		synchronized (MainXletContext.getNativeLock())
		{
			regValue = pGetPSR(nativeContextId, 24);
		}
		
		return (0x00A0 & regValue);			
	}

	public static void setGPR(final int index, final int value)
	{
		final long nativeContextId = MainXletContext.getNativeContextID();
		
		synchronized (MainXletContext.getNativeLock())
		{
			pSetGPR(nativeContextId, index, value);
		}
	}
	
	public static void setPSR(final int index, final int value)
	{
		final long nativeContextId = MainXletContext.getNativeContextID();
		
		synchronized (MainXletContext.getNativeLock())
		{
			pSetPSR(nativeContextId, index, value);
		}
	}
	
	/**
	 * Takes no register arguments; only the current context id is passed to native.
	 */
	public static void triggerPSR103change()
	{
		final long nativeContextId = MainXletContext.getNativeContextID();
		
		synchronized (MainXletContext.getNativeLock())
		{
			pTriggerPSR103change(nativeContextId);
		}
	}
	
	private static native int pGetGPR(final long contextId, final int index);
	
	private static native int pGetPSR(final long contextId, final int index);

	private static native void pSetGPR(final long contextId, final int index, final int value);

	private static native void pSetPSR(final long contextId, final int index, final int value);

	private static native void pTriggerPSR103change(final long contextId);
	
	/**
	 * Private because every member is static, so the class is never instantiated.
	 */
	private RegisterAccessHelper()
	{
		;
	}
}

/*
 * Abstract set of platform services for suspending, resuming and stopping threads and for mapping
 * font names. getInstance returns the single instance held in PortingHelperME's static field.
 */
package com.cl.bdj.util;

/**
 * Platform specific services; PortingHelperME is the implementation.
 */
public abstract class PortingHelper {

	public static PortingHelper getInstance() {
		return PortingHelperME.s_instance;
	}

	public abstract void suspendThread(Thread thread);

	public abstract void resumeThread(Thread thread);

	public abstract void stopThread(Thread thread);

	public abstract void mapFontName(String name, String face);

	public abstract void setDefaultTitleFontName(String fontName);
}

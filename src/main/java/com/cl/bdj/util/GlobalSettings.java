package com.cl.bdj.util;

/**
 * Global settings of the platform; GlobalSettingsImp is the implementation.
 */
public abstract class GlobalSettings {

	/**
	 * Both settings are abstract; GlobalSettingsImp supplies their values.
	 */
	public abstract boolean debugEnabled();

	public abstract String getJavaRootPath();
}

package org.dvb.application;

import java.util.BitSet;

import org.davic.net.Locator;

/**
 * The icon of an application.
 */
public abstract class AppIcon
{
	/**
	 * @return the locator of the icon directory
	 */
	public abstract Locator getLocator();

	/**
	 * @return the flags of the available icon sizes
	 */
	public abstract BitSet getIconFlags();
}

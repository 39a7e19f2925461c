/*
 * Extends the Java TV media selection control with one call that selects the media components a
 * locator names, declaring exceptions for bad locators, components or resources.
 */
package org.dvb.media;

import javax.tv.locator.InvalidLocatorException;
import javax.tv.locator.Locator;
import javax.tv.media.MediaSelectControl;
import javax.tv.service.selection.InsufficientResourcesException;
import javax.tv.service.selection.InvalidServiceComponentException;

/**
 * Selection of the media components of a service.
 */
public interface DVBMediaSelectControl extends MediaSelectControl
{
	public void selectServiceMediaComponents(Locator l) throws InvalidLocatorException,
			InvalidServiceComponentException, InsufficientResourcesException;
}

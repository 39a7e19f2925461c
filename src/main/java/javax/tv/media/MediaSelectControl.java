/*
 * Control interface for choosing which media components a player presents, identified by locator.
 * A caller can replace the whole selection, add or remove one component, or swap one for another,
 * and registered MediaSelectListeners hear about outcomes. getCurrentSelection reports the
 * components now selected.
 */
package javax.tv.media;

import javax.media.Control;
import javax.tv.locator.InvalidLocatorException;
import javax.tv.locator.Locator;
import javax.tv.service.selection.InsufficientResourcesException;
import javax.tv.service.selection.InvalidServiceComponentException;

public interface MediaSelectControl extends Control {
	void select(Locator component) throws InvalidLocatorException, InvalidServiceComponentException, InsufficientResourcesException, SecurityException;

	/**
	 * Array form of select, naming several components in one call.
	 */
	void select(Locator[] components) throws InvalidLocatorException, InvalidServiceComponentException, InsufficientResourcesException, SecurityException;

	void add(Locator component) throws InvalidLocatorException, InvalidServiceComponentException, InsufficientResourcesException, SecurityException;

	void remove(Locator component) throws InvalidLocatorException, InvalidServiceComponentException, SecurityException;

	/**
	 * Swaps one selected component for another in a single call.
	 */
	void replace(Locator fromComponent, Locator toComponent) throws InvalidLocatorException, InvalidServiceComponentException, InsufficientResourcesException, SecurityException;

	void addMediaSelectListener(MediaSelectListener listener);

	void removeMediaSelectListener(MediaSelectListener listener);

	Locator[] getCurrentSelection();
}

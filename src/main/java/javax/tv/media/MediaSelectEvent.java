/*
 * Base event for media selection results, carrying the Controller as its source and the locators
 * involved.
 */
package javax.tv.media;

import java.util.EventObject;

import javax.media.Controller;
import javax.tv.locator.Locator;

public abstract class MediaSelectEvent extends EventObject {
	private final Locator[] m_selection;

	public MediaSelectEvent(Controller source, Locator[] selection) {
		super(source);
		m_selection = selection;
	}

	public Controller getController() {
		// The constructor accepts only a Controller as source, so this cast matches it.
		return (Controller) getSource();
	}

	public Locator[] getSelection() {
		return m_selection;
	}
}

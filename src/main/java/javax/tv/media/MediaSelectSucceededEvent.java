/*
 * Media select event for a completed selection; it only passes its controller and locators on to
 * MediaSelectEvent.
 */
package javax.tv.media;

import javax.media.Controller;
import javax.tv.locator.Locator;

public class MediaSelectSucceededEvent extends MediaSelectEvent {
	public MediaSelectSucceededEvent(Controller source, Locator[] selection) {
		super(source, selection);
	}
}

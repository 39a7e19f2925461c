package javax.tv.media;

import java.util.EventObject;

import javax.media.Controller;
import javax.tv.locator.Locator;

public abstract class MediaSelectEvent extends EventObject {
	public MediaSelectEvent(Controller source, Locator[] selection) {
		super(source);
	}
}

package se;

import javax.media.Manager;
import javax.media.MediaLocator;
import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;

import org.bluray.system.RegisterAccess;
import org.dvb.dsmcc.DSMCCObject;
import org.dvb.dsmcc.DSMCCStreamEvent;
import org.dvb.dsmcc.StreamEvent;
import org.dvb.dsmcc.StreamEventListener;

/**
 * Subscribes to event EV1 of its JAR's media time event list se/events.dat (playlist 00001, mark 1, payload "hi"),
 * then plays playlist 00001. GPR 1 = 1: EV1 arrived with its payload. A second listener subscribed to EV1 and
 * unsubscribed again, by ID and by name, must leave this one subscribed.
 */
public class StreamEventXlet implements Xlet, StreamEventListener {
	/**
	 * The JAR path is resolved through DSMCCObject because DSMCCStreamEvent is given an absolute
	 * path.
	 */
	public void initXlet(XletContext context) {
	}

	public void startXlet() {
		try {
			DSMCCStreamEvent events = new DSMCCStreamEvent(new DSMCCObject("se/events.dat").getAbsolutePath());
			events.subscribe("EV1", this);
			StreamEventListener other = new StreamEventListener() {
				public void receiveStreamEvent(StreamEvent event) {
				}
			};
			// subscribe returns an ID, and dropping the other listener by that ID must not drop
			// this Xlet's subscription to EV1.
			events.unsubscribe(events.subscribe("EV1", other), other);
			events.subscribe("EV1", other);
			// Dropping EV1 by name applies to the other listener only. GPR 1 can only be set if
			// this Xlet stays subscribed.
			events.unsubscribe("EV1", other);
			Manager.createPlayer(new MediaLocator("bd://PLAYLIST:00001")).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void pauseXlet() {
	}

	public void destroyXlet(boolean unconditional) {
	}

	public void receiveStreamEvent(StreamEvent event) {
		// The payload is decoded with the platform default charset.
		if ("EV1".equals(event.getEventName()) && "hi".equals(new String(event.getEventData()))) {
			RegisterAccess.getInstance().setGPR(1, 1);
		}
	}
}

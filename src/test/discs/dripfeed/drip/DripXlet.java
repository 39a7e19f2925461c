package drip;

import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.Manager;
import javax.media.Player;
import javax.media.StartEvent;
import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;

import org.bluray.system.RegisterAccess;
import org.dvb.media.DripFeedDataSource;

/**
 * Drip-feeds two frames. The signed Xlet (AID 4001, PRF dripfeed): GPR 1 = 1 the drip player started, GPR 2 = 1
 * both frames were fed. The unsigned one (AID 1): GPR 3 = 1 the drip feed was refused with a SecurityException.
 */
public class DripXlet implements Xlet, ControllerListener {
	private XletContext m_context;
	private DripFeedDataSource m_source;

	public void initXlet(XletContext context) {
		m_context = context;
	}

	public void startXlet() {
		try {
			// For the unsigned Xlet this or createPlayer throws the SecurityException.
			m_source = new DripFeedDataSource();
			Player player = Manager.createPlayer(m_source);
			player.addControllerListener(this);
			player.start();
		} catch (SecurityException e) {
			// Only the Xlet with id "1" reports the refusal; in the signed one it sets nothing.
			if ("1".equals(m_context.getXletProperty("dvb.app.id"))) {
				RegisterAccess.getInstance().setGPR(3, 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void pauseXlet() {
	}

	public void destroyXlet(boolean unconditional) {
	}

	public void controllerUpdate(ControllerEvent event) {
		if (event instanceof StartEvent) {
			// Set before feeding, so GPR 1 without GPR 2 means a feed threw.
			RegisterAccess.getInstance().setGPR(1, 1);
			m_source.feed(new byte[] { 0, 0, 1, (byte) 0xb3 });
			m_source.feed(new byte[] { 0, 0, 1, 0 });
			RegisterAccess.getInstance().setGPR(2, 1);
		}
	}
}

/*
 * Xlet driven by Control that records each of its life-cycle calls in GPRs 30 to 35. It keeps its
 * context from initXlet so that startXlet can read the caller parameters. In pauseXlet it tries to
 * stop itself by its own AppID, and it refuses conditional destruction.
 */
package appcontrol;

import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;
import javax.tv.xlet.XletStateChangeException;

import org.bluray.system.RegisterAccess;
import org.dvb.application.AppID;
import org.dvb.application.AppsDatabase;

/**
 * GPR 30: startXlet calls; 31: the caller's argument arrived; 32: pauseXlet ran; 33: destroyXlet(true) ran;
 * 34: it may not stop itself, Control started it; 35: it refused destroyXlet(false)
 */
public class Target implements Xlet {
	private XletContext m_context;

	public void initXlet(XletContext context) {
		m_context = context;
	}

	public void startXlet() {
		RegisterAccess r = RegisterAccess.getInstance();
		String[] args = (String[]) m_context.getXletProperty("dvb.caller.parameters");
		// Only a single argument equal to "x" sets GPR 31.
		if (args.length == 1 && "x".equals(args[0])) {
			r.setGPR(31, 1);
		}
		r.setGPR(30, r.getGPR(30) + 1);
	}

	public void pauseXlet() {
		RegisterAccess.getInstance().setGPR(32, 1);
		try {
			AppsDatabase.getAppsDatabase().getAppProxy(new AppID(0x7fff0001, 2)).stop(true);
		} catch (SecurityException e) {
			RegisterAccess.getInstance().setGPR(34, 1);
		}
	}

	public void destroyXlet(boolean unconditional) throws XletStateChangeException {
		if (!unconditional) {
			RegisterAccess.getInstance().setGPR(35, 1);
			// Throwing on a conditional destroy refuses it, so only an unconditional destroy
			// reaches GPR 33.
			throw new XletStateChangeException("busy");
		}
		RegisterAccess.getInstance().setGPR(33, 1);
	}
}

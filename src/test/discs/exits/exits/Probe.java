/*
 * Xlet that several applications can share; it keys its GPRs by its own application id, so each
 * application writes its own registers.
 */
package exits;

import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;

import org.bluray.system.RegisterAccess;
import org.dvb.application.AppsDatabase;
import org.dvb.application.AppsDatabaseEvent;
import org.dvb.application.AppsDatabaseEventListener;

/** GPR 70 + aid: startXlet calls; 60 + aid: destroyXlet ran; 90 + aid: a new application database was announced */
public class Probe implements Xlet, AppsDatabaseEventListener {
	private int m_aid;

	public void initXlet(XletContext context) {
		// The id is parsed as hexadecimal, so an application id "10" means 16 and uses GPRs 86, 76
		// and 106.
		m_aid = Integer.parseInt((String) context.getXletProperty("dvb.app.id"), 16);
	}

	public void startXlet() {
		RegisterAccess r = RegisterAccess.getInstance();
		AppsDatabase.getAppsDatabase().addListener(this);
		r.setGPR(70 + m_aid, r.getGPR(70 + m_aid) + 1);
	}

	public void newDatabase(AppsDatabaseEvent e) {
		RegisterAccess.getInstance().setGPR(90 + m_aid, 1);
	}

	public void pauseXlet() {
	}

	public void destroyXlet(boolean unconditional) {
		RegisterAccess.getInstance().setGPR(60 + m_aid, 1);
	}
}

/*
 * Drives Target through its life cycle from a chain of state change events. startXlet checks the
 * application database, sets GPR 10, registers as listener and starts Target. stateChange then
 * issues the next command according to how many events GPR 20 has counted. GPR 20 is both the
 * event count and the base of the log index, so it must start at 0.
 */
package appcontrol;

import java.util.Enumeration;

import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;

import org.bluray.system.RegisterAccess;
import org.dvb.application.AppID;
import org.dvb.application.AppProxy;
import org.dvb.application.AppStateChangeEvent;
import org.dvb.application.AppStateChangeEventListener;
import org.dvb.application.AppsDatabase;
import org.dvb.application.CurrentServiceFilter;
import org.dvb.application.RunningApplicationsFilter;

/**
 * Reads the database and Target's state (GPR 10: bits that hold), starts Target with an argument, then pauses,
 * resumes, stops, starts it again and asks it to stop, each step on the state change of the one before. GPR 20:
 * events seen; 21..: 1000 + 100 (failed) + 10 * from + to
 */
public class Control implements Xlet, AppStateChangeEventListener {
	private AppProxy m_target;

	public void initXlet(XletContext context) {
	}

	public void startXlet() {
		AppsDatabase db = AppsDatabase.getAppsDatabase();
		AppID target = new AppID(0x7fff0001, 2);
		int ok = db.size() == 2 ? 1 : 0;
		ok |= count(db.getAppIDs(new CurrentServiceFilter())) == 2 ? 2 : 0;
		ok |= count(db.getAppIDs(new RunningApplicationsFilter())) == 1 ? 4 : 0;
		ok |= "appcontrol.Target".equals(db.getAppAttributes(target).getName()) ? 8 : 0;
		ok |= db.getAppProxy(new AppID(0x7fff0001, 3)) == null ? 16 : 0;
		m_target = db.getAppProxy(target);
		ok |= m_target.getState() == AppProxy.NOT_LOADED ? 32 : 0;
		RegisterAccess.getInstance().setGPR(10, ok);
		m_target.addAppStateChangeEventListener(this);
		m_target.start(new String[] { "x" });
	}

	private static int count(Enumeration e) {
		int n = 0;
		// The loop update calls nextElement, so each element is counted once and none is kept.
		for (; e.hasMoreElements(); e.nextElement()) {
			n++;
		}
		return n;
	}

	public void stateChange(AppStateChangeEvent e) {
		RegisterAccess r = RegisterAccess.getInstance();
		// Each event is logged at GPR 20 + n before the new count is stored, so the first event
		// goes to GPR 21 and the fifth to GPR 25.
		int n = r.getGPR(20) + 1;
		r.setGPR(20 + n, 1000 + (e.hasFailed() ? 100 : 0) + 10 * e.getFromState() + e.getToState());
		r.setGPR(20, n);
		if (n == 1 && e.getToState() == AppProxy.STARTED) {
			m_target.pause();
		} else if (n == 2 && e.getToState() == AppProxy.PAUSED) {
			m_target.resume();
		} else if (n == 3) {
			m_target.stop(true);
		} else if (n == 4 && e.getToState() == AppProxy.DESTROYED) {
			m_target.start();
		} else if (n == 5) {
			m_target.stop(false);
		}
	}

	public void pauseXlet() {
	}

	public void destroyXlet(boolean unconditional) {
	}
}

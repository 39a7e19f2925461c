/*
 * Starts the application 0x7fff0001/1 (Life) and logs each of its state changes into consecutive
 * GPRs after GPR 20.
 */
package lifecycle;

import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;

import org.bluray.system.RegisterAccess;
import org.dvb.application.AppID;
import org.dvb.application.AppProxy;
import org.dvb.application.AppStateChangeEvent;
import org.dvb.application.AppStateChangeEventListener;
import org.dvb.application.AppsDatabase;

/** Listens to Life's state and starts it. GPR 20: events seen; GPR 21..: 1000 + 100 (failed) + 10 * from + to */
public class Watch implements Xlet, AppStateChangeEventListener {
	public void initXlet(XletContext context) {
	}

	public void startXlet() {
		AppProxy life = AppsDatabase.getAppsDatabase().getAppProxy(new AppID(0x7fff0001, 1));
		// The listener is added before start so that the first state changes are also recorded.
		life.addAppStateChangeEventListener(this);
		life.start();
	}

	/**
	 * GPR 20 counts the events, and event n is written to GPR 20 + n; for example, if the second
	 * event is a failed change from state 2 to 3, GPR 22 gets 1000 + 100 + 20 + 3 = 1123.
	 */
	public void stateChange(AppStateChangeEvent e) {
		RegisterAccess r = RegisterAccess.getInstance();
		int n = r.getGPR(20) + 1;
		r.setGPR(20 + n, 1000 + (e.hasFailed() ? 100 : 0) + 10 * e.getFromState() + e.getToState());
		r.setGPR(20, n);
	}

	public void pauseXlet() {
	}

	public void destroyXlet(boolean unconditional) {
	}
}

package ixc;

import java.rmi.AlreadyBoundException;

import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;

import org.bluray.system.RegisterAccess;
import org.dvb.application.AppID;
import org.dvb.application.AppsDatabase;
import org.dvb.io.ixc.IxcRegistry;

/**
 * Binds "svc" (and "bad", whose interface IXC refuses), then starts the Importer. GPR 42: add ran on a thread of this
 * Xlet's group; GPR 44 bit 1: a second bind of "svc" was refused
 */
public class Exporter implements Xlet, Svc {
	private XletContext m_context;
	private ThreadGroup m_group;

	public void initXlet(XletContext context) {
		m_context = context;
	}

	public void startXlet() {
		// Recorded so that add can tell whether a call runs on a thread of this Xlet's group.
		m_group = Thread.currentThread().getThreadGroup();
		try {
			IxcRegistry.bind(m_context, "svc", this);
			IxcRegistry.bind(m_context, "bad", new Bad() {
				public int f() {
					return 0;
				}
			});
		} catch (Exception e) {
			// A failed bind ends here, and the Importer is then never started.
			return;
		}
		try {
			// "svc" is already bound above, so this second bind must be refused.
			IxcRegistry.bind(m_context, "svc", this);
		} catch (AlreadyBoundException e) {
			RegisterAccess.getInstance().setGPR(44, 1);
		}
		// Started last, so every bind above is done before the Importer looks up names.
		AppsDatabase.getAppsDatabase().getAppProxy(new AppID(0x7fff0001, 2)).start();
	}

	public int add(int a, int b) {
		if (Thread.currentThread().getThreadGroup() == m_group) {
			RegisterAccess.getInstance().setGPR(42, 1);
		}
		return a + b;
	}

	public void quit() {
		m_context.notifyDestroyed();
	}

	public void pauseXlet() {
	}

	public void destroyXlet(boolean unconditional) {
	}
}

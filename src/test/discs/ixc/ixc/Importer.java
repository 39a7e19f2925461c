package ixc;

import java.rmi.NotBoundException;
import java.rmi.RemoteException;

import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;

import org.bluray.system.RegisterAccess;
import org.dvb.io.ixc.IxcRegistry;

/**
 * GPR 41: add(2, 3) through the registry; 43: a call after the exporter ended throws RemoteException; GPR 44 bits
 * 2: a name without "/org/app/" is refused, 4: an unbound name is not found, 8: "bad" is refused, 16: the exporter's
 * names are gone with it
 */
public class Importer implements Xlet {
	private XletContext m_context;

	public void initXlet(XletContext context) {
		m_context = context;
	}

	/**
	 * Maps the outcome to a GPR 44 bit: 0 found, 2 malformed name, 4 not bound, 8 refused by IXC.
	 */
	private int lookup(String name) {
		try {
			IxcRegistry.lookup(m_context, name);
			return 0;
		} catch (IllegalArgumentException e) {
			return 2;
		} catch (NotBoundException e) {
			return 4;
		} catch (RemoteException e) {
			return 8;
		}
	}

	public void startXlet() {
		RegisterAccess r = RegisterAccess.getInstance();
		// OR keeps the bit the Exporter set; with all four outcomes as expected GPR 44 becomes 1 |
		// 2 | 4 | 8 = 15.
		r.setGPR(44, r.getGPR(44) | lookup("svc") | lookup("/7fff0001/1/none") | lookup("/7fff0001/1/bad"));
		try {
			Svc svc = (Svc) IxcRegistry.lookup(m_context, "/7fff0001/1/svc");
			r.setGPR(41, svc.add(2, 3));
			svc.quit();
			// After quit, keep calling for up to 50 x 100 ms = 5 s until a call throws
			// RemoteException.
			for (int i = 0; i < 50; i++) {
				Thread.sleep(100);
				svc.add(1, 1);
			}
		} catch (RemoteException e) {
			r.setGPR(43, 1);
		} catch (Exception e) {
			r.setGPR(43, 2);
		}
		// Polls for up to 20 x 100 ms = 2 s until "svc" is no longer bound.
		for (int i = 0; i < 20 && lookup("/7fff0001/1/svc") != 4; i++) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				return;
			}
		}
		if (lookup("/7fff0001/1/svc") == 4) {
			r.setGPR(44, r.getGPR(44) | 16);
		}
	}

	public void pauseXlet() {
	}

	public void destroyXlet(boolean unconditional) {
	}
}

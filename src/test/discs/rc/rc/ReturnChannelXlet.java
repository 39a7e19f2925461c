/*
 * Does all its work in initXlet, so both registers are written before startXlet runs; GPR 2 is
 * written before GPR 1.
 */
package rc;

import java.net.InetAddress;

import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;

import org.bluray.system.RegisterAccess;
import org.dvb.net.rc.RCInterface;
import org.dvb.net.rc.RCInterfaceManager;

/** GPR 1: the number of return channel interfaces; GPR 2: 1 if the loopback address has one. */
public class ReturnChannelXlet implements Xlet {
	public void initXlet(XletContext context) {
		RCInterfaceManager manager = RCInterfaceManager.getInstance();
		RCInterface[] interfaces = manager.getInterfaces();
		// A null result from getInterface gives 0, and any interface found for the loopback
		// address gives 1.
		RegisterAccess.getInstance().setGPR(2, manager.getInterface(InetAddress.getLoopbackAddress()) != null ? 1 : 0);
		RegisterAccess.getInstance().setGPR(1, interfaces.length);
	}

	public void startXlet() {
	}

	public void pauseXlet() {
	}

	public void destroyXlet(boolean unconditional) {
	}
}

/*
 * The check runs in initXlet: GPR 2 becomes 2 if VFSManager.getInstance returns and 1 if it throws
 * SecurityException; any other exception leaves initXlet unhandled.
 */
package vfs;

import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;

import org.bluray.system.RegisterAccess;
import org.bluray.vfs.VFSManager;

/** An unsigned Xlet; GPR 2: 1 it was refused the VFSManager. */
public class Stranger implements Xlet {
	public void initXlet(XletContext context) {
		try {
			VFSManager.getInstance();
			RegisterAccess.getInstance().setGPR(2, 2);
		} catch (SecurityException e) {
			RegisterAccess.getInstance().setGPR(2, 1);
		}
	}

	public void startXlet() {
	}

	public void pauseXlet() {
	}

	public void destroyXlet(boolean unconditional) {
	}
}

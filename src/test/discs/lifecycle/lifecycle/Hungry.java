package lifecycle;

import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;

import org.bluray.system.RegisterAccess;

/** GPR 40: how often it was started; each start runs out of memory */
public class Hungry implements Xlet {
	public void initXlet(XletContext context) {
	}

	public void startXlet() {
		RegisterAccess r = RegisterAccess.getInstance();
		// Counted before the allocation, so the count is kept even though the start fails.
		r.setGPR(40, r.getGPR(40) + 1);
		// An array of Integer.MAX_VALUE bytes cannot be given, so each start ends in
		// OutOfMemoryError.
		byte[] memory = new byte[Integer.MAX_VALUE];
	}

	public void pauseXlet() {
	}

	public void destroyXlet(boolean unconditional) {
	}
}

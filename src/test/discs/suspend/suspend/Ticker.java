/*
 * startXlet starts a thread named "ticker" that writes 1, 2, 3, … to GPR 50, sleeping 50 ms after
 * each write.
 */
package suspend;

import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;

import org.bluray.system.RegisterAccess;

/** A thread of the Xlet counts in GPR 50 every 50 ms. */
public class Ticker implements Xlet, Runnable {
	public void initXlet(XletContext context) {
	}

	public void startXlet() {
		new Thread(this, "ticker").start();
	}

	public void run() {
		for (int n = 1;; n++) {
			RegisterAccess.getInstance().setGPR(50, n);
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// An interrupt is the only way the loop ends.
				return;
			}
		}
	}

	public void pauseXlet() {
	}

	public void destroyXlet(boolean unconditional) {
	}
}

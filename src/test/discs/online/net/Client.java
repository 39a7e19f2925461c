package net;

import java.net.InetSocketAddress;
import java.net.Socket;

import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;

import org.bluray.system.RegisterAccess;

/**
 * Connects to 127.0.0.1, port GPR 31, each time the test raises the request number in GPR 30; answers in GPR 32
 * (aid 1) or 33 (aid 4001): request * 10 + 1 connected, + 2 refused by the security manager, + 3 failed otherwise.
 */
public class Client implements Xlet, Runnable {
	private int m_answer;

	public void initXlet(XletContext context) {
		// Application id 1 answers in GPR 32, any other id in 33.
		m_answer = "1".equals(context.getXletProperty("dvb.app.id")) ? 32 : 33;
	}

	public void startXlet() {
		Thread thread = new Thread(this);
		// A daemon thread does not keep the VM running.
		thread.setDaemon(true);
		thread.start();
	}

	public void run() {
		RegisterAccess gpr = RegisterAccess.getInstance();
		// done is the last request served; the loop wakes when GPR 30 differs from it, polling
		// every 20 ms.
		for (int done = 0;; done = gpr.getGPR(30)) {
			while (gpr.getGPR(30) == done) {
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					return;
				}
			}
			int request = gpr.getGPR(30);
			int result = 1;
			try {
				// Gives up after 2000 ms.
				new Socket().connect(new InetSocketAddress("127.0.0.1", gpr.getGPR(31)), 2000);
			} catch (SecurityException e) {
				result = 2;
			} catch (Exception e) {
				result = 3;
			}
			// Request 3 refused by the security manager gives 3 * 10 + 2 = 32.
			gpr.setGPR(m_answer, request * 10 + result);
		}
	}

	public void pauseXlet() {
	}

	public void destroyXlet(boolean unconditional) {
	}
}

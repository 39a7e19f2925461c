/*
 * Second application of the storage test: it waits for Owner to fill GPR 20, then probes Owner's
 * folder under the persistent root and stores a bit set of the outcomes in GPR 21. Its static
 * write and read helpers also do all of Owner's file work.
 */
package store;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;

import org.bluray.system.RegisterAccess;

/**
 * Application 7fff0001.4002 of the same organisation, after Owner: reports in GPR 21: 1 reading Owner's save.dat was
 * refused, 2 it read pub.dat, 4 writing into Owner's folder was refused.
 */
public class Peer implements Xlet {
	public void initXlet(XletContext context) {
		// Polls every 50 ms at most 100 times, about 5 s in all, and goes on after the limit even
		// if GPR 20 is still 0.
		for (int i = 0; i < 100 && RegisterAccess.getInstance().getGPR(20) == 0; i++) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
			}
		}
		File dir = new File(System.getProperty("dvb.persistent.root") + "7fff0001/4001");
		int done = 0;
		try {
			// An IOException here, such as a missing file, leaves bit 1 clear, because only a
			// SecurityException counts as a refusal.
			read(new File(dir, "save.dat"));
		} catch (SecurityException e) {
			done |= 1;
		} catch (IOException e) {
		}
		try {
			done |= "public".equals(read(new File(dir, "pub.dat"))) ? 2 : 0;
		} catch (Exception e) {
		}
		try {
			write(new File(dir, "peer.dat"), "x");
		} catch (SecurityException e) {
			done |= 4;
		} catch (IOException e) {
		}
		RegisterAccess.getInstance().setGPR(21, done);
	}

	static void write(File file, String text) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes());
		out.close();
	}

	/**
	 * Reads the whole file and decodes it with the platform default charset.
	 */
	static String read(File file) throws IOException {
		FileInputStream in = new FileInputStream(file);
		String text = new String(in.readAllBytes());
		in.close();
		return text;
	}

	public void startXlet() {
	}

	public void pauseXlet() {
	}

	public void destroyXlet(boolean unconditional) {
	}
}

package policy;

import java.io.FileOutputStream;
import java.io.IOException;

import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;

import org.bluray.system.RegisterAccess;

/**
 * Tries what needs a signed application and reports in GPR 10 (aid 1) or 10 + aid - 0x4000: 1 ran, 2 read dvb.persistent.root,
 * 4 passed the check for a write in its own APDA folder (its argument: the APDA root), 8 set a system property.
 */
public class Probe implements Xlet {
	public void initXlet(XletContext context) {
		// The application id is hex: "4001" gives 0x4001, whose register is 10 + 0x4001 - 0x4000 =
		// 11.
		int aid = Integer.parseInt((String) context.getXletProperty("dvb.app.id"), 16);
		String root = ((String[]) context.getXletProperty("javax.tv.xlet.args"))[0];
		int done = 1;
		try {
			System.getProperty("dvb.persistent.root");
			done |= 2;
		} catch (SecurityException e) {
		}
		try {
			// The path is the APDA root, then organisation, then the application id in hex.
			new FileOutputStream(root + "/7fff0001/" + Integer.toHexString(aid) + "/probe.txt").close();
			done |= 4;
		} catch (SecurityException e) {
		} catch (IOException e) {
			// An IOException still sets bit 4, because the security check passed before the file
			// failed to open.
			done |= 4;
		}
		try {
			System.setProperty("policy.probe", "x");
			done |= 8;
		} catch (SecurityException e) {
		}
		RegisterAccess.getInstance().setGPR(aid == 1 ? 10 : 10 + aid - 0x4000, done);
	}

	public void startXlet() {
	}

	public void pauseXlet() {
	}

	public void destroyXlet(boolean unconditional) {
	}
}

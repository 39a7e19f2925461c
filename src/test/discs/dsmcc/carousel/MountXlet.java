package carousel;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;

import org.bluray.net.BDLocator;
import org.bluray.system.RegisterAccess;
import org.dvb.dsmcc.DSMCCException;
import org.dvb.dsmcc.DSMCCObject;
import org.dvb.dsmcc.ServiceDomain;

/**
 * Mounts JAR 00001 of the application cache; GPR 1: 1 loaded and read data/a.txt, 2 data/s.dat is a stream of the
 * JAR's manifest, 4 read it through ServiceDomain.getURL, 8 it is out of reach after detach, 16 a JAR that is not in
 * the cache cannot be attached.
 */
public class MountXlet implements Xlet {
	public void initXlet(XletContext context) {
		int done = 0;
		try {
			ServiceDomain domain = new ServiceDomain();
			domain.attach(new BDLocator("bd://JAR:00001"));
			DSMCCObject mount = domain.getMountPoint();
			DSMCCObject a = new DSMCCObject(mount, "data/a.txt");
			// Loaded before isLoaded is checked.
			a.synchronousLoad();
			done |= a.isLoaded() && "carousel".equals(read(new FileInputStream(a))) ? 1 : 0;
			// s.dat must be a stream and a.txt must not.
			done |= new DSMCCObject(mount, "data/s.dat").isStream() && !a.isStream() ? 2 : 0;
			// Reads the same file again through a URL instead of the mount point.
			done |= "carousel".equals(read(ServiceDomain.getURL(new BDLocator("bd://JAR:00001/data/a.txt")).openStream())) ? 4 : 0;
			// After detach only a SecurityException on reading sets bit 8.
			domain.detach();
			try {
				read(new FileInputStream(a));
			} catch (SecurityException e) {
				done |= 8;
			}
		} catch (Exception e) {
		}
		// A separate try, so bit 16 is tested even if the first block failed.
		try {
			new ServiceDomain().attach(new BDLocator("bd://JAR:00009"));
		} catch (DSMCCException e) {
			done |= 16;
		} catch (Exception e) {
		}
		RegisterAccess.getInstance().setGPR(1, done);
	}

	private static String read(InputStream in) throws IOException {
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

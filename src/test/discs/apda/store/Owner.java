package store;

import java.io.File;

import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;

import org.bluray.storage.StorageManager;
import org.bluray.system.RegisterAccess;
import org.dvb.io.persistent.FileAccessPermissions;
import org.dvb.io.persistent.FileAttributes;

/**
 * Uses the storage of application 7fff0001.4001, reports in GPR 20: 1 wrote and read back save.dat, 2 it is private to
 * the application, 4 opened its folder and pub.dat to the organisation, 8 wrote in the binding unit data area,
 * 16 a write on the disc was refused, 32 the persistent data area has free space.
 */
public class Owner implements Xlet {
	public void initXlet(XletContext context) {
		// The property is joined with no separator, so the root must end in one.
		File dir = new File(System.getProperty("dvb.persistent.root") + "7fff0001/4001");
		int done = 0;
		try {
			Peer.write(new File(dir, "save.dat"), "saved");
			done |= "saved".equals(Peer.read(new File(dir, "save.dat"))) ? 1 : 0;
			FileAccessPermissions p = FileAttributes.getFileAttributes(new File(dir, "save.dat")).getPermissions();
			// Bit 2 needs the application write right and neither the organisation nor the world
			// read right.
			done |= p.hasWriteApplicationAccessRight() && !p.hasReadOrganisationAccessRight() && !p.hasReadWorldAccessRight() ? 2 : 0;
		} catch (Exception e) {
		}
		try {
			Peer.write(new File(dir, "pub.dat"), "public");
			// Grants organisation read plus application read and write, and nothing to the world.
			FileAccessPermissions open = new FileAccessPermissions(false, false, true, false, true, true);
			// Both the folder and the file are opened, since Peer reaches pub.dat through this
			// folder.
			FileAttributes.setFileAttributes(new FileAttributes(null, open, FileAttributes.PRIORITY_LOW), dir);
			FileAttributes.setFileAttributes(new FileAttributes(null, open, FileAttributes.PRIORITY_LOW), new File(dir, "pub.dat"));
			// Set only if the write and both attribute changes all succeed.
			done |= 4;
		} catch (Exception e) {
		}
		try {
			File bound = new File(System.getProperty("bluray.bindingunit.root"), "7fff0001/bound.dat");
			// Parent folders must exist before FileOutputStream can create the file.
			bound.getParentFile().mkdirs();
			Peer.write(bound, "bound");
			done |= 8;
		} catch (Exception e) {
		}
		try {
			Peer.write(new File(System.getProperty("bluray.vfs.root"), "disc.dat"), "x");
		} catch (SecurityException e) {
			// Only a SecurityException whose message starts with "Can't write to" counts; any
			// other failure leaves bit 16 clear.
			done |= e.getMessage().startsWith("Can't write to") ? 16 : 0;
		} catch (Exception e) {
		}
		done |= StorageManager.getInstance().getPersistentDataAreaInfo().getFreeSpace() > 0 ? 32 : 0;
		// Written once, at the end; Peer waits for this register to become nonzero.
		RegisterAccess.getInstance().setGPR(20, done);
	}

	public void startXlet() {
	}

	public void pauseXlet() {
	}

	public void destroyXlet(boolean unconditional) {
	}
}

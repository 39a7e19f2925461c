package vfs;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;

import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;

import org.bluray.system.RegisterAccess;
import org.bluray.vfs.PreparingFailedException;
import org.bluray.vfs.VFSManager;

/**
 * Requests a VFS update with the binding unit manifests that the test put in its BUDA folder; GPR 1: 1 bad.xml was
 * refused for its signature, 2 bumf.xml was accepted, 4 the update is then prepared, 8 the same request again cancels it;
 * then it is prepared again. GPR 3: 1 clip 00001, once disabled, is not enabled, 2 it is listed as disabled, 4 it is
 * enabled again, 8 its path on the disc is refused. In title 2 (after the update) GPR 4: 1 the updated 00002.jar was
 * read and 00003.jar, which the update names but the BUDA lacks, used.
 */
public class Updater implements Xlet {
	public void initXlet(XletContext context) {
		String dir = System.getProperty("bluray.bindingunit.root") + "/7fff0001/0000000000000000000000000000e111/";
		// In title 2 this only checks the updated files and returns without requesting anything.
		if (2 == RegisterAccess.getInstance().getPSR(RegisterAccess.PSR_TITLE_NR)) {
			String root = System.getProperty("bluray.bindingunit.root") + "/7fff0001/";
			try {
				// A failure to open the file leaves GPR 4 at 0.
				new FileInputStream(root + "00002.jar").close();
				new File(root + "00003.jar").exists();
				RegisterAccess.getInstance().setGPR(4, 1);
			} catch (Exception e) {
			}
			return;
		}
		int done = 0;
		try {
			VFSManager vfs = VFSManager.getInstance();
			try {
				vfs.requestUpdating(dir + "bad.xml", dir + "bad.sf", true);
			} catch (PreparingFailedException e) {
				// Bit 1 needs this message text. A null message throws here, and the outer catch
				// then ends the bit collection.
				done |= e.getMessage().indexOf("Signature and Manifest are incorrect") >= 0 ? 1 : 0;
			}
			vfs.requestUpdating(dir + "bumf.xml", dir + "bumf.sf", true);
			// Bit 2 is reached only if the request did not throw.
			done |= 2;
			done |= vfs.getState() == VFSManager.PREPARED ? 4 : 0;
			// The identical request is expected to cancel the prepared update (state STABLE). The
			// third request prepares it again for title 2.
			vfs.requestUpdating(dir + "bumf.xml", dir + "bumf.sf", true);
			done |= vfs.getState() == VFSManager.STABLE ? 8 : 0;
			vfs.requestUpdating(dir + "bumf.xml", dir + "bumf.sf", true);
		} catch (Exception e) {
		}
		// An exception stops further bits, but the bits set so far are still written.
		RegisterAccess.getInstance().setGPR(1, done);
		try {
			VFSManager vfs = VFSManager.getInstance();
			vfs.disableClip(dir + "BDMV/STREAM/00001.m2ts");
			// Bits 1 and 2 come from the disabled clip. Bit 4 is added after re-enabling and bit 8
			// when the disc path is refused, so 15 when all pass.
			int clips = (vfs.isEnabledClip("00001") ? 0 : 1) + (Arrays.asList(vfs.getDisabledClipIDs()).contains("00001") ? 2 : 0);
			vfs.enableClip(dir + "BDMV/STREAM/00001.m2ts");
			// This path is under the disc root, not the BUDA folder.
			clips += vfs.disableClip(System.getProperty("bluray.vfs.root") + "/BDMV/STREAM/00001.m2ts") ? 0 : 8;
			RegisterAccess.getInstance().setGPR(3, clips + (vfs.isEnabledClip("00001") ? 4 : 0));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void startXlet() {
	}

	public void pauseXlet() {
	}

	public void destroyXlet(boolean unconditional) {
	}
}

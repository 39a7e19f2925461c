/*
 * Runnable whose run sets GPR 81 to 1 and does nothing else.
 */
package dvbcl;

import org.bluray.system.RegisterAccess;

/** GPR 81: run */
public class Plugin implements Runnable {
	public void run() {
		RegisterAccess.getInstance().setGPR(81, 1);
	}
}

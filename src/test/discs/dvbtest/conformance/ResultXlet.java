package conformance;

import java.io.IOException;

import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;

import org.bluray.system.RegisterAccess;
import org.dvb.test.DVBTest;

/** An unsigned conformance test Xlet: reports two results through DVBTest, then sets GPR 1 (2 if DVBTest failed). */
public class ResultXlet implements Xlet {
	public void initXlet(XletContext context) {
		try {
			DVBTest.log("T1", "checking");
			// T2 reports FAIL deliberately; GPR 1 only says DVBTest took all three calls.
			DVBTest.terminate("T1", DVBTest.PASS);
			DVBTest.terminate("T2", DVBTest.FAIL);
			RegisterAccess.getInstance().setGPR(1, 1);
		} catch (IOException e) {
			// An IOException from any DVBTest call gives 2.
			RegisterAccess.getInstance().setGPR(1, 2);
		}
	}

	public void startXlet() {
	}

	public void pauseXlet() {
	}

	public void destroyXlet(boolean unconditional) {
	}
}

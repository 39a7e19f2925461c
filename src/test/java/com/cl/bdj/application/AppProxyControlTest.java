/*
 * Boots the "appcontrol" disc once for the whole class, then only reads the player registers its
 * Xlets filled in, so all three tests check the results of one run and their order does not
 * matter. The boot step waits for GPR 20 to reach 6, and the tests read every other register
 * directly, relying on that wait.
 */
package com.cl.bdj.application;

import static org.junit.Assert.assertEquals;

import bdhost.TestDisc;

import com.cl.bdj.main.BDJCFacade;

import org.bluray.system.RegisterAccess;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * An Xlet reads the application database and starts, pauses, resumes, stops, starts again and asks to
 * stop another Xlet through its AppProxy (disc "appcontrol").
 */
public class AppProxyControlTest {
	private static final RegisterAccess R = RegisterAccess.getInstance();

	@BeforeClass
	public static void boot() throws Exception {
		TestDisc.boot("appcontrol");
		// awaitGPR returns after at most 10 s even if 6 never arrives; the tests then fail on
		// whichever register is not yet written.
		TestDisc.awaitGPR(20, 6);
	}

	@Test
	public void xletDrivesAnotherThroughItsProxy() throws Exception {
		assertEquals("size, current service, running, name, unknown id, not loaded", 63, R.getGPR(10));
		assertEquals("started", 1020, R.getGPR(21));
		assertEquals("paused", 1003, R.getGPR(22));
		assertEquals("resumed", 1030, R.getGPR(23));
		assertEquals("stopped", 1001, R.getGPR(24));
		assertEquals("the caller's argument", 1, R.getGPR(31));
		assertEquals("pauseXlet", 1, R.getGPR(32));
		assertEquals("destroyXlet(true)", 1, R.getGPR(33));
	}

	@Test
	public void stoppedXletStartsAgainAndMayRefuseAConditionalStop() throws Exception {
		assertEquals("started again after its release", 1020, R.getGPR(25));
		assertEquals("startXlet calls", 3, R.getGPR(30));
		assertEquals("destroyXlet(false) refused", 1, R.getGPR(35));
		assertEquals("the stop failed", 1101, R.getGPR(26));
		// The test reads command 4's result as the number of running Xlets, here both the
		// controlling Xlet and the one it could not stop.
		assertEquals("both run", 2, BDJCFacade.executeCommand(4, null));
	}

	@Test
	public void onlyTheCreatorControlsAStartedXlet() throws Exception {
		assertEquals("Target may not stop itself", 1, R.getGPR(34));
	}
}

/*
 * Boots the "suspend" disc, whose Xlet counts ticks in GPR 50, suspends all Xlets with command 13
 * and checks the count stays put for half a second. It then resumes them with command 10 and
 * expects the count to move on.
 */
package com.cl.bdj.appmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import bdhost.TestDisc;

import com.cl.bdj.main.BDJCFacade;

import org.bluray.system.RegisterAccess;
import org.junit.Test;

/** The player suspends all Xlets (13): their threads stand still until it resumes them (10). */
public class SuspendAppsTest {
	@Test
	public void xletThreadsStandStillWhileSuspended() throws Exception {
		TestDisc.boot("suspend");
		// Waits up to 10 s for at least five ticks, so the Xlet's thread is known to be running
		// before it is suspended.
		for (int i = 0; i < 100 && RegisterAccess.getInstance().getGPR(50) < 5; i++) {
			Thread.sleep(100);
		}
		assertEquals(0, BDJCFacade.executeCommand(13, null));
		int suspended = RegisterAccess.getInstance().getGPR(50);
		Thread.sleep(500);
		assertEquals("no tick while suspended", suspended, RegisterAccess.getInstance().getGPR(50));
		assertEquals(0, BDJCFacade.executeCommand(10, null));
		Thread.sleep(500);
		assertTrue("ticks again", RegisterAccess.getInstance().getGPR(50) > suspended + 3);
	}
}

/*
 * Boots the lifecycle disc, waits for the registers its Xlets set, then checks each recorded
 * lifecycle step. GPR 11 staying 0 shows destroyXlet never ran.
 */
package com.cl.bdj.appmanager;

import static org.junit.Assert.assertEquals;

import bdhost.TestDisc;

import com.cl.bdj.main.BDJCFacade;

import org.bluray.system.RegisterAccess;
import org.junit.Test;

/** An Xlet reads its properties, pauses, asks to be resumed and ends itself; another Xlet watches it. */
public class XletLifecycleTest {
	@Test
	public void xletPausesAsksToResumeAndEndsItself() throws Exception {
		TestDisc.boot("lifecycle");
		// 15 is all four bits Life.startXlet can set: 1 args a and b, 2 org id, 4 app id, 8
		// service context.
		assertEquals("args, org id, app id, service context", 15, TestDisc.awaitGPR(10, 15));
		assertEquals("a class of a platform package in the JAR is refused each time", 2, TestDisc.awaitGPR(12, 2));
		assertEquals("state changes seen", 4, TestDisc.awaitGPR(20, 4));
		RegisterAccess r = RegisterAccess.getInstance();
		assertEquals("started", 1020, r.getGPR(21));
		assertEquals("notifyPaused", 1003, r.getGPR(22));
		assertEquals("resumeRequest refused: it was started before", 1130, r.getGPR(23));
		assertEquals("notifyDestroyed", 1031, r.getGPR(24));
		TestDisc.awaitGPR(40, 2);
		// The pause gives GPR 40 time to pass 2 if the Xlet were started yet again.
		Thread.sleep(1000);
		assertEquals("an Xlet out of memory is started once more after gc, not again", 2, r.getGPR(40));
		assertEquals("only the watcher runs", 1, BDJCFacade.executeCommand(4, null));
		assertEquals("notifyDestroyed does not call destroyXlet", 0, r.getGPR(11));
	}
}

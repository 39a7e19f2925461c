/*
 * Boots the "mouse" disc and sends mouse events through command 11, whose result shows whether a
 * listener took them (0) or none did (-1). GPR 21 to 23 show what the Xlet's listener saw. ENTER
 * makes the Xlet add its listener, and COLORED_KEY_0 exercises the scene's shortcut.
 */
package com.cl.bdj.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import bdhost.Main;
import bdhost.TestDisc;

import com.cl.bdj.main.BDJCFacade;

import org.bluray.system.RegisterAccess;
import org.junit.Test;

/** The player's mouse events reach an Xlet's mouse listener on its HScene, once it has one. */
public class MouseEventsTest {
	private static int mouse(String what, int x, int y) {
		// The two empty strings fill the places between the event name and the coordinates, which
		// are passed as decimal strings.
		return BDJCFacade.executeCommand(11, new Object[] { what, "", "", String.valueOf(x), String.valueOf(y) });
	}

	@Test
	public void mouseReachesTheSceneListener() throws Exception {
		Main host = TestDisc.boot("mouse");
		assertEquals("scene shown", 2, TestDisc.awaitGPR(20, 2));
		assertEquals("no mouse listener yet", -1, mouse("MOUSE DOWN", 300, 200));

		assertTrue(host.key("ENTER"));
		assertEquals("listener added", 1, TestDisc.awaitGPR(20, 1));
		assertEquals(0, mouse("MOUSE DOWN", 300, 200));
		assertEquals(0, mouse("MOUSE UP", 300, 200));
		assertEquals("pressed at x", 300, TestDisc.awaitGPR(21, 300));
		assertEquals("pressed at y", 200, TestDisc.awaitGPR(22, 200));
		assertEquals("clicked", 1, TestDisc.awaitGPR(23, 1));
		assertEquals("outside every scene", -1, mouse("MOUSE DOWN", 3000, 200));

		assertTrue(host.key("COLORED_KEY_0"));
		TestDisc.awaitGPR(24, 1);
		// The pause gives a second shortcut action time to show up in GPR 24 before the count is
		// checked.
		Thread.sleep(300);
		assertEquals("the scene's shortcut acts once per key press", 1, RegisterAccess.getInstance().getGPR(24));
	}
}

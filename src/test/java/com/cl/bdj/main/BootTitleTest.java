/*
 * Boots the "hello" disc and follows its title Xlet through initXlet and startXlet, a consumed
 * ENTER key, and a fill reaching the graphics plane. It ends with destroyXlet after command 3 with
 * "2".
 */
package com.cl.bdj.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import bdhost.Main;
import bdhost.TestDisc;

import org.junit.Test;

/** Boot, a title's Xlet starts, takes a key, draws, and ends with the title. */
public class BootTitleTest {
	@Test
	public void titleRunsItsXletThroughKeysDrawingAndExit() throws Exception {
		Main host = TestDisc.boot("hello");
		assertEquals("initXlet", 1, TestDisc.awaitGPR(1, 1));
		assertEquals("startXlet", 1, TestDisc.awaitGPR(2, 1));
		assertEquals("app 2, whose class is not in the JAR, does not run", 1, BDJCFacade.executeCommand(4, null));

		assertTrue("ENTER consumed", host.key("ENTER"));
		assertEquals("action by key", 1, TestDisc.awaitGPR(3, 1));

		boolean drawn = false;
		// Polls the renderer's recorded commands for up to about 10 s, sleeping 100 ms after each
		// pass over the record.
		for (int i = 0; i < 100 && !drawn; i++, Thread.sleep(100)) {
			for (Object c : host.getRenderer().getRecord()) {
				int[] cmd = (int[]) c;
				// The colour is compared as 0x123456 with full alpha, that is 0xff123456.
				drawn |= cmd[0] == 36 && cmd[6] == (0xff000000 | 0x123456);
			}
		}
		assertTrue("the button's fill reached the graphics plane", drawn);

		BDJCFacade.executeCommand(3, new Object[] { "2" });
		assertEquals(0, BDJCFacade.executeCommand(4, null));
		assertEquals("destroyXlet", 1, TestDisc.awaitGPR(4, 1));
	}
}

/*
 * Boots the widgets disc once for all tests and drives WidgetsXlet with remote-control keys and
 * typed characters, reading back the GPRs its listeners set.
 */
package org.havi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import bdhost.Main;
import bdhost.TestDisc;

import com.cl.bdj.main.BDJCFacade;

import org.bluray.system.RegisterAccess;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The key path: remote-control keys reach an exclusive UserEventListener before the
 * focused HAVi widget, then the widget (focus traversal, action, typed text) and a shared listener; the focused
 * widget is drawn.
 */
public class WidgetKeysTest {
	private static Main s_host;

	@BeforeClass
	public static void boot() throws Exception {
		s_host = TestDisc.boot("widgets");
		// requestFocus is the last call in startXlet, so focus on button 1 means the setup is
		// done.
		assertEquals("button 1 focused", 1, TestDisc.awaitGPR(10, 1));
	}

	@Test
	public void keysGoToExclusiveListenerThenFocusedWidgets() throws Exception {
		assertTrue(s_host.key("DOWN"));
		// The exclusive listener counts the press and then removes itself, which is why the next
		// DOWN reaches the focus traversal.
		assertEquals("DOWN taken by the exclusive listener", 1, TestDisc.awaitGPR(13, 1));
		assertEquals("which frees DOWN on removing itself", 1, TestDisc.awaitGPR(21, 1));
		// Clearing first lets the later scan see only drawing done after the focus move.
		s_host.getRenderer().clearRecord();
		assertTrue(s_host.key("DOWN"));
		assertEquals("then DOWN moves the focus", 2, TestDisc.awaitGPR(10, 2));
		// GPR 13 still at 1 shows the removed listener got no second DOWN.
		assertEquals(1, TestDisc.awaitGPR(13, 1));

		assertTrue(s_host.key("ENTER"));
		assertEquals("the focused button acts", 2, TestDisc.awaitGPR(11, 2));
		assertEquals("the shared listener hears ENTER too", 1, TestDisc.awaitGPR(12, 1));

		boolean drawn = false;
		// Polls up to 100 times, 100 ms apart, rescanning the whole record, since drawing may lag
		// the key.
		for (int i = 0; i < 100 && !drawn; i++, Thread.sleep(100)) {
			for (Object c : s_host.getRenderer().getRecord()) {
				int[] cmd = (int[]) c;
				drawn |= cmd[0] == 32 && cmd[cmd.length - 1] == '2' && cmd[3] >= 200 && cmd[5] <= 260;
			}
		}
		assertTrue("the focused button's text reached the graphics plane", drawn);

		assertTrue(s_host.key("RIGHT"));
		assertEquals("RIGHT moves the focus to the entry", 3, TestDisc.awaitGPR(10, 3));
		for (String c : new String[] { "o", "k" }) {
			// 0 means the typed character was accepted, unlike the -1 for an unknown key in
			// keyRules.
			assertEquals("typed", 0, BDJCFacade.executeCommand(11, new Object[] { "KEYCHAR", c, c, "0", "0" }));
		}
		// On the end of editing, textChanged stores 1 in GPR 15 only if the entry holds exactly
		// ok.
		assertTrue(s_host.key("ENTER"));
		assertEquals("the entry took the typed text", 1, TestDisc.awaitGPR(15, 1));
		assertEquals("a repository holds typed keys of two characters", 2, TestDisc.awaitGPR(18, 2));
		// The repository holds only k, so typing o and k raises GPR 19 once.
		assertEquals("a shared listener of typed k hears only the k", 1, TestDisc.awaitGPR(19, 1));

		assertTrue(s_host.key("DOWN"));
		// The entry's focus traversal names m_blank as its down neighbour.
		assertEquals("DOWN moves the focus to the entry made without text", 4, TestDisc.awaitGPR(10, 4));
		assertEquals("typed", 0, BDJCFacade.executeCommand(11, new Object[] { "KEYCHAR", "x", "x", "0", "0" }));
		assertTrue(s_host.key("ENTER"));
		assertEquals("the entry made without text took the typed character", 1, TestDisc.awaitGPR(20, 1));
	}

	@Test
	public void keyRules() throws Exception {
		// 2 means the second addUserEventListener for DOWN returned false.
		assertEquals("a holder that keeps its keys is not overruled", 2, TestDisc.awaitGPR(14, 2));
		// GPR 22 copies the free-key count right after the UP listener was removed, so 0 means
		// that removal announced nothing.
		assertEquals("a shared listener frees no keys", 0, RegisterAccess.getInstance().getGPR(22));
		assertEquals("a key the remote control does not have is not delivered", -1,
				BDJCFacade.executeCommand(11, new Object[] { "KEYDOWN", "\u2fff", "\uffff", "0", "0" }));
	}

	@Test
	public void disabledButtonStaysShown() throws Exception {
		assertEquals("a disabled button stays visible", 1, TestDisc.awaitGPR(16, 1));
	}

	@Test
	public void textSizedBeforeItIsShown() throws Exception {
		assertEquals("a text not yet in the scene has a preferred size", 1, TestDisc.awaitGPR(17, 1));
	}
}

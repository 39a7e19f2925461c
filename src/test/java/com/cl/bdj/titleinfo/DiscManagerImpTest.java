package com.cl.bdj.titleinfo;

import static org.junit.Assert.assertEquals;

import bdhost.TestDisc;

import com.cl.bdj.main.BDJCFacade;

import org.junit.Test;

/** The player ejects and inserts the disc; a disc-unbound Xlet hears both and sees no disc in between. */
public class DiscManagerImpTest {
	@Test
	public void ejectAndInsertReachTheListenerAndTheCurrentDisc() throws Exception {
		TestDisc.boot("discchange");
		// The listener must be in place, as GPR 1 shows, before the player ejects; an event sent
		// earlier would not be heard.
		assertEquals("listening, the disc's id", 0xd158, TestDisc.awaitGPR(1, 0xd158));

		BDJCFacade.executeCommand(7, new Object[] { String.valueOf(0x8004) });
		// Eject and insert both report through GPR 2, so the insert is sent only after 10 is seen,
		// or 1021 could overwrite it unobserved.
		assertEquals("ejected, no current disc", 10, TestDisc.awaitGPR(2, 10));

		BDJCFacade.executeCommand(7, new Object[] { String.valueOf(0x8000) });
		assertEquals("then inserted, a current disc", 1021, TestDisc.awaitGPR(2, 1021));
	}
}

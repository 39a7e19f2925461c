package org.bluray.bdplus;

import static org.junit.Assert.assertEquals;

import bdhost.Main;
import bdhost.TestDisc;

import com.cl.bdj.main.BDJCFacade;

import org.junit.Test;

/** The BD+ status channel: PSR 104 both ways, send through PSR 103, and the player's status to the Xlet. */
public class StatusTest {
	@Test
	public void statusGoesToThePlayerAndComesBackToTheListener() throws Exception {
		Main host = TestDisc.boot("registers");
		assertEquals("set/get of the status (PSR 104)", 0x55, TestDisc.awaitGPR(3, 0x55));
		// The send reaches PSR 103 asynchronously, so poll for up to 10 s (100 × 100 ms) before
		// asserting.
		for (int i = 0; i < 100 && host.getPlayer().getPSRs()[103] != 0x1234; i++) {
			Thread.sleep(100);
		}
		assertEquals("send: PSR 103", 0x1234, host.getPlayer().getPSRs()[103]);

		// Command 8 hands the player's status, 77 here, to the Xlet's StatusListener.
		BDJCFacade.executeCommand(8, new Object[] { "77" });
		assertEquals("the player's status reaches the StatusListener", 77, TestDisc.awaitGPR(4, 77));
	}
}

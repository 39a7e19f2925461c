package org.dvb.dsmcc;

import static org.junit.Assert.assertEquals;

import bdhost.TestDisc;

import org.junit.Test;

/** A DSMCC stream event of the Xlet's JAR fires when the playlist reaches the mark it is tied to. */
public class StreamEventTest {
	@Test
	public void streamEventFiresAtItsPlaylistMark() throws Exception {
		TestDisc.boot("streamevents");
		// GPR 1 becomes 1 only after EV1 arrived with its payload at the mark.
		assertEquals("EV1 with payload", 1, TestDisc.awaitGPR(1, 1));
	}
}

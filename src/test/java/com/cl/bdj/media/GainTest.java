package com.cl.bdj.media;

import static org.junit.Assert.assertEquals;

import bdhost.TestDisc;

import org.junit.Test;

/** An Xlet sets the overall gain and mute of a playlist player and hears of it through a GainChangeEvent. */
public class GainTest {
	@Test
	public void overallGainAndMuteReachThePlayer() throws Exception {
		TestDisc.boot("gain");
		assertEquals("addController returns for a controller that keeps another rate", 1, TestDisc.awaitGPR(5, 1));
		// 25 was set before the player held its resource; 50 is read back later.
		assertEquals("level set before the player had its resource", 25, TestDisc.awaitGPR(1, 25));
		assertEquals("level read back", 50, TestDisc.awaitGPR(2, 50));
		assertEquals("GainChangeEvent with mute", 1, TestDisc.awaitGPR(3, 1));
		assertEquals("secondary audio panning and audio metadata read back", 3, TestDisc.awaitGPR(4, 3));
	}
}

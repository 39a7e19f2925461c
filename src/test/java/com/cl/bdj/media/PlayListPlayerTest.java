package com.cl.bdj.media;

import static org.junit.Assert.assertEquals;

import bdhost.TestDisc;

import com.cl.bdj.main.BDJCFacade;

import java.util.Arrays;

import org.junit.Test;

/** An Xlet plays a playlist through a JMF player and gets its events in order. */
public class PlayListPlayerTest {
	@Test
	public void playlistPlaysToItsEndWithEventsInOrder() throws Exception {
		TestDisc.boot("playlist");
		assertEquals("playlist of another title refused", 1, TestDisc.awaitGPR(7, 1));
		assertEquals("Start", 3, TestDisc.awaitGPR(3, 3));
		// an end of media before the playlist's end (0.1 of 2 s) is not the end
		BDJCFacade.executeCommand(15, new Object[] { "1", "100000000", "1" });
		assertEquals("EndOfMedia", 6, TestDisc.awaitGPR(6, 6));
		// Each of the five events stores its place in the order in its own register, so in-order
		// delivery reads [1, 2, 3, 4, 5].
		int[] order = new int[5];
		for (int i = 0; i < order.length; i++) {
			order[i] = TestDisc.awaitGPR(i + 1, i + 1);
		}
		assertEquals("RealizeComplete, PrefetchComplete, Start, MediaTimeEvent, mark 1", "[1, 2, 3, 4, 5]", Arrays.toString(order));
		assertEquals("a second player's mark reaches its own listener", 1, TestDisc.awaitGPR(8, 1));
		assertEquals("the second player started at the media time set", 1, TestDisc.awaitGPR(9, 1));
		assertEquals("the first player started again takes the resource and gets its mark", 1, TestDisc.awaitGPR(10, 1));
	}
}

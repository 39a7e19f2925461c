/*
 * Boots the "streams" disc and polls GPR 1 to 9, which its Xlet sets once each selection or
 * readback succeeds. Each awaitGPR waits up to 10 s and returns the register's value then, so a
 * failure shows what the Xlet wrote.
 */
package com.cl.bdj.media;

import static org.junit.Assert.assertEquals;

import bdhost.TestDisc;

import org.junit.Test;

/** An Xlet selects the audio, subtitle and angle of a playing playlist and shows its PiP video. */
public class StreamSelectionTest {
	@Test
	public void selectedStreamsAreConfirmedToTheXlet() throws Exception {
		TestDisc.boot("streams");
		assertEquals("audio stream 2 selected", 1, TestDisc.awaitGPR(1, 1));
		assertEquals("subtitle stream 2 shown", 2, TestDisc.awaitGPR(2, 2));
		assertEquals("angle 2", 2, TestDisc.awaitGPR(3, 2));
		assertEquals("PiP shown", 1, TestDisc.awaitGPR(4, 1));
		assertEquals("audio stream the playlist has not refused", 1, TestDisc.awaitGPR(5, 1));
		assertEquals("the selection event names the player and audio stream 2", 1, TestDisc.awaitGPR(6, 1));
		// 0x80000001 is the top bit set together with the value 1.
		assertEquals("PSR 14: PiP shown, secondary audio stream 1", 0x80000001, TestDisc.awaitGPR(7, 0x80000001));
		assertEquals("9 components in the title information, audio stream 2 French", 91, TestDisc.awaitGPR(8, 91));
		assertEquals("French secondary audio after two English streams selected as stream 3", 3, TestDisc.awaitGPR(9, 3));
	}
}

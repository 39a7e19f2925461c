package com.cl.bdj.media;

import static org.junit.Assert.assertEquals;

import bdhost.TestDisc;

import org.junit.Test;

/** An Xlet plays interactive audio clips (a sound.bdmv sound, a file of its JAR) to their end. */
public class AudioPlayerTest {
	@Test
	public void soundsPlayToTheirEnd() throws Exception {
		TestDisc.boot("sound");
		assertEquals("missing file refused", 1, TestDisc.awaitGPR(3, 1));
		// The "missing file refused" check is awaited first; the checks are awaited in turn, each
		// for up to 10 s.
		assertEquals("sound.bdmv sound 1 ended", 1, TestDisc.awaitGPR(1, 1));
		assertEquals("JAR clip started at its time and ended", 1, TestDisc.awaitGPR(2, 1));
		assertEquals("clip bytes taken by HSound", 1, TestDisc.awaitGPR(4, 1));
		assertEquals("clip loaded by HSound from its JAR URL", 1, TestDisc.awaitGPR(5, 1));
		assertEquals("sound the disc has not refused", 1, TestDisc.awaitGPR(6, 1));
		assertEquals("JAR clip started after setMediaTime played from that time", 1, TestDisc.awaitGPR(7, 1));
	}
}

package com.cl.bdj.media;

import static org.junit.Assert.assertEquals;

import bdhost.DiscSigner;
import bdhost.Main;
import bdhost.TestDisc;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** A signed Xlet whose permission request file allows the drip feed feeds frames; an unsigned one may not. */
public class VideoDripPlayerTest {
	@Test
	public void onlyTheXletAllowedToDripFeedFeedsFrames() throws Exception {
		File disc = new DiscSigner("CN=Disc Root, O=Test.7fff0001, C=US").makeDisc("dripfeed");
		Main host = Main.start(disc, Files.createTempDirectory("bdj-work").toFile());
		assertEquals("drip player started", 1, TestDisc.awaitGPR(1, 1));
		assertEquals("frames fed", 1, TestDisc.awaitGPR(2, 1));
		// One string, so a single assertion checks both the frame count and that the plane is
		// shown.
		assertEquals("both frames reach the shown drip plane", "2 true", host.getRenderer().getDripFrames() + " " + host.getRenderer().isDripPlaneShown());
		assertEquals("unsigned Xlet refused", 1, TestDisc.awaitGPR(3, 1));
	}
}

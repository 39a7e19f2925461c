/*
 * Boots the "videosize" disc and checks the values its Xlet writes to GPR 1 to 8, 10 and 12 while
 * it sets, reads and transforms the video size. Each check polls on its own for up to 10 s, so the
 * Xlet may write the registers in any order.
 */
package com.cl.bdj.media;

import static org.junit.Assert.assertEquals;

import bdhost.TestDisc;

import org.junit.Test;

/** An Xlet scales and places the video of a playlist player through its AWTVideoSizeControl. */
public class VideoSizeTest {
	@Test
	public void videoIsScaledToTheSizeTheXletSets() throws Exception {
		TestDisc.boot("videosize");
		assertEquals("setSize of a supported size", 1, TestDisc.awaitGPR(1, 1));
		// getSize is expected only once the video is presented, so this value is polled rather
		// than read once.
		assertEquals("getSize once the video is presented", 960, TestDisc.awaitGPR(2, 960));
		assertEquals("setSize of a size the plane cannot show", 1, TestDisc.awaitGPR(3, 1));
		assertEquals("setVideoTransformation of the closest match, read back", 3, TestDisc.awaitGPR(4, 3));
		assertEquals("full video size before setSize, the playlist's aspect ratio", 3, TestDisc.awaitGPR(5, 3));
		assertEquals("active video area at the x that setSize gave", 50, TestDisc.awaitGPR(6, 50));
		assertEquals("video size after setVideoTransformation", 480, TestDisc.awaitGPR(7, 480));
		assertEquals("transformation's scale after setSize", 50, TestDisc.awaitGPR(8, 50));
		assertEquals("the started player holds the video device", 1, TestDisc.awaitGPR(10, 1));
		assertEquals("no ResourceWithdrawnEvent for the player's own deallocate", 1, TestDisc.awaitGPR(12, 1));
	}
}

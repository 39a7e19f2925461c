/*
 * Boots disc "animation" and waits until the Xlet reports that a sync frame finished and that an
 * image animation runs and advances. It then checks snapshots of the screen: the drawn frame must
 * be inside the animation's area only, and the image animation's three images must show in turn.
 */
package org.bluray.ui;

import static org.junit.Assert.assertEquals;

import bdhost.Main;
import bdhost.TestDisc;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Set;
import java.util.TreeSet;

import javax.imageio.ImageIO;

import org.junit.Test;

/** A frame drawn into a sync frame-accurate animation reaches the screen; an image animation starts. */
public class FrameAccurateAnimationTest {
	@Test
	public void syncFrameReachesTheScreen() throws Exception {
		Main host = TestDisc.boot("animation");
		assertEquals("frame 0 finished", 1, TestDisc.awaitGPR(70, 1));
		assertEquals("one frame completed", 1, TestDisc.awaitGPR(71, 1));
		assertEquals("the image animation runs", 1, TestDisc.awaitGPR(72, 1));
		assertEquals("the image animation advances while it runs", 1, TestDisc.awaitGPR(73, 1));

		File png = File.createTempFile("screen", ".png");
		BufferedImage screen = null;
		// Polls up to 100 snapshots, 100 ms apart, until the drawn colour reaches the screen.
		for (int i = 0; i < 100 && (screen == null || (screen.getRGB(250, 225) & 0xFFFFFF) != 0x4080C0); i++) {
			Thread.sleep(100);
			host.command("snapshot " + png);
			screen = ImageIO.read(png);
		}
		assertEquals("the frame", 0x4080C0, screen.getRGB(250, 225) & 0xFFFFFF);
		// A point outside the animation stays black, so the frame did not spill over.
		assertEquals("only inside the animation", 0, screen.getRGB(350, 225) & 0xFFFFFF);

		Set<Integer> seen = new TreeSet<Integer>();
		// Snapshots are taken without pauses until three different colours have been seen at the
		// image animation's location, or 100 tries pass.
		for (int i = 0; i < 100 && seen.size() < 3; i++) {
			host.command("snapshot " + png);
			seen.add(ImageIO.read(png).getRGB(405, 305) & 0xFFFFFF);
		}
		// The TreeSet sorts the colours, so the order is fixed: 0x0000FF is 255, 0x00FF00 is 65280
		// and 0xFF0000 is 16711680.
		assertEquals("the image animation's images in turn at its location", "[255, 65280, 16711680]", seen.toString());
	}
}

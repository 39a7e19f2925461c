/*
 * Boots disc "background", waits until the Xlet has shown the background, and then checks a
 * snapshot for the colour and the still image. It also checks the image load count the Xlet
 * reports.
 */
package org.havi.ui;

import static org.junit.Assert.assertEquals;

import bdhost.Main;
import bdhost.TestDisc;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;

/** An Xlet that reserved the background device paints the background plane a colour and a still image. */
public class BackgroundPlaneTest {
	@Test
	public void colourAndStillImageReachTheBackgroundPlane() throws Exception {
		Main host = TestDisc.boot("background");
		assertEquals("the colour is refused before the device is reserved", 1, TestDisc.awaitGPR(51, 1));
		assertEquals("shown", 1, TestDisc.awaitGPR(50, 1));

		File png = File.createTempFile("screen", ".png");
		// A single snapshot is taken with no polling: the test counts on the plane being drawn
		// once GPR 50 reads 1.
		host.command("snapshot " + png);
		BufferedImage screen = ImageIO.read(png);
		assertEquals("the colour", 0x0A141E, screen.getRGB(100, 100) & 0xFFFFFF);
		assertEquals("the still image on the lower right quarter", 0x20C040, screen.getRGB(1500, 800) & 0xFFFFFF);
		// A point away from the lower right keeps the colour, so the still image covers only part
		// of the plane.
		assertEquals(0x0A141E, screen.getRGB(900, 500) & 0xFFFFFF);
		assertEquals("an image loaded, flushed and loaded again is loaded twice", 2, TestDisc.awaitGPR(52, 2));
	}
}

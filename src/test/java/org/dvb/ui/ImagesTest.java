package org.dvb.ui;

import static org.junit.Assert.assertEquals;

import bdhost.Main;
import bdhost.TestDisc;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;

/** A JAR image decoded by the player and a DVBBufferedImage drawn by the Xlet reach the screen. */
public class ImagesTest {
	@Test
	public void decodedAndBufferedImagesAreDrawn() throws Exception {
		Main host = TestDisc.boot("images");
		assertEquals("logo width", 64, TestDisc.awaitGPR(30, 64));
		assertEquals("logo height", 32, TestDisc.awaitGPR(31, 32));
		assertEquals("buffer filled", 0xCC3366, TestDisc.awaitGPR(32, 0xCC3366));
		assertEquals("buffer pixel set", 0x00FF00, TestDisc.awaitGPR(33, 0x00FF00));
		assertEquals("bytes that are no image end in an error", 1, TestDisc.awaitGPR(34, 1));

		File png = File.createTempFile("screen", ".png");
		BufferedImage screen = null;
		for (int i = 0; i < 100 && (screen == null || (screen.getRGB(105, 15) & 0xFFFFFF) != 0xCC3366); i++) {
			Thread.sleep(100);
			host.command("snapshot " + png);
			screen = ImageIO.read(png);
		}
		assertEquals("the logo", 0x3366CC, screen.getRGB(20, 20) & 0xFFFFFF);
		assertEquals("the buffer", 0xCC3366, screen.getRGB(105, 15) & 0xFFFFFF);
		assertEquals("the buffer's set pixel", 0x00FF00, screen.getRGB(100, 10) & 0xFFFFFF);
	}
}

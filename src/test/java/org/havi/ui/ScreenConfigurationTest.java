package org.havi.ui;

import static org.junit.Assert.assertEquals;

import bdhost.Main;
import bdhost.TestDisc;

import com.cl.bdj.main.BDJCFacade;

import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * An Xlet that reserved the graphics device switches the plane to 1280x720; an output-resolution change of
 * the player (command 9, while video plays) switches it back to 1920x1080; the listener hears both. Title 2 starts
 * in its own HAVi configuration (1280x720).
 */
public class ScreenConfigurationTest {
	private static int screenWidth(Main host) throws Exception {
		File png = File.createTempFile("screen", ".png");
		host.command("snapshot " + png);
		return ImageIO.read(png).getWidth();
	}

	@Test
	public void graphicsConfigurationFollowsXletAndPlayer() throws Exception {
		Main host = TestDisc.boot("screenconfig");
		assertEquals("refused before the device is reserved", 1, TestDisc.awaitGPR(62, 1));
		assertEquals("switched", 1, TestDisc.awaitGPR(60, 1));
		assertEquals("the listener hears it", 1280, TestDisc.awaitGPR(61, 1280));
		assertEquals("a removed listener does not", 0, TestDisc.awaitGPR(64, 0));
		assertEquals("nor does a listener of changes away from 1280x720", 0, TestDisc.awaitGPR(65, 0));
		assertEquals("the plane follows", 1280, screenWidth(host));

		// the new output resolution and refresh rate
		BDJCFacade.executeCommand(9, new Object[] { "1920", "1080", "24000", "1001" });
		assertEquals("the player's change is heard", 1920, TestDisc.awaitGPR(61, 1920));
		assertEquals("also by the listener of changes away from 1280x720", 1920, TestDisc.awaitGPR(65, 1920));
		assertEquals(1920, screenWidth(host));

		host.command("title 2");
		assertEquals("title 2 starts in its HAVi configuration 2", 1280, TestDisc.awaitGPR(63, 1280));
	}
}

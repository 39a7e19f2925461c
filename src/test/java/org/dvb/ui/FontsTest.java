/*
 * Boots disc "fonts", waits for the Xlet's checks, and then reads the renderer's record of draw
 * commands to see which font each text was drawn in.
 */
package org.dvb.ui;

import static org.junit.Assert.assertEquals;

import bdhost.Main;
import bdhost.TestDisc;

import java.util.HashMap;

import org.junit.Test;

/** Text in a disc font of dvb.fontindex and in the BDJO's default font reaches the graphics plane. */
public class FontsTest {
	@Test
	public void discAndDefaultFontsReachTheDrawnText() throws Exception {
		Main host = TestDisc.boot("fonts");
		assertEquals("shown", 1, TestDisc.awaitGPR(40, 1));
		assertEquals("a font missing from the index is refused", 1, TestDisc.awaitGPR(41, 1));
		assertEquals("text is measured in the disc font, from the index and from a URL, also by HScene and HContainer", 1, TestDisc.awaitGPR(42, 1));
		assertEquals("a text layout measures a text in the text's font, not in the graphics' font", 1, TestDisc.awaitGPR(43, 1));

		// text -> {family, size, style} of its draw-string command
		HashMap fonts = new HashMap();
		// Polls the record up to 100 times, 100 ms apart, until two texts have been found.
		for (int i = 0; i < 100 && fonts.size() < 2; i++, Thread.sleep(100)) {
			for (Object o : host.getRenderer().getRecord()) {
				int[] c = (int[]) o;
				// Each entry is an int array whose first element is the command. Command 32 draws
				// a string.
				if (c[0] == 32) {
					// From element 14 on, the family name (length c[12]) comes first and the text
					// (length c[13]) follows. Elements c[10] and c[11] hold the size and style.
					fonts.put(new String(c, 14 + c[12], c[13]), new String(c, 14, c[12]) + "/" + c[10] + "/" + c[11]);
				}
			}
		}
		assertEquals("the installed disc font", "00000/30/0", fonts.get("Disc"));
		assertEquals("the default font: the BDJO's font file, its style, the default size", "00001/26/1", fonts.get("Default"));
	}
}

package org.bluray.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.davic.net.InvalidLocatorException;
import org.junit.Test;

public class BDLocatorTest {

	/**
	 * A 32-digit disc id in mixed case; the first test expects getDiscId to return it unchanged.
	 */
	private static final String DISC = "0123456789abcdef0123456789ABCDEF";

	@Test
	public void parsesTheFormsTheCodeBuilds() throws Exception {
		// TitleImp: bd://<disc id>.<hex title>
		BDLocator title = new BDLocator("bd://" + DISC + ".ffff");
		assertEquals(DISC, title.getDiscId());
		assertEquals(0xFFFF, title.getTitleNumber());
		// A part missing from the string reads back as -1.
		assertEquals(-1, title.getPlayListId());

		// BDJServiceComponent of a play item reached without title: Integer.toHexString(-1)
		BDLocator component = new BDLocator("bd://" + DISC + ".ffffffff.PLAYLIST:00001.ITEM:0.V1:001");
		assertEquals(-1, component.getTitleNumber());
		assertEquals(1, component.getPrimaryVideoStreamNumber());

		// BDJServiceComponent / native play item events: playlist, item, mark, stream tags
		BDLocator item = new BDLocator("bd://1.PLAYLIST:00012.ITEM:10.MARK:3.A1:001.V2:2.P:003");
		assertTrue(item.isPlayListItem());
		assertEquals(1, item.getTitleNumber());
		assertEquals(12, item.getPlayListId());
		assertEquals(10, item.getPlayItemId());
		assertEquals(3, item.getMarkId());
		// Stream numbers come back padded to three digits, so "V2:2" reads as "V2:002".
		assertArrayEquals(new String[] { "A1:001", "V2:002", "P:003" }, item.getComponentTags());
		assertEquals(1, item.getPrimaryAudioStreamNumber());
		assertEquals(2, item.getSecondaryVideoStreamNumber());
		assertEquals(3, item.getPGTextStreamNumber());
		// No V1 tag is given here, so the primary video stream number is -1.
		assertEquals(-1, item.getPrimaryVideoStreamNumber());
		// The external form is rebuilt from the parsed parts, which is why it carries the padded
		// "V2:002" instead of the input's "V2:2".
		assertEquals("bd://1.PLAYLIST:00012.ITEM:10.MARK:3.A1:001.V2:002.P:003", item.toExternalForm());

		// AppIconImp: JAR with a path holding dots and slashes
		BDLocator jar = new BDLocator("bd://JAR:00003/sub/dir/icon.png");
		assertTrue(jar.isJarFileItem());
		assertEquals(3, jar.getJarFileId());
		// Everything after the JAR number and its slash is kept as one path, dots and slashes
		// included.
		assertEquals("sub/dir/icon.png", jar.getPathSegments());

		BDLocator sound = new BDLocator("bd://SOUND:0a");
		assertTrue(sound.isSoundItem());
		// The sound id is read as hex, so "0a" gives 10.
		assertEquals(10, sound.getSoundId());
	}

	@Test
	public void numberConstructorGivesAStringThatParsesBack() throws Exception {
		// BDJPlayListChangControl / TitleSelectionImp build from numbers and hand the string on
		String s = new BDLocator(null, 0x1F, 5, 0, -1, new String[] { "A2:7" }).toExternalForm();
		// Arguments are disc id, title, playlist, item, mark and tags. The title 0x1F is written
		// in hex as "1f", playlist 5 is padded to "00005", item 0 is kept, mark -1 is left out and
		// "A2:7" becomes "A2:007".
		assertEquals("bd://1f.PLAYLIST:00005.ITEM:0.A2:007", s);
		BDLocator back = new BDLocator(s);
		assertEquals(0x1F, back.getTitleNumber());
		assertEquals(0, back.getPlayItemId());
		assertEquals(7, back.getSecondaryAudioStreamNumber());
	}

	@Test
	public void refusesMalformedLocators() {
		// Among these, a MARK before its ITEM is refused, so tag order matters. So is "10000", one
		// past the title ffff accepted above.
		String[] bad = { "http://1", "bd://", "bd://1.", "bd://PLAYLIST:1", "bd://1.PLAYLIST:00001.MARK:1.ITEM:1",
				"bd://PLAYLIST:00001.X9:001", "bd://JAR:1/a", "bd://SOUND:zz", "bd://1.ITEM:2", "bd://10000" };
		for (int i = 0; i < bad.length; i++) {
			try {
				new BDLocator(bad[i]);
				fail("accepted " + bad[i]);
			} catch (InvalidLocatorException expected) {
			}
		}
		try {
			// A play item of 2 with playlist -1 has no playlist to belong to.
			new BDLocator(null, -1, -1, 2, -1, null);
			fail("accepted a play item without playlist");
		} catch (InvalidLocatorException expected) {
		}
	}
}

package org.dvb.user;

import static org.junit.Assert.assertEquals;

import bdhost.DiscSigner;
import bdhost.Main;
import bdhost.TestDisc;

import com.cl.bdj.helper.BDJTitleInfoHelper;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * A signed Xlet with the user-preference permissions reads a preference, writes the user language, the
 * country code and the parental rating to the player and hears the changes; an unsigned Xlet reads only the free
 * preferences and may not write.
 */
public class UserPreferenceManagerTest {
	@Test
	public void signedXletWritesPreferencesToThePlayer() throws Exception {
		File disc = new DiscSigner("CN=Disc Root, O=Test.7fff0001, C=US").makeDisc("preferences");
		Main host = Main.start(disc, Files.createTempDirectory("bdj-work").toFile());
		assertEquals("the audio language, from the player", 1, TestDisc.awaitGPR(1, 1));
		assertEquals("the three changes heard", 123, TestDisc.awaitGPR(2, 123));
		// These read the player's side, so they pass only once the Xlet's writes reached the
		// player.
		assertEquals("the player's user language", "fra", BDJTitleInfoHelper.getMostFavourLanguageFromC(1));
		assertEquals("the player's country", "fr", BDJTitleInfoHelper.getCountryFromC());
		assertEquals("the parental level, from the player and in PSR 13", "9/9",
				BDJTitleInfoHelper.getParentalLevelFromC() + "/" + host.getPlayer().getPSRs()[13]);
		// 7 is 1|2|4, one bit for each of the three outcomes in the message.
		assertEquals("unsigned: reads the parental rating, not the audio language, may not write", 7, TestDisc.awaitGPR(3, 7));
	}
}

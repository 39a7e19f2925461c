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
 * Job J31: a signed Xlet with the user-preference permissions reads a preference, writes the user language and the
 * country code to the player and hears both changes; an unsigned Xlet reads only the free preferences and may not
 * write.
 */
public class UserPreferenceManagerTest {
	@Test
	public void signedXletWritesPreferencesToThePlayer() throws Exception {
		File disc = new DiscSigner("CN=Disc Root, O=Test.7fff0001, C=US").makeDisc("preferences");
		Main.start(disc, Files.createTempDirectory("bdj-work").toFile());
		assertEquals("the audio language, from the player", 1, TestDisc.awaitGPR(1, 1));
		assertEquals("both changes heard", 12, TestDisc.awaitGPR(2, 12));
		assertEquals("the player's user language", "fra", BDJTitleInfoHelper.getMostFavourLanguageFromC(1));
		assertEquals("the player's country", "fr", BDJTitleInfoHelper.getCountryFromC());
		assertEquals("unsigned: reads the parental rating, not the audio language, may not write", 7, TestDisc.awaitGPR(3, 7));
	}
}

package org.dvb.io.persistent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import bdhost.DiscSigner;
import bdhost.Main;
import bdhost.TestDisc;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Two signed Xlets of one organisation (disc "apda") use the persistent storage (APDA) and the binding unit
 * data area (BUDA) under the permission checks and the file attributes of CLAPDA.attr. The second Xlet's permission
 * request file writes the organisation id in upper case.
 */
public class PersistentStorageTest {
	static File s_work;

	@BeforeClass
	public static void boot() throws Exception {
		File disc = new DiscSigner("CN=Disc Root, O=Test.7fff0001, C=US").makeDisc("apda");
		s_work = Files.createTempDirectory("bdj-work").toFile();
		Main.start(disc, s_work);
	}

	@Test
	public void xletKeepsItsFilesInItsStorageFolders() throws Exception {
		assertEquals("APDA write, read, attributes; BUDA write; free space", 1 | 2 | 4 | 8 | 32, TestDisc.awaitGPR(20, 63) & ~16);
		File saved = new File(s_work, "ada/7fff0001/4001/save.dat");
		assertEquals("saved", Files.readString(saved.toPath()));
		assertEquals("bound", Files.readString(new File(s_work, "buda/7fff0001/bound.dat").toPath()));
		String attributes = Files.readString(new File(s_work, "ada/CLAPDA.attr").toPath());
		assertTrue(attributes, attributes.contains("7fff00014001000011" + "1null\t" + saved.getPath() + "\n"));
		assertTrue(attributes, attributes.contains("7fff00018888"));
	}

	@Test
	public void accessRightsHoldBetweenApplicationsAndOnTheDisc() throws Exception {
		assertEquals("write on the disc refused", 16, TestDisc.awaitGPR(20, 63) & 16);
		assertEquals("peer: private file refused, opened file read, foreign folder write refused", 7, TestDisc.awaitGPR(21, 7));
		assertTrue(!new File(s_work, "ada/7fff0001/4001/peer.dat").exists());
	}
}

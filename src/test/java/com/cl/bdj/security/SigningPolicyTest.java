package com.cl.bdj.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import bdhost.DiscSigner;
import bdhost.Main;
import bdhost.TestDisc;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import org.bluray.system.RegisterAccess;
import org.junit.Test;

/**
 * The same probe Xlet (disc "policy") runs as an unsigned application, as a signed one with its permission
 * request file, as a signed one whose permission request file names another organisation, and from a JAR signed
 * under another root than the disc's.
 */
public class SigningPolicyTest {
	@Test
	public void onlyTheSignedXletWithItsOwnPermissionRequestFileGetsFileAccess() throws Exception {
		File disc = new DiscSigner("CN=Disc Root, O=Test.7fff0001, C=US").makeDisc("policy");
		// A copy of the same JAR, signed on the next line under another root, so the same probe
		// runs both ways.
		Files.copy(new File(disc, "BDMV/JAR/00000.jar").toPath(), new File(disc, "BDMV/JAR/00001.jar").toPath());
		new DiscSigner("CN=Other Root, O=Test.7fff0001, C=US").sign(disc, "00001", 0x7fff0001);
		File work = Files.createTempDirectory("bdj-work").toFile();
		// Every probe gets the same ada folder as its argument, so the test can look at what it
		// writes.
		String ada = new File(work, "ada").getPath();
		// The args lines must be appended before Main.start reads disc.properties.
		for (String aid : new String[] { "1", "4001", "4002", "4003" }) {
			Files.writeString(new File(disc, "disc.properties").toPath(), "app.7fff0001." + aid + ".args=" + ada + "\n",
					StandardOpenOption.APPEND);
		}
		Main.start(disc, work);

		assertEquals("signed, own PRF: reads the storage root and writes its APDA folder", 7, TestDisc.awaitGPR(11, 7));
		// The signed Xlet with its own PRF writes under ada/7fff0001/4001.
		assertTrue(new File(ada, "7fff0001/4001/probe.txt").exists());
		assertEquals("unsigned: nothing of it", 1, TestDisc.awaitGPR(10, 1));
		assertEquals("signed, PRF of another organisation: no file access", 3, TestDisc.awaitGPR(12, 3));
		// A register that never changes cannot be awaited, so the test sleeps and then checks that
		// GPR 13 is still 0.
		Thread.sleep(500);
		assertEquals("signed under another root: its classes are not loaded", 0, RegisterAccess.getInstance().getGPR(13));
	}
}

package org.bluray.vfs;

import static org.junit.Assert.assertEquals;

import bdhost.DiscSigner;
import bdhost.Main;
import bdhost.TestDisc;

import com.cl.bdj.main.BDJCFacade;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.Signature;
import java.util.Arrays;
import java.util.HexFormat;

import org.junit.BeforeClass;
import org.junit.Test;

import sun.security.util.DerOutputStream;

/**
 * A signed Xlet with bd-vfs (disc "vfs") asks for a VFS update with binding unit manifests in its BUDA folder,
 * signed with the key of the player's binding unit root certificate; the host verifies them with command 22.
 */
public class VFSManagerTest {
	/**
	 * It names the BUDA folder and must match the manifest's discID attribute.
	 */
	static final String DISC_ID = "0000000000000000000000000000e111";
	static Main s_host;
	static String s_dir;
	static String s_mapped;

	@BeforeClass
	public static void boot() throws Exception {
		DiscSigner signer = new DiscSigner("CN=Disc Root, O=Test.7fff0001, C=US");
		File disc = signer.makeDisc("vfs");
		// A self-signed binding unit root; its certificate goes on the disc as buroot.der, and its
		// private key signs the manifests.
		KeyPair bu = DiscSigner.keys();
		Files.write(new File(disc, "buroot.der").toPath(),
				DiscSigner.cert("CN=BU Root, O=BDA, C=US", bu.getPublic(), "CN=BU Root, O=BDA, C=US", bu.getPrivate(), 1).getEncoded());

		File work = Files.createTempDirectory("bdj-work").toFile();
		// The manifests sit in buda/7fff0001/<disc id>; the JARs their BUDAFile names point to sit
		// in buda/7fff0001.
		File dir = new File(work, "buda/7fff0001/" + DISC_ID);
		dir.mkdirs();
		// the manifest's namespace is the default one, without a prefix
		byte[] bumf = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<manifest xmlns=\"urn:BDA:bdmv;manifest\" orgID=\"0x7fff0001\""
				+ " discID=\"0x" + DISC_ID + "\">\n<Asset VPFilename=\"BDMV/JAR/00002.jar\"><BUDAFile name=\"7fff0001/00002.jar\"/></Asset>\n"
				+ "<Asset VPFilename=\"BDMV/JAR/00003.jar\"><BUDAFile name=\"7fff0001/00003.jar\"/></Asset>\n"
				+ "</manifest>\n").getBytes();
		Files.write(new File(dir, "bumf.xml").toPath(), bumf);
		Files.write(new File(dir, "bumf.sf").toPath(), signature(bumf, bu));
		Files.write(new File(dir, "bad.xml").toPath(), bumf);
		// bad.xml is the right manifest but bad.sf signs other bytes, so verification of that pair
		// must fail.
		Files.write(new File(dir, "bad.sf").toPath(), signature("another manifest".getBytes(), bu));
		// the update's 00002.jar; its 00003.jar is missing and fails the player's integrity check
		Files.write(new File(dir.getParentFile(), "00002.jar").toPath(), "PK".getBytes());
		s_dir = dir.getPath() + "/";
		// The host reports request paths under buda/, then the hex SHA-1 of the disc root
		// certificate, then the orgID and the disc id.
		s_mapped = new File(work, "buda").getPath() + "/"
				+ HexFormat.of().formatHex(MessageDigest.getInstance("SHA1").digest(signer.m_root.getEncoded())) + "/7fff0001/" + DISC_ID + "/";
		s_host = Main.start(disc, work);
	}

	/** bumf.sf: the DER BIT STRING of the signature */
	static byte[] signature(byte[] data, KeyPair key) throws Exception {
		Signature s = Signature.getInstance("SHA1withRSA");
		s.initSign(key.getPrivate());
		s.update(data);
		DerOutputStream out = new DerOutputStream();
		out.putBitString(s.sign());
		return out.toByteArray();
	}

	@Test
	public void xletRequestsAnUpdateWithASignedManifest() throws Exception {
		assertEquals("bad signature refused, update prepared, repeated request cancelled", 15, TestDisc.awaitGPR(1, 15));
		// The host's log in order: the repeated request brings the cancel, and the request after
		// it is logged again.
		assertEquals(Arrays.asList("state 1", "state 2", "state 1", "state 2",
				"request " + s_mapped + "bumf.xml " + s_mapped + "bumf.sf true", "cancel", "state 2",
				"request " + s_mapped + "bumf.xml " + s_mapped + "bumf.sf true"), Arrays.asList(s_host.getPlayer().getVFSLog()));
		assertEquals("clip disabled, listed, enabled again, its disc path refused", 15, TestDisc.awaitGPR(3, 15));

		// the update takes effect at the next title: each updated file is checked on its first use
		BDJCFacade.executeCommand(16, new Object[] { "1" });
		s_host.command("title 2");
		// GPR 4 is 1 once 00002.jar has been read in title 2; by then the last log entry holds the
		// return after 00003.jar failed.
		int read = TestDisc.awaitGPR(4, 1);
		String[] log = s_host.getPlayer().getVFSLog();
		assertEquals("00002.jar read, 00003.jar failed and returned to the disc package", "1 request null null false",
				read + " " + log[log.length - 1]);
	}

	@Test
	public void hostVerifiesManifestSignatures() throws Exception {
		// Command 22 gives 0 for a pair that verifies, and -1 for a wrong signature or a missing
		// .sf file.
		assertEquals(0, BDJCFacade.executeCommand(22, new Object[] { s_dir + "bumf.xml", s_dir + "bumf.sf" }));
		assertEquals(-1, BDJCFacade.executeCommand(22, new Object[] { s_dir + "bad.xml", s_dir + "bad.sf" }));
		assertEquals("no signature file", -1, BDJCFacade.executeCommand(22, new Object[] { s_dir + "bumf.xml", s_dir + "none.sf" }));
	}

	@Test
	public void unsignedXletIsRefusedTheVFSManager() throws Exception {
		assertEquals(1, TestDisc.awaitGPR(2, 1));
	}
}

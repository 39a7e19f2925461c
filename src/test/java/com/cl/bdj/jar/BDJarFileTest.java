/*
 * Signs small JARs at test time with DiscSigner and runs BDJarFile.extractJar on them through
 * reflection, to see which entries it reports unsigned. Each test makes a self-signed root and an
 * application certificate issued by it, then writes the two NAMES entries. It then either leaves
 * the JAR intact, changes one entry's bytes, adds an entry after signing, or chains the
 * application certificate to a different root.
 */
package com.cl.bdj.jar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static bdhost.DiscSigner.cert;
import static bdhost.DiscSigner.keys;

import bdhost.DiscSigner;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.jar.JarFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * BD-J JAR signature check (META-INF/SIG-BD00.SF + .RSA) on JARs signed here
 * with a disc root made at test time, as JarAuthenication.extractJar runs it.
 */
public class BDJarFileTest {

	/**
	 * Organization id handed to extractJar; its hex digits match those in the O= field of every
	 * test certificate name.
	 */
	static final int ORG = 0x7fff0001;
	/**
	 * Each entry's content is its own name as bytes, so the two entries have different signed
	 * contents.
	 */
	static final String[] NAMES = { "x/A.class", "x/data.txt" };

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** a JAR signed as a BD-J disc author does; the entry "changed" gets other bytes than were signed */
	static File signedJar(File jar, PrivateKey key, X509Certificate[] chain, String changed) throws Exception {
		Map<String, byte[]> entries = new LinkedHashMap<String, byte[]>();
		for (String n : NAMES) {
			entries.put(n, n.getBytes());
		}
		DiscSigner.write(jar, entries, key, chain, changed);
		return jar;
	}

	/**
	 * Runs the check as JarAuthenication.extractJar does; returns the entries found unsigned.
	 * BDJarFile is package-private and loaded from the boot class path, hence reflection.
	 */
	HashSet extract(File jar, X509Certificate discRoot, String dir) throws Exception {
		Constructor c = Class.forName("com.cl.bdj.jar.BDJarFile").getDeclaredConstructor(String.class, boolean.class);
		Method m = c.getDeclaringClass().getDeclaredMethod("extractJar", X509Certificate.class, String.class, boolean[].class, int.class);
		c.setAccessible(true);
		m.setAccessible(true);
		JarFile file = (JarFile) c.newInstance(jar.getPath(), false);
		// The result is the set of entry names that failed the check, empty when every entry
		// passed.
		HashSet unsigned = (HashSet) m.invoke(file, discRoot, dir, new boolean[] { false, true }, ORG);
		file.close();
		return unsigned;
	}

	/**
	 * ROOT is used as a self-signed name: subject and issuer are the same, and its own private key
	 * signs it; APP is issued under it.
	 */
	static final String ROOT = "CN=Disc Root, O=Studio.7fff0001, C=US";
	static final String APP = "CN=App, O=Studio.7fff0001, C=US";

	@Test
	public void jarSignedUnderDiscRootPasses() throws Exception {
		KeyPair root = keys(), app = keys();
		X509Certificate rootCert = cert(ROOT, root.getPublic(), ROOT, root.getPrivate(), 1);
		X509Certificate appCert = cert(APP, app.getPublic(), ROOT, root.getPrivate(), 2);
		// The chain runs from the application certificate up to the root; null means no entry is
		// altered after signing.
		File jar = signedJar(tmp.newFile("00000.jar"), app.getPrivate(), new X509Certificate[] { appCert, rootCert }, null);
		// The trailing slash lets entry names be appended directly to the folder path, as the
		// existence check below does.
		String dir = tmp.newFolder("00000").getPath() + "/";

		assertEquals(new HashSet(), extract(jar, rootCert, dir));
		// The unpacked file shows that extractJar also writes the entries out under dir.
		assertTrue(new File(dir + "x/data.txt").exists());
	}

	@Test
	public void changedEntryIsRefused() throws Exception {
		KeyPair root = keys(), app = keys();
		X509Certificate rootCert = cert(ROOT, root.getPublic(), ROOT, root.getPrivate(), 1);
		X509Certificate appCert = cert(APP, app.getPublic(), ROOT, root.getPrivate(), 2);
		File jar = signedJar(tmp.newFile("00000.jar"), app.getPrivate(), new X509Certificate[] { appCert, rootCert }, "x/A.class");

		// Only the altered entry is reported; x/data.txt, signed and unchanged, still passes.
		assertEquals(new HashSet(Arrays.asList("x/A.class")), extract(jar, rootCert, tmp.newFolder("00000").getPath() + "/"));
	}

	@Test
	public void fileOutsideManifestIsUnsigned() throws Exception {
		KeyPair root = keys(), app = keys();
		X509Certificate rootCert = cert(ROOT, root.getPublic(), ROOT, root.getPrivate(), 1);
		X509Certificate appCert = cert(APP, app.getPublic(), ROOT, root.getPrivate(), 2);
		File jar = signedJar(tmp.newFile("00000.jar"), app.getPrivate(), new X509Certificate[] { appCert, rootCert }, null);
		// an entry added after signing, in neither the manifest nor the .SF
		try (FileSystem z = FileSystems.newFileSystem(jar.toPath())) {
			Files.write(z.getPath("x/extra.txt"), "extra".getBytes());
		}

		assertEquals(new HashSet(Arrays.asList("x/extra.txt")), extract(jar, rootCert, tmp.newFolder("00000").getPath() + "/"));
	}

	@Test
	public void jarSignedUnderAnotherRootIsRefused() throws Exception {
		KeyPair root = keys(), other = keys(), app = keys();
		String otherRoot = "CN=Other Root, O=Studio.7fff0001, C=US";
		X509Certificate rootCert = cert(ROOT, root.getPublic(), ROOT, root.getPrivate(), 1);
		X509Certificate otherCert = cert(otherRoot, other.getPublic(), otherRoot, other.getPrivate(), 1);
		// The application certificate is issued by the other root, so its chain never reaches
		// rootCert, the disc root given to extractJar.
		X509Certificate appCert = cert(APP, app.getPublic(), otherRoot, other.getPrivate(), 2);
		File jar = signedJar(tmp.newFile("00000.jar"), app.getPrivate(), new X509Certificate[] { appCert, otherCert }, null);

		// containsAll rather than equality: every signed entry must be reported, and further names
		// in the set do not fail the test.
		assertTrue(extract(jar, rootCert, tmp.newFolder("00000").getPath() + "/").containsAll(Arrays.asList(NAMES)));
	}
}

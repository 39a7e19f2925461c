package com.cl.bdj.jar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cl.bdj.security.IssuerAndSerialNumber;
import com.cl.bdj.security.SignatureBlockFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sun.security.pkcs.ContentInfo;
import sun.security.pkcs.PKCS7;
import sun.security.pkcs.SignerInfo;
import sun.security.util.DerOutputStream;
import sun.security.util.DerValue;
import sun.security.x509.AlgorithmId;
import sun.security.x509.CertificateAlgorithmId;
import sun.security.x509.CertificateSerialNumber;
import sun.security.x509.CertificateValidity;
import sun.security.x509.CertificateVersion;
import sun.security.x509.CertificateX509Key;
import sun.security.x509.X500Name;
import sun.security.x509.X509CertImpl;
import sun.security.x509.X509CertInfo;

/**
 * BD-J JAR signature check (META-INF/SIG-BD00.SF + .RSA) on JARs signed here
 * with a disc root made at test time, as JarAuthenication.extractJar runs it.
 */
public class BDJarFileTest {

	static final int ORG = 0x7fff0001;
	static final String[] NAMES = { "x/A.class", "x/data.txt" };

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static KeyPair keys() throws Exception {
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(1024);
		return g.generateKeyPair();
	}

	static X509Certificate cert(String subject, PublicKey key, String issuer, PrivateKey by, long serial) throws Exception {
		X509CertInfo info = new X509CertInfo();
		info.set(X509CertInfo.VERSION, new CertificateVersion(CertificateVersion.V3));
		info.set(X509CertInfo.SERIAL_NUMBER, new CertificateSerialNumber(BigInteger.valueOf(serial)));
		info.set(X509CertInfo.ALGORITHM_ID, new CertificateAlgorithmId(AlgorithmId.get("SHA1withRSA")));
		info.set(X509CertInfo.SUBJECT, new X500Name(subject));
		info.set(X509CertInfo.ISSUER, new X500Name(issuer));
		info.set(X509CertInfo.KEY, new CertificateX509Key(key));
		info.set(X509CertInfo.VALIDITY, new CertificateValidity(new Date(), new Date(System.currentTimeMillis() + 86400000L)));
		X509CertImpl c = new X509CertImpl(info);
		c.sign(by, "SHA1withRSA");
		return c;
	}

	static String sha1(byte[] b) throws Exception {
		return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA1").digest(b));
	}

	/** Writes a JAR signed as a BD-J disc author does; the entry "changed" gets other bytes than were signed. */
	static File signedJar(File jar, PrivateKey key, X509Certificate[] chain, String changed) throws Exception {
		StringBuilder mf = new StringBuilder("Manifest-Version: 1.0\r\n\r\n");
		StringBuilder sections = new StringBuilder();
		for (String n : NAMES) {
			String section = "Name: " + n + "\r\nSHA1-Digest: " + sha1(n.getBytes()) + "\r\n\r\n";
			mf.append(section);
			sections.append("Name: " + n + "\r\nSHA1-Digest: " + sha1(section.getBytes()) + "\r\n\r\n");
		}
		byte[] manifest = mf.toString().getBytes();
		byte[] sf = ("BDJ-Signature-Version: 1.0\r\nSHA1-Digest-Manifest: " + sha1(manifest) + "\r\n\r\n" + sections)
				.getBytes();
		Signature s = Signature.getInstance("SHA1withRSA");
		s.initSign(key);
		s.update(sf);
		SignerInfo si = new SignerInfo(X500Name.asX500Name(chain[0].getIssuerX500Principal()), chain[0].getSerialNumber(),
				AlgorithmId.get("SHA1"), new AlgorithmId(AlgorithmId.RSAEncryption_oid), s.sign());
		ByteArrayOutputStream rsa = new ByteArrayOutputStream();
		new PKCS7(new AlgorithmId[] { AlgorithmId.get("SHA1") }, new ContentInfo(ContentInfo.DATA_OID, null), chain,
				new SignerInfo[] { si }).encodeSignedData(rsa);

		ZipOutputStream z = new ZipOutputStream(new FileOutputStream(jar));
		put(z, "META-INF/MANIFEST.MF", manifest);
		put(z, "META-INF/SIG-BD00.SF", sf);
		put(z, "META-INF/SIG-BD00.RSA", rsa.toByteArray());
		for (String n : NAMES) {
			put(z, n, n.equals(changed) ? "changed".getBytes() : n.getBytes());
		}
		z.close();
		return jar;
	}

	static void put(ZipOutputStream z, String name, byte[] data) throws Exception {
		z.putNextEntry(new ZipEntry(name));
		z.write(data);
		z.closeEntry();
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
		HashSet unsigned = (HashSet) m.invoke(file, discRoot, dir, new boolean[] { false, true }, ORG);
		file.close();
		return unsigned;
	}

	static final String ROOT = "CN=Disc Root, O=Studio.7fff0001, C=US";
	static final String APP = "CN=App, O=Studio.7fff0001, C=US";

	@Test
	public void jarSignedUnderDiscRootPasses() throws Exception {
		KeyPair root = keys(), app = keys();
		X509Certificate rootCert = cert(ROOT, root.getPublic(), ROOT, root.getPrivate(), 1);
		X509Certificate appCert = cert(APP, app.getPublic(), ROOT, root.getPrivate(), 2);
		File jar = signedJar(tmp.newFile("00000.jar"), app.getPrivate(), new X509Certificate[] { appCert, rootCert }, null);
		String dir = tmp.newFolder("00000").getPath() + "/";

		assertEquals(new HashSet(), extract(jar, rootCert, dir));
		assertTrue(new File(dir + "x/data.txt").exists());

		// what BDJAppProxy.loadSignerInfo and CredentialInfo then read from the extracted block
		SignatureBlockFile block = new SignatureBlockFile(dir + "META-INF/SIG-BD00.RSA");
		assertTrue(block.IsSubjectValid(ORG));
		assertFalse(block.IsSubjectValid(ORG + 1));
		DerOutputStream id = new DerOutputStream();
		X500Name.asX500Name(appCert.getIssuerX500Principal()).encode(id);
		id.putInteger(appCert.getSerialNumber());
		IssuerAndSerialNumber grantor = new IssuerAndSerialNumber(new DerValue(DerValue.tag_Sequence, id.toByteArray()).toByteArray());
		assertEquals(appCert, block.getX509Certificate(grantor.getIssuer(), grantor.getSerialNumber()));
	}

	@Test
	public void changedEntryIsRefused() throws Exception {
		KeyPair root = keys(), app = keys();
		X509Certificate rootCert = cert(ROOT, root.getPublic(), ROOT, root.getPrivate(), 1);
		X509Certificate appCert = cert(APP, app.getPublic(), ROOT, root.getPrivate(), 2);
		File jar = signedJar(tmp.newFile("00000.jar"), app.getPrivate(), new X509Certificate[] { appCert, rootCert }, "x/A.class");

		assertEquals(new HashSet(Arrays.asList("x/A.class")), extract(jar, rootCert, tmp.newFolder("00000").getPath() + "/"));
	}

	@Test
	public void jarSignedUnderAnotherRootIsRefused() throws Exception {
		KeyPair root = keys(), other = keys(), app = keys();
		String otherRoot = "CN=Other Root, O=Studio.7fff0001, C=US";
		X509Certificate rootCert = cert(ROOT, root.getPublic(), ROOT, root.getPrivate(), 1);
		X509Certificate otherCert = cert(otherRoot, other.getPublic(), otherRoot, other.getPrivate(), 1);
		X509Certificate appCert = cert(APP, app.getPublic(), otherRoot, other.getPrivate(), 2);
		File jar = signedJar(tmp.newFile("00000.jar"), app.getPrivate(), new X509Certificate[] { appCert, otherCert }, null);

		assertTrue(extract(jar, rootCert, tmp.newFolder("00000").getPath() + "/").containsAll(Arrays.asList(NAMES)));
	}
}

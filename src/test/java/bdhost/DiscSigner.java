/*
 * Makes fresh RSA keys and a self-signed root certificate at construction, then re-signs JARs of a
 * test disc with certificates issued by that root. sign reads a JAR's file entries, issues a new
 * application certificate whose subject carries the organisation in hex, and write rebuilds the
 * JAR with a manifest, a signature file and a PKCS#7 block. makeDisc runs TestDisc.make,
 * installRoot and sign in that order. Certificates and signatures are built with JDK-internal
 * sun.security classes.
 */
package bdhost;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import sun.security.pkcs.ContentInfo;
import sun.security.pkcs.PKCS7;
import sun.security.pkcs.SignerInfo;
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
 * Signs the JARs of a test disc as a disc author does (META-INF/SIG-BD00.SF + .RSA, see BDJarFileTest), under a disc
 * root made here.
 */
public final class DiscSigner {
	/**
	 * The field initializer runs before the constructor body, so the keys exist when the root
	 * certificate is made.
	 */
	public final KeyPair m_rootKeys = keys();
	public final X509Certificate m_root;

	public DiscSigner(String rootName) throws Exception {
		// Self-signed: subject and issuer are both rootName, and the certificate is signed with
		// the root's own private key. The root has serial 1 and application certificates get 2.
		m_root = cert(rootName, m_rootKeys.getPublic(), rootName, m_rootKeys.getPrivate(), 1);
	}

	/** test disc NAME, carrying this root, with its JAR 00000 signed for organisation 7fff0001 */
	public File makeDisc(String name) throws Exception {
		File disc = TestDisc.make(name);
		installRoot(disc);
		sign(disc, "00000", 0x7fff0001);
		return disc;
	}

	/** the disc carries this root as CERTIFICATE/app.discroot.crt */
	public void installRoot(File disc) throws Exception {
		Files.write(new File(disc, "CERTIFICATE/app.discroot.crt").toPath(), m_root.getEncoded());
	}

	/** signs BDMV/JAR/<jarId>.jar of the disc for applications of the organisation org */
	public void sign(File disc, String jarId, int org) throws Exception {
		Map<String, byte[]> entries = new LinkedHashMap<String, byte[]>();
		// Opened with verification off. Directories and old META-INF entries are dropped, so no
		// earlier signature is carried into the rewritten JAR.
		try (JarFile in = new JarFile(new File(disc, "BDMV/JAR/" + jarId + ".jar"), false)) {
			for (Enumeration<? extends ZipEntry> e = in.entries(); e.hasMoreElements();) {
				ZipEntry z = e.nextElement();
				if (!z.getName().startsWith("META-INF/") && !z.isDirectory()) {
					// LinkedHashMap keeps the JAR's entry order, both for the manifest and for the
					// output.
					entries.put(z.getName(), in.getInputStream(z).readAllBytes());
				}
			}
		}
		KeyPair app = keys();
		// For example, org 0x7fff0001 gives "CN=App, O=Test.7fff0001, C=US", since %08x writes
		// eight lowercase hex digits.
		String subject = String.format("CN=App, O=Test.%08x, C=US", org);
		X509Certificate appCert = cert(subject, app.getPublic(), m_root.getSubjectX500Principal().getName(),
				m_rootKeys.getPrivate(), 2);
		// The chain puts the signing certificate first, because write takes the SignerInfo's
		// issuer and serial from chain[0]. A null "changed" means every entry is written as
		// signed.
		write(new File(disc, "BDMV/JAR/" + jarId + ".jar"), entries, app.getPrivate(), new X509Certificate[] { appCert, m_root },
				null);
	}

	public static KeyPair keys() throws Exception {
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		// Each call makes a new 2048-bit pair.
		g.initialize(2048);
		return g.generateKeyPair();
	}

	public static X509Certificate cert(String subject, PublicKey key, String issuer, PrivateKey by, long serial) throws Exception {
		X509CertInfo info = new X509CertInfo();
		info.set(X509CertInfo.VERSION, new CertificateVersion(CertificateVersion.V3));
		info.set(X509CertInfo.SERIAL_NUMBER, new CertificateSerialNumber(BigInteger.valueOf(serial)));
		info.set(X509CertInfo.ALGORITHM_ID, new CertificateAlgorithmId(AlgorithmId.get("SHA1withRSA")));
		info.set(X509CertInfo.SUBJECT, new X500Name(subject));
		info.set(X509CertInfo.ISSUER, new X500Name(issuer));
		info.set(X509CertInfo.KEY, new CertificateX509Key(key));
		// Valid from now for 86400000 ms, which is 24 hours.
		info.set(X509CertInfo.VALIDITY, new CertificateValidity(new Date(), new Date(System.currentTimeMillis() + 86400000L)));
		X509CertImpl c = new X509CertImpl(info);
		c.sign(by, "SHA1withRSA");
		return c;
	}

	static String sha1(byte[] b) throws Exception {
		// Base64 of the SHA-1 digest, the form used in the manifest and the signature file.
		return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA1").digest(b));
	}

	/** writes a JAR signed as a BD-J disc author does; the entry "changed" gets other bytes than were signed */
	public static void write(File jar, Map<String, byte[]> entries, PrivateKey key, X509Certificate[] chain,
			String changed) throws Exception {
		StringBuilder mf = new StringBuilder("Manifest-Version: 1.0\r\n\r\n");
		StringBuilder sf = new StringBuilder();
		for (Map.Entry<String, byte[]> e : entries.entrySet()) {
			// The signature file's digest for an entry is taken over that entry's whole manifest
			// section, including the blank line that ends it. A section whose bytes differ breaks
			// that entry's check.
			String section = "Name: " + e.getKey() + "\r\nSHA1-Digest: " + sha1(e.getValue()) + "\r\n\r\n";
			mf.append(section);
			sf.append("Name: " + e.getKey() + "\r\nSHA1-Digest: " + sha1(section.getBytes()) + "\r\n\r\n");
		}
		byte[] manifest = mf.toString().getBytes();
		// The header digests the whole manifest, so it must hash exactly the bytes written as
		// META-INF/MANIFEST.MF.
		byte[] sfBytes = ("BDJ-Signature-Version: 1.0\r\nSHA1-Digest-Manifest: " + sha1(manifest) + "\r\n\r\n" + sf).getBytes();
		Signature s = Signature.getInstance("SHA1withRSA");
		s.initSign(key);
		s.update(sfBytes);
		SignerInfo si = new SignerInfo(X500Name.asX500Name(chain[0].getIssuerX500Principal()), chain[0].getSerialNumber(),
				AlgorithmId.get("SHA1"), new AlgorithmId(AlgorithmId.RSAEncryption_oid), s.sign());
		ByteArrayOutputStream rsa = new ByteArrayOutputStream();
		// The ContentInfo carries no data, so the PKCS#7 block holds only the certificate chain
		// and the signature over the signature-file bytes.
		new PKCS7(new AlgorithmId[] { AlgorithmId.get("SHA1") }, new ContentInfo(ContentInfo.DATA_OID, null), chain,
				new SignerInfo[] { si }).encodeSignedData(rsa);
		// This overwrites the source JAR, which works because sign has already read every entry
		// into memory and closed the JarFile.
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(jar))) {
			put(z, "META-INF/MANIFEST.MF", manifest);
			put(z, "META-INF/SIG-BD00.SF", sfBytes);
			put(z, "META-INF/SIG-BD00.RSA", rsa.toByteArray());
			for (Map.Entry<String, byte[]> e : entries.entrySet()) {
				// The named entry is written as the bytes of "changed", so its digest no longer
				// matches the manifest.
				put(z, e.getKey(), e.getKey().equals(changed) ? "changed".getBytes() : e.getValue());
			}
		}
	}

	static void put(ZipOutputStream z, String name, byte[] data) throws Exception {
		z.putNextEntry(new ZipEntry(name));
		z.write(data);
		z.closeEntry();
	}
}

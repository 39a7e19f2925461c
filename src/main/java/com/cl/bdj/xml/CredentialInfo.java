/*
 * Holds one credential's fields and checks its signature. verifySignature decodes
 * m_certchainfileid into an issuer and serial number and looks up the grantor certificate in the
 * context's signer info. The certificate's organization name must end in the grantor id. When
 * m_grantorHash is unset it is derived from the root certificate, then the signed byte string is
 * rebuilt and m_signature is verified against it. The result is cached until resetDigest clears
 * m_Digest. One static SHA-1 digest, created by the first constructor, serves all instances.
 */
package com.cl.bdj.xml;

import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.helper.AppsDatabaseHelper;
import com.cl.bdj.security.IssuerAndSerialNumber;
import com.cl.bdj.util.BDJTrace;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

import java.util.Base64;
import sun.security.x509.X500Name;

public final class CredentialInfo {
	private boolean m_Debug = false;
	public int m_grantorid = -1;
	public byte m_usage = (byte) -1;
	public ArrayList m_ReadPermList = new ArrayList();
	public ArrayList m_WritePermList = new ArrayList();
	public String m_expirationdate = null;
	public ArrayList m_FileList = new ArrayList();
	public String m_certchainfileid = null;
	public String m_grantorHash = null;
	public String m_signature = null;
	public int m_credentialID = -1;
	private String m_Digest = null;
	private boolean m_Verified = false;
	/**
	 * Shared by every instance; set by the first constructor and left null if SHA-1 cannot be
	 * obtained.
	 */
	private static MessageDigest md = null;

	// searching root certificate from signer's intermediate certificate
	public static X509Certificate findRootCertificate(X509Certificate cert,
			X509Certificate certs[]) {
		// if cert is root, return itself
		// Root cert: issuerDN equals subjectDN, verify digital signature by
		// itself.
		if (cert.getIssuerDN().equals(cert.getSubjectDN())) {
			// A self-signed certificate is returned only if its signature verifies with its own
			// key; otherwise the result is null.
			try {
				cert.verify(cert.getPublicKey());
				return cert;
			} catch (Exception e) {
				BDJTrace.error("verify failed due to exception " + e + ", "
						+ e.getMessage() + ", return null");
				return null;
			}
		}
		// The first certificate whose subject is cert's issuer must have signed cert, and the walk
		// continues from it, so A issued by B issued by self-signed C returns C.
		for (int i = 0; i < certs.length; i++) {
			// if issuer name is same
			if (cert.getIssuerDN().equals(certs[i].getSubjectDN())) {
				try {
					cert.verify(certs[i].getPublicKey());
					// start recursion
					return findRootCertificate(certs[i], certs);
				} catch (Exception e) {
					BDJTrace.error("verify failed due to exception " + e + ", "
							+ e.getMessage() + ", return null");
					return null;
				}
			}
		}
		// issuer not found among the certificates, just return cert
		return cert;
	}

	private static byte[] intToByteArray(int value) {
		// Counts significant bits to get n, the bytes to fill. For 0x1234 there are 19 leading
		// zeros, so n = 21/8 = 2.
		int zeros = numberOfLeadingZeros(value < 0 ? ~value : value);
		// make bit number to byte
		int n = (40 - zeros) / 8; // The number of bytes to decide the output
									// array length
		byte[] array = new byte[4];
		int i;

		// Fills from the end in big-endian order, so 0x1234 becomes 00 00 12 34 and bytes past n
		// stay zero.
		for (i = 0; i < n; i++) {
			array[array.length - (i + 1)] = (byte) (value >>> (i * 8));
		}
		return array;
	}

	/**
	 * Binary search over halving windows. For i = 1 the four checks add 16, 8, 4 and 2 to n, then
	 * the top bit is 0, giving 31.
	 */
	private static int numberOfLeadingZeros(int i) {
		if (i == 0)
			return 32;
		int n = 1;
		if (i >>> 16 == 0) {
			n += 16;
			i <<= 16;
		}
		if (i >>> 24 == 0) {
			n += 8;
			i <<= 8;
		}
		if (i >>> 28 == 0) {
			n += 4;
			i <<= 4;
		}
		if (i >>> 30 == 0) {
			n += 2;
			i <<= 2;
		}
		n -= i >>> 31;
		return n;
	}

	public CredentialInfo() {
		// Lazily creates the shared digest; later instances reuse it.
		if (null == md) {
			try {
				md = MessageDigest.getInstance("SHA-1");
			} catch (Exception e) {
				BDJTrace.printStack(e.getStackTrace());
			}
		}
	}

	public X509Certificate getGrantorCertificate(MainXletContext middletoncontext)
			throws IOException {
		// The decoded MIME Base64 bytes give the issuer and serial number that select the grantor
		// certificate, which is then walked to its root.
		IssuerAndSerialNumber rs_grantorIssuerAndSN = new IssuerAndSerialNumber(
				Base64.getMimeDecoder().decode(m_certchainfileid));
		X509Certificate cert = middletoncontext.getSignerInfo()
				.getX509Certificate(rs_grantorIssuerAndSN.getIssuer(),
						rs_grantorIssuerAndSN.getSerialNumber());
		X509Certificate rootCertificate = findRootCertificate(cert, middletoncontext
				.getSignerInfo().getCertificates());
		return rootCertificate;
	}

	public void resetDigest() {
		m_Digest = null;
	}

	public void setGrantorHash(String hash) {
		m_grantorHash = hash;
	}

	public boolean verifySignature(int appiID, int prefix,
			MainXletContext iiMiddleton) throws Exception {
		boolean result = false;
		IssuerAndSerialNumber rs_grantorIssuerAndSN = new IssuerAndSerialNumber(
				Base64.getMimeDecoder().decode(m_certchainfileid));
		X509Certificate cert = iiMiddleton.getSignerInfo()
				.getX509Certificate(rs_grantorIssuerAndSN.getIssuer(),
						rs_grantorIssuerAndSN.getSerialNumber());
		if (!verifyCertificate(cert)) {
			if (m_Debug)
				BDJTrace.error("verify certificate failed, return false");
			return false;
		}

		// Unless setGrantorHash supplied it, the grantor hash is the Base64 SHA-1 of the chain's
		// root; a failed chain check yields false.
		if (null == m_grantorHash) {
			MessageDigest sha1 = MessageDigest.getInstance("SHA1");
			X509Certificate rootCertificate = findRootCertificate(cert, iiMiddleton
					.getSignerInfo().getCertificates());
			if (rootCertificate == null)
				return false;
			m_grantorHash = Base64.getEncoder().encodeToString(sha1.digest(rootCertificate
					.getEncoded()));
		}

		// Runs once per digest; later calls return the cached m_Verified without verifying again.
		if (null == m_Digest) {
			// build the signed credential data and check it against the signature
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			// credential
			buffer.write(m_usage);
			// appiID takes 4 big-endian bytes, but only the low 2 bytes of prefix are written:
			// 0x1234 gives 12 34.
			buffer.write(intToByteArray(appiID));
			buffer.write(intToByteArray(prefix), 2, 2);
			// Uses the shared static digest, so a constructor must have created md.
			buffer.write( md.digest( AppsDatabaseHelper.getCurrentRootCert() ) );
			buffer.write(intToByteArray(m_grantorid));
			buffer.write(Base64.getMimeDecoder().decode(m_grantorHash));
			buffer.write(m_expirationdate.getBytes());
			// The read and write permission lists need at least as many entries as m_FileList, or
			// get throws. Each file name is preceded by its length in 2 bytes.
			for (int i = 0; i < m_FileList.size(); i++) {
				buffer.write(((String) m_ReadPermList.get(i)).getBytes());
				buffer.write(((String) m_WritePermList.get(i)).getBytes());
				buffer.write(intToByteArray(((String) m_FileList.get(i)).length()),
						2, 2);
				buffer.write(((String) m_FileList.get(i)).getBytes());
			}
			// Verifies with the grantor certificate's public key, using the certificate's own
			// signature algorithm name.
			Signature rs_verify = Signature.getInstance(cert.getSigAlgName());
			rs_verify.initVerify(cert);
			byte dig[] = buffer.toByteArray();
			buffer.close();
			rs_verify.update(dig);
			result = rs_verify.verify(Base64.getMimeDecoder()
					.decode(m_signature));
			// Setting m_Digest marks the check as done until resetDigest.
			m_Digest = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA1")
					.digest(dig));
			m_Verified = result;
		}

		// until resetDigest, the signature checked last time stands
		return m_Verified;
	}

	private boolean verifyCertificate(X509Certificate cert) {
		int idx = 0;
		try {
			String strOrganizationId = "";
			try {
				String sDN = cert.getSubjectX500Principal().getName();
				X500Name x500Name = new X500Name(sDN);
				strOrganizationId = x500Name.getOrganization();
				if (0 == strOrganizationId.length())
					return false;
			} catch (Exception e) {
				return false;
			}

			// The organization name must end with a dot and exactly 8 hex digits. For example,
			// "x.0000002A" yields 42, which must equal m_grantorid.
			idx = strOrganizationId.lastIndexOf(".");
			if (idx == -1)
				return false;
			strOrganizationId = strOrganizationId.substring(idx + 1);

			if (strOrganizationId.length() != 8) {
				return false;
			}
			if (strOrganizationId.equals("")) {
				return false;
			}
			// Parsing as a long accepts values above 7FFFFFFF, and the cast keeps the low 32 bits,
			// so FFFFFFFF becomes -1.
			int nOrganizationIdActual = (int) Long.parseLong(strOrganizationId, 16);
			if (m_grantorid != nOrganizationIdActual) {
				if (m_Debug)
					BDJTrace
							.info("{Xlet, Disc}organization_id does not equal to the organization_id part of subject field's organizationName");
				return false;
			}
		} catch (Exception e) {
			if (m_Debug)
				BDJTrace.printStack(e.getStackTrace());
			return false;
		}
		return true;
	}
}

/*
 * Parses a PKCS#7 signature block file once, in the constructor, and then answers questions about
 * it. It checks whether the block's single signer certificate carries the expected organization
 * id, and it returns either all of the block's certificates or the one matching an issuer and
 * serial number.
 */
package com.cl.bdj.security;

import com.cl.bdj.util.BDJTrace;

import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.cert.X509Certificate;

import sun.security.pkcs.PKCS7;
import sun.security.pkcs.SignerInfo;
import sun.security.x509.X500Name;

/**
 * The PKCS#7 signature block (META-INF/SIG-BDxx.RSA) of a signed Xlet JAR,
 * as extracted after BDJarFile has checked it against the disc root.
 */
public class SignatureBlockFile {

    private PKCS7 m_pkcs7;

    public SignatureBlockFile(String pathOfSigBlockFile) throws IOException {
        FileInputStream in = new FileInputStream(pathOfSigBlockFile);
        try {
            // The stream is closed in finally even when parsing fails; the parse error still
            // reaches the caller as an IOException.
            m_pkcs7 = new PKCS7(in);
        } finally {
            in.close();
        }
    }

    /**
     * The signer's subject organizationName must end with "." and the
     * organization id as 8 hex digits.
     */
    public boolean IsSubjectValid(int orgId) {
        try {
            SignerInfo[] signers = m_pkcs7.getSignerInfos();
            // Only a block with exactly one signer can be valid; a block with no signers or with
            // several is rejected.
            if ((null == signers) || (1 != signers.length)) {
                return false;
            }
            X509Certificate signer = signers[0].getCertificate(m_pkcs7);
            if (null == signer) {
                return false;
            }
            String org = new X500Name(signer.getSubjectX500Principal().getName()).getOrganization();
            int index = (null == org) ? -1 : org.lastIndexOf('.');
            // The text after the last dot must be exactly 8 characters long; e.g.
            // "Studio.0000ABCD" passes this check and "Studio.ABCD" fails.
            if ((-1 == index) || (8 != org.length() - index - 1)) {
                return false;
            }
            // The digits are parsed as a long and then cast to int, so an id with the top bit set,
            // such as FFFFFFFF, equals a negative orgId such as -1. Non-hex text throws and ends
            // in false below.
            return (int) Long.parseLong(org.substring(index + 1), 16) == orgId;
        } catch (Exception e) {
            BDJTrace.printStack(e.getStackTrace());
            return false;
        }
    }

    public X509Certificate[] getCertificates() {
        return m_pkcs7.getCertificates();
    }

    public X509Certificate getX509Certificate(X500Name issuer, BigInteger serialNumber) {
        return m_pkcs7.getCertificate(serialNumber, issuer);
    }
}

package com.cl.bdj.security;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * CERTIFICATE/online.crt: the X.509 certificate of the content owner, issued
 * with the BDA key. It holds the owner's public key; its serial number is the
 * owner id that online.crl revokes.
 */
public class OnlineCertificate {

    private X509Certificate m_cert;

    public OnlineCertificate(byte[] onlineCrt) throws Exception {
        m_cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(onlineCrt));
    }

    /** True if the certificate is signed with the BDA key. */
    public boolean verify() throws Exception {
        return BDJSecurityUtil.verifyWithBDAPublicKey(m_cert.getTBSCertificate(), m_cert.getSignature());
    }

    public PublicKey getOwnerPublicKey() {
        return m_cert.getPublicKey();
    }

    public BigInteger getOwnerID() {
        return m_cert.getSerialNumber();
    }
}

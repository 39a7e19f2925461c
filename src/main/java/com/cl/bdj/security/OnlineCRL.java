package com.cl.bdj.security;

import com.cl.bdj.util.BDJTrace;
import com.cl.bdj.util.URLUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;

/**
 * CERTIFICATE/online.crl: the X.509 list of revoked online certificates,
 * issued with the BDA key. The newer of the disc's list and the player's
 * cached copy is used; a newer disc list replaces the cache.
 */
public class OnlineCRL {

    private X509CRL m_crl;

    public OnlineCRL(File crlCache, File crlSource) throws Exception {
        X509CRL cached = null;
        try {
            if (crlCache.exists()) {
                cached = load(URLUtil.readBytes(new FileInputStream(crlCache)));
            }
        } catch (Exception e) {
            BDJTrace.error("cached online.crl ignored: " + e);
        }
        byte[] source = crlSource.exists() ? URLUtil.readBytes(new FileInputStream(crlSource)) : null;
        X509CRL disc = (null == source) ? null : load(source);

        if ((null != disc) && ((null == cached) || disc.getThisUpdate().after(cached.getThisUpdate()))) {
            m_crl = disc;
            try {
                crlCache.getParentFile().mkdirs();
                FileOutputStream out = new FileOutputStream(crlCache);
                try {
                    out.write(source);
                } finally {
                    out.close();
                }
            } catch (Exception e) {
                BDJTrace.error("online.crl not cached: " + e);
            }
        } else {
            m_crl = cached;
        }
        if (null == m_crl) {
            throw new SecurityException("no valid online.crl");
        }
    }

    public boolean isRevoked(BigInteger ownerID) {
        return null != m_crl.getRevokedCertificate(ownerID);
    }

    /** Parses a CRL and refuses it unless it is signed with the BDA key. */
    private static X509CRL load(byte[] data) throws Exception {
        X509CRL crl = (X509CRL) CertificateFactory.getInstance("X.509")
                .generateCRL(new ByteArrayInputStream(data));
        if (!BDJSecurityUtil.verifyWithBDAPublicKey(crl.getTBSCertList(), crl.getSignature())) {
            throw new SecurityException("online.crl is not signed with the BDA key");
        }
        return crl;
    }
}

package com.cl.bdj.security;

import com.cl.bdj.util.BDJTrace;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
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
				cached = load(Files.readAllBytes(crlCache.toPath()));
			}
		} catch (Exception e) {
			BDJTrace.error("cached online.crl ignored: " + e);
		}
		byte[] source = crlSource.exists() ? Files.readAllBytes(crlSource.toPath()) : null;
		X509CRL disc = (null == source) ? null : load(source);

		if ((null != disc) && ((null == cached) || disc.getThisUpdate().after(cached.getThisUpdate()))) {
			m_crl = disc;
			try {
				crlCache.getParentFile().mkdirs();
				Files.write(crlCache.toPath(), source);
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

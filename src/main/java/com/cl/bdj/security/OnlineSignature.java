package com.cl.bdj.security;

import java.security.PublicKey;
import java.security.Signature;

import sun.security.util.DerInputStream;

/**
 * CERTIFICATE/online.sig: the content owner's SHA1withRSA signature of
 * app.discroot.crt, as a DER BIT STRING (like bumf.sf).
 */
public class OnlineSignature {

    private byte[] m_signature;

    public OnlineSignature(byte[] onlineSig) throws Exception {
        m_signature = new DerInputStream(onlineSig).getBitString();
    }

    /** True if the owner key signed this disc root certificate. */
    public boolean verify(byte[] appDiscRootCrt, PublicKey ownerPublicKey) throws Exception {
        Signature verifier = Signature.getInstance("SHA1withRSA");
        verifier.initVerify(ownerPublicKey);
        verifier.update(appDiscRootCrt);
        return verifier.verify(m_signature);
    }
}

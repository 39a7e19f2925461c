package com.cl.bdj.security;

import java.math.BigInteger;

/**
 * RSA public key given by its modulus and public exponent
 * (the BDA key of BDJSecurityUtil.verifyWithBDAPublicKey).
 */
class RSAPublicKey implements java.security.interfaces.RSAPublicKey {

    private BigInteger m_modulus;
    private BigInteger m_exponent;

    RSAPublicKey(BigInteger modulus, BigInteger exponent) {
        m_modulus = modulus;
        m_exponent = exponent;
    }

    public BigInteger getModulus() {
        return m_modulus;
    }

    public BigInteger getPublicExponent() {
        return m_exponent;
    }

    public String getAlgorithm() {
        return "RSA";
    }

    public String getFormat() {
        return null;
    }

    public byte[] getEncoded() {
        return null;
    }
}

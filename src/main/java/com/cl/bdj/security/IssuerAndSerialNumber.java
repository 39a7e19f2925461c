/*
 * Decodes a DER SEQUENCE that holds an X.500 issuer name followed by an INTEGER serial number,
 * which together identify one certificate. Parsing happens once, in the constructor.
 */
package com.cl.bdj.security;

import java.io.IOException;
import java.math.BigInteger;

import sun.security.util.DerValue;
import sun.security.x509.X500Name;

/**
 * DER IssuerAndSerialNumber (PKCS#7): names the certificate that granted a
 * credential of a permission request file.
 */
public class IssuerAndSerialNumber {

    private X500Name m_issuer;
    private BigInteger m_serialNumber;

    public IssuerAndSerialNumber(byte[] derEncoded) throws IOException {
        DerValue sequence = new DerValue(derEncoded);
        if (sequence.tag != DerValue.tag_Sequence) {
            throw new IOException("IssuerAndSerialNumber is not a SEQUENCE");
        }
        // The contents are read in order, name first and serial number second; if an element is
        // not of the expected type, the DER parser throws IOException.
        m_issuer = new X500Name(sequence.data.getDerValue());
        m_serialNumber = sequence.data.getBigInteger();
    }

    public X500Name getIssuer() {
        return m_issuer;
    }

    public BigInteger getSerialNumber() {
        return m_serialNumber;
    }
}

package com.cl.bdj.security;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import org.junit.Test;

import sun.security.util.DerOutputStream;

/**
 * online.sig of BDJCFacade.checkOnlineCapability: the content owner's signature
 * of app.discroot.crt, checked with the owner key of online.crt.
 * (online.crt and online.crl are checked with the BDA key, which is a placeholder in
 * BDJSecurityUtil; their refusal logs through BDJTrace, which needs the native player.)
 */
public class OnlineSignatureTest {

	@Test
	public void onlineSignatureBindsDiscRootToOwner() throws Exception {
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(1024);
		KeyPair owner = g.generateKeyPair();
		byte[] discRoot = "app.discroot.crt".getBytes();
		Signature s = Signature.getInstance("SHA1withRSA");
		s.initSign(owner.getPrivate());
		s.update(discRoot);
		DerOutputStream sig = new DerOutputStream();
		sig.putBitString(s.sign());
		OnlineSignature onlineSig = new OnlineSignature(sig.toByteArray());

		assertTrue(onlineSig.verify(discRoot, owner.getPublic()));
		assertFalse(onlineSig.verify("other.discroot.crt".getBytes(), owner.getPublic()));
		assertFalse(onlineSig.verify(discRoot, g.generateKeyPair().getPublic()));
	}
}

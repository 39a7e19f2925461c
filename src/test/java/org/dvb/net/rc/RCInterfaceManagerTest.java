package org.dvb.net.rc;

import static org.junit.Assert.assertEquals;

import bdhost.TestDisc;

import org.bluray.system.RegisterAccess;
import org.junit.Test;

/** An Xlet (disc "rc") asks for the return channel interfaces: the platform offers one, permanently there. */
public class RCInterfaceManagerTest {
	@Test
	public void xletFindsOneReturnChannelInterface() throws Exception {
		TestDisc.boot("rc");
		assertEquals(1, TestDisc.awaitGPR(1, 1));
		// GPR 1 holds the single interface found, GPR 2 that it is permanently there.
		assertEquals(1, RegisterAccess.getInstance().getGPR(2));
	}
}

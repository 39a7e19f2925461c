package com.cl.bdj.main;

import static org.junit.Assert.assertEquals;

import bdhost.DiscSigner;
import bdhost.Main;
import bdhost.TestDisc;

import com.cl.bdj.security.BDJSecurityManager;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.security.KeyPair;

import org.bluray.system.RegisterAccess;
import org.junit.Test;

/**
 * A disc (disc "online") whose online certificate is not valid, in a player whose user has not approved
 * network access: the user is told so at the title's start, and a signed Xlet whose permission request file names the
 * loopback host gets its connection only once the player sends the user's approval (command 21).
 */
public class OnlineCapabilityTest {
	@Test
	public void invalidOnlineCertificateLeavesTheNetworkToTheUser() throws Exception {
		File disc = new DiscSigner("CN=Disc Root, O=Test.7fff0001, C=US").makeDisc("online");
		KeyPair owner = DiscSigner.keys();
		// A self-signed owner certificate, with a signature and a revocation list that do not
		// parse, makes the online certificate invalid.
		Files.write(new File(disc, "CERTIFICATE/online.crt").toPath(),
				DiscSigner.cert("CN=Owner, O=Studio, C=US", owner.getPublic(), "CN=Owner, O=Studio, C=US", owner.getPrivate(), 7).getEncoded());
		Files.write(new File(disc, "CERTIFICATE/online.sig").toPath(), "not a signature".getBytes());
		Files.write(new File(disc, "CERTIFICATE/online.crl").toPath(), "not a list".getBytes());
		// Started directly, since the disc comes from DiscSigner and not from TestDisc.make.
		Main host = Main.start(disc, Files.createTempDirectory("bdj-work").toFile());
		assertEquals("the user was told", 1, host.getPlayer().getInvalidOnlineCertificateNotices());

		// Port 0 takes a free port, on the loopback address only, which the permission request
		// file names.
		try (ServerSocket server = new ServerSocket(0, 10, InetAddress.getLoopbackAddress())) {
			// The port must be in GPR 31 before GPR 30 tells the Xlet to try.
			RegisterAccess.getInstance().setGPR(31, server.getLocalPort());
			RegisterAccess.getInstance().setGPR(30, 1);
			assertEquals("signed: refused before the user approves", 12, TestDisc.awaitGPR(33, 12));

			BDJCFacade.executeCommand(21, new Object[] { "1" });
			// Waits up to 1 s for the approval to land, so the second try sees it.
			for (int i = 0; i < 100 && !BDJSecurityManager.UserApproveNetwork; i++) {
				Thread.sleep(10);
			}
			RegisterAccess.getInstance().setGPR(30, 2);
			assertEquals("signed: connected once approved", 21, TestDisc.awaitGPR(33, 21));
			// The unsigned Xlet stays refused even after the user approves.
			assertEquals("unsigned: refused", 22, TestDisc.awaitGPR(32, 22));
		}
	}
}

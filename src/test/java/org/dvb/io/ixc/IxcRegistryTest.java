/*
 * Boots disc "ixc" once and waits until the Xlets have gone through both the calls and the refused
 * cases. Both tests then only read the registers the Xlets left.
 */
package org.dvb.io.ixc;

import static org.junit.Assert.assertEquals;

import bdhost.TestDisc;

import org.bluray.system.RegisterAccess;
import org.junit.BeforeClass;
import org.junit.Test;

/** One Xlet binds a remote object, another looks it up and calls it, until the exporter ends (disc "ixc"). */
public class IxcRegistryTest {
	@BeforeClass
	public static void boot() throws Exception {
		TestDisc.boot("ixc");
		// 31 has all five refusal bits set, so the tests read settled registers whatever order
		// they run in.
		TestDisc.awaitGPR(44, 31);
	}

	@Test
	public void xletCallsAnotherThroughTheRegistry() throws Exception {
		RegisterAccess r = RegisterAccess.getInstance();
		assertEquals("add(2, 3)", 5, r.getGPR(41));
		assertEquals("ran in the exporter's thread group", 1, r.getGPR(42));
		assertEquals("RemoteException once the exporter is gone", 1, r.getGPR(43));
	}

	@Test
	public void registryRefusesWhatItsRulesForbid() throws Exception {
		// Each bit stands for one refused case, so each check masks out its own bit.
		int refused = RegisterAccess.getInstance().getGPR(44);
		assertEquals("name bound twice", 1, refused & 1);
		assertEquals("name without /org/app/", 2, refused & 2);
		assertEquals("unbound name", 4, refused & 4);
		assertEquals("method without RemoteException", 8, refused & 8);
		assertEquals("names of an ended exporter", 16, refused & 16);
	}
}

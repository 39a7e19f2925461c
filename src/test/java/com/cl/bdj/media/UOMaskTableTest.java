package com.cl.bdj.media;

import static org.junit.Assert.assertEquals;

import bdhost.TestDisc;

import com.cl.bdj.main.BDJCFacade;

import org.junit.Test;

/** An Xlet follows the UO mask table of the playing play item and hears of a masked user operation. */
public class UOMaskTableTest {
	@Test
	public void maskTableFollowsThePlayItemAndMaskedOperationsAreReported() throws Exception {
		TestDisc.boot("uomask");
		assertEquals("table of play item 1 masks operation 5", 6, TestDisc.awaitGPR(1, 6));
		// the player refuses user operation 5 and tells BD-J
		BDJCFacade.executeCommand(15, new Object[] { "4", "5", "0" });
		// The Xlet's UOMaskedEvent for operation 5 reports 6 in GPR 2.
		assertEquals("UOMaskedEvent", 6, TestDisc.awaitGPR(2, 6));
	}
}

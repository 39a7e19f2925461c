package com.cl.bdj.titleinfo;

import static org.junit.Assert.assertEquals;

import bdhost.TestDisc;

import org.junit.Test;

/**
 * An Xlet reads the titles, playlists, play items, components and the update time of the disc through
 * SIManager, Title, PlayList, PlayItem and ServiceDetails; a playlist that is not there is DATA_UNAVAILABLE.
 */
public class SIManagerImpTest {
	@Test
	public void xletReadsTitleAndPlayListInformation() throws Exception {
		TestDisc.boot("siinfo");
		assertEquals("two titles", 2, TestDisc.awaitGPR(1, 2));
		// Each register carries the facts in its message as one decimal number; the values come
		// from the disc "siinfo", so changing that disc changes them.
		assertEquals("title 2: BD-J movie, playlists 00001 and 00002", 1200002, TestDisc.awaitGPR(2, 1200002));
		assertEquals("playlist 00001: 2 play items, 3 components, English AVC video", 2031, TestDisc.awaitGPR(3, 2031));
		assertEquals("playlist 00009: DATA_UNAVAILABLE", 1, TestDisc.awaitGPR(4, 1));
		// The update time is written as yyyymmdd: 2011/07/15 is 20110715.
		assertEquals("title 2 updated with its newest playlist, 2011/07/15", 20110715, TestDisc.awaitGPR(5, 20110715));
	}
}

package org.bluray.system;

import static org.junit.Assert.assertEquals;

import bdhost.TestDisc;

import org.junit.Test;

/** An Xlet reads a PSR and writes GPRs; the register numbers outside the allowed ranges are refused. */
public class RegisterAccessTest {
	@Test
	public void xletReadsThePlayerRegistersWithinTheAllowedRanges() throws Exception {
		TestDisc.boot("registers");
		assertEquals("PSR 4, the title, read into GPR 1", 1, TestDisc.awaitGPR(1, 1));
		// 15 is 1|2|4|8, one bit for each of the four refusals in the message.
		assertEquals("PSR 9, PSR 21 (PSR 31 without 0x100000), PSR 62 and GPR 4096 refused", 15, TestDisc.awaitGPR(2, 15));
	}
}

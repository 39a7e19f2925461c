package org.dvb.lang;

import static org.junit.Assert.assertEquals;

import bdhost.TestDisc;

import org.junit.Test;

/** An Xlet loads a class from a JAR through a DVBClassLoader and runs it. */
public class DVBClassLoaderTest {
	@Test
	public void xletLoadsAndRunsAClassFromAUrl() throws Exception {
		TestDisc.boot("dvbcl");
		// GPR 80 shows the class belongs to the DVBClassLoader itself; GPR 81 shows it ran.
		assertEquals("a class of the DVBClassLoader's own", 1, TestDisc.awaitGPR(80, 1));
		assertEquals("run", 1, TestDisc.awaitGPR(81, 1));
	}
}

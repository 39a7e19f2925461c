/*
 * Starts the unsigned disc "dvbtest" in a fresh work folder and waits for the Xlet's signal. It
 * then checks the text appended to the output file and the attribute entries recorded for that
 * file and its folder.
 */
package org.dvb.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import bdhost.Main;
import bdhost.TestDisc;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** An unsigned Xlet (disc "dvbtest") reports conformance results, which land in its organisation's APDA folder. */
public class DVBTestResultTest {
	@Test
	public void resultsAreAppendedToTheOrganisationsOutputFile() throws Exception {
		File work = Files.createTempDirectory("bdj-work").toFile();
		Main.start(TestDisc.make("dvbtest"), work);
		assertEquals(1, TestDisc.awaitGPR(1, 1));

		File output = new File(work, "ada/7fff0001/DVBTestOutput.txt");
		// Each result is one line, a name and a value joined by '#'.
		assertEquals("T1#0\nT2#-1\n", Files.readString(output.toPath()));
		String attributes = Files.readString(new File(work, "ada/CLAPDA.attr").toPath());
		// The folder and the file each get their own entry, and each entry ends in a tab and its
		// path.
		assertTrue(attributes, attributes.contains("7fff00018888101100" + "1null\t" + output.getParent() + "\n"));
		assertTrue(attributes, attributes.contains("7fff00010001111111" + "1null\t" + output.getPath() + "\n"));
	}
}

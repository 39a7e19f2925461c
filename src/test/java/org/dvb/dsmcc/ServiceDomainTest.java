/*
 * Builds disc "dsmcc" and adds a JAR whose manifest names a stream description entry. It then
 * starts the host and waits for the Xlet to report, one bit per check, that it mounted that JAR
 * and read its files.
 */
package org.dvb.dsmcc;

import static org.junit.Assert.assertEquals;

import bdhost.Main;
import bdhost.TestDisc;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.Test;

/** An Xlet (disc "dsmcc") mounts a second JAR of the application cache and reads its files. */
public class ServiceDomainTest {
	@Test
	public void xletMountsACachedJarAndReadsItsFiles() throws Exception {
		// The disc is only built here, not started, so the extra JAR is on it before the host
		// starts.
		File disc = TestDisc.make("dsmcc");
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		// Names an entry that the loop below writes into the same JAR.
		manifest.getMainAttributes().putValue("DSMCC-StreamDescription", "data/s.dat");
		try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(disc, "BDMV/JAR/00001.jar")), manifest)) {
			for (String name : new String[] { "data/a.txt", "data/s.dat" }) {
				jar.putNextEntry(new JarEntry(name));
				jar.write("carousel".getBytes());
			}
		}
		Main.start(disc, Files.createTempDirectory("bdj-work").toFile());

		// Five flags, 1 to 16, sum to 31; awaitGPR waits for that value.
		assertEquals(1 | 2 | 4 | 8 | 16, TestDisc.awaitGPR(1, 31));
	}
}

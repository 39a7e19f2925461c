package bdhost;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import org.bluray.system.RegisterAccess;

/**
 * Test discs: src/test/discs/NAME holds a disc.properties and the sources of the disc's Xlets, which are compiled
 * against the platform into BDMV/JAR/00000.jar of a disc folder made for the test. The program then starts on it
 * as the README starts it. The Xlets report through the player registers (GPR), which a test reads back through
 * RegisterAccess.
 */
public final class TestDisc {
	/**
	 * Only static helpers; no instances.
	 */
	private TestDisc() {
	}

	/**
	 * Each boot gets a new work folder, so nothing one test leaves there reaches the next.
	 */
	public static Main boot(String name) throws Exception {
		return Main.start(make(name), Files.createTempDirectory("bdj-work").toFile());
	}

	/**
	 * Builds a new temporary disc folder on every call; the caller gets its root, with
	 * disc.properties, BDMV/JAR/00000.jar and CERTIFICATE/app.discroot.crt in it.
	 */
	public static File make(String name) throws IOException {
		File src = new File("src/test/discs/" + name);
		File disc = Files.createTempDirectory("bdj-disc-" + name).toFile();
		File classes = new File(disc, "classes");
		// The Xlets compile against target/classes, so the platform must be built first.
		List<String> args = new ArrayList<String>(List.of("-d", classes.getPath(), "-cp", "target/classes", "-nowarn"));
		Files.walk(src.toPath()).filter(p -> p.toString().endsWith(".java")).forEach(p -> args.add(p.toString()));
		// A runtime without a compiler returns null here, so the tests need a full JDK.
		JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
		if (javac.run(null, null, null, args.toArray(new String[0])) != 0) {
			throw new IOException("the Xlets of disc " + name + " do not compile");
		}
		// the files beside the Xlet sources go into the JAR too; a MANIFEST.MF beside disc.properties is the JAR's;
		// those under BDMV/ are files of the disc
		for (Path p : Files.walk(src.toPath()).filter(p -> !p.toString().endsWith(".java") && !p.getParent().equals(src.toPath())
				&& p.toFile().isFile()).toArray(Path[]::new)) {
			// Files under src/test/discs/NAME/BDMV keep their path under the disc root; every
			// other file keeps its path inside the JAR.
			Path to = (p.startsWith(src.toPath().resolve("BDMV")) ? disc : classes).toPath().resolve(src.toPath().relativize(p));
			Files.createDirectories(to.getParent());
			// Files.copy refuses a target that exists, so two sources must not map to one path.
			Files.copy(p, to);
		}
		new File(disc, "BDMV/JAR").mkdirs();
		File manifestFile = new File(src, "MANIFEST.MF");
		// Without a MANIFEST.MF beside disc.properties, the JAR gets an empty manifest.
		Manifest manifest = manifestFile.isFile() ? new Manifest(new ByteArrayInputStream(Files.readAllBytes(manifestFile.toPath()))) : new Manifest();
		// Set whether or not the file had one, replacing any value it gave.
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		// JarOutputStream writes the manifest as the JAR's first entry, before the classes and
		// resources.
		try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(disc, "BDMV/JAR/00000.jar")), manifest)) {
			for (File f : Files.walk(classes.toPath()).map(p -> p.toFile()).filter(File::isFile).toArray(File[]::new)) {
				// Entry names are relative to the classes folder, so x/A.class is stored as
				// x/A.class.
				jar.putNextEntry(new JarEntry(classes.toPath().relativize(f.toPath()).toString()));
				jar.write(Files.readAllBytes(f.toPath()));
			}
		}
		Files.copy(new File(src, "disc.properties").toPath(), new File(disc, "disc.properties").toPath());
		new File(disc, "CERTIFICATE").mkdirs();
		// The disc root certificate comes from target/disc, so the build must have made it
		// already.
		Files.copy(new File("target/disc/CERTIFICATE/app.discroot.crt").toPath(),
				new File(disc, "CERTIFICATE/app.discroot.crt").toPath());
		return disc;
	}

	/** waits up to 10 s for GPR index to hold value; returns what it holds then */
	public static int awaitGPR(int index, int value) throws InterruptedException {
		// 100 polls of 100 ms give about 10 s. A timeout does not throw; the caller's assertEquals
		// then shows the value the register held.
		for (int i = 0; i < 100 && RegisterAccess.getInstance().getGPR(index) != value; i++) {
			Thread.sleep(100);
		}
		return RegisterAccess.getInstance().getGPR(index);
	}
}

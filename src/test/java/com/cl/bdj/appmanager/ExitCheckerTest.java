package com.cl.bdj.appmanager;

import static org.junit.Assert.assertArrayEquals;

import bdhost.Disc;
import bdhost.DiscPlayer;
import bdhost.NativeHost;

import com.cl.bdj.helper.AppsDatabaseHelper;
import com.cl.bdj.main.BDJCFacade;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.file.Files;

import org.dvb.application.AppID;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The exit checkers that BDJAppManager's exits use choose the apps by their binding and by the new title's table.
 * The platform classes sit on the boot class path, so their package-private members are reached by reflection.
 */
public class ExitCheckerTest {

	// title 1 signals a title-bound (3), a disc-bound (1) and a disc-unbound (0) app; title 2 the last two
	private static final String DISC = "titles=2\ntitle.1.apps=7fff0001.1,7fff0001.2,7fff0001.3\n"
			+ "title.2.apps=7fff0001.2,7fff0001.3\n"
			+ "app.7fff0001.1.class=t.A\napp.7fff0001.1.binding=3\n"
			+ "app.7fff0001.2.class=t.B\napp.7fff0001.2.binding=1\n"
			+ "app.7fff0001.3.class=t.C\napp.7fff0001.3.binding=0\n";

	private static Object[] s_proxies = new Object[3];

	@BeforeClass
	public static void loadDisc() throws Exception {
		File dir = Files.createTempDirectory("exitchecker").toFile();
		FileWriter out = new FileWriter(new File(dir, "disc.properties"));
		out.write(DISC);
		out.close();
		NativeHost.setStandIns(new Object[] { new DiscPlayer(new Disc(dir), new File(dir, "work")) });
		BDJCFacade.initNativeLib(new File(System.getProperty("bdhost.lib", "target/libbdjhost.so")).getAbsolutePath());

		Constructor ctor = Class.forName("com.cl.bdj.appmanager.BDJAppProxy").getDeclaredConstructor(int.class, int.class);
		ctor.setAccessible(true);
		for (int i = 0; i < s_proxies.length; i++) {
			s_proxies[i] = ctor.newInstance(0x7fff0001, i + 1);
		}
	}

	private static boolean[] chosen(String checker, Class[] types, Object[] args) throws Exception {
		Constructor ctor = Class.forName("com.cl.bdj.appmanager." + checker).getDeclaredConstructor(types);
		ctor.setAccessible(true);
		Object exitChecker = ctor.newInstance(args);
		Method check = Class.forName("com.cl.bdj.appmanager.ExitChecker").getDeclaredMethod("check",
				Class.forName("com.cl.bdj.appmanager.BDJAppProxy"));
		check.setAccessible(true);
		boolean[] chosen = new boolean[s_proxies.length];
		for (int i = 0; i < s_proxies.length; i++) {
			chosen[i] = ((Boolean) check.invoke(exitChecker, s_proxies[i])).booleanValue();
		}
		return chosen;
	}

	@Test
	public void exitTitleDiscAndAllChooseByBinding() throws Exception {
		Class[] types = { int.class };
		assertArrayEquals(new boolean[] { true, false, false }, chosen("ConditionExitChecker", types, new Object[] { 0 }));
		assertArrayEquals(new boolean[] { true, true, false }, chosen("ConditionExitChecker", types, new Object[] { 1 }));
		assertArrayEquals(new boolean[] { true, true, true }, chosen("ConditionExitChecker", types, new Object[] { 2 }));
	}

	@Test
	public void titleChangeEndsTheAppsTheNewTitleDoesNotSignal() throws Exception {
		Class[] types = { AppID[].class, int.class };
		Object[] args = { AppsDatabaseHelper.getAvailableAppIDs(2), 2 };
		assertArrayEquals(new boolean[] { true, false, false }, chosen("NewTitleExitChecker", types, args));
	}
}

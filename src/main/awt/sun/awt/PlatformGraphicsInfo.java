package sun.awt;

import java.awt.AWTError;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.lang.reflect.Constructor;

/**
 * Replaces the JDK's class of the same name (the only place JDK 17 asks for the toolkit and the
 * graphics environment): the toolkit is java.awt.BDJToolkit, the environment java.awt.BDJGraphicsEnvironment,
 * never headless, and no X display is opened.
 */
public class PlatformGraphicsInfo {

	public static GraphicsEnvironment createGE() {
		useFcFontManager();
		return (GraphicsEnvironment) create("java.awt.BDJGraphicsEnvironment");
	}

	public static Toolkit createToolkit() {
		useFcFontManager();
		return (Toolkit) create("java.awt.BDJToolkit");
	}

	public static boolean getDefaultHeadlessProperty() {
		return false;
	}

	public static String getDefaultHeadlessMessage() {
		return "\nThe BD-J graphics layer does not run headless (java.awt.headless is set).";
	}

	/**
	 * libawt names the X11 font manager when it loads, and that one crashes the JVM without an X connection:
	 * load libawt first, then select the X-free fontconfig font manager.
	 */
	private static void useFcFontManager() {
		System.loadLibrary("awt");
		System.setProperty("sun.font.fontmanager", "sun.awt.FcFontManager");
	}

	// BDJToolkit and BDJGraphicsEnvironment are package-private classes of java.awt
	private static Object create(String className) {
		try {
			Constructor constructor = Class.forName(className).getDeclaredConstructor();
			constructor.setAccessible(true);
			return constructor.newInstance();
		} catch (ReflectiveOperationException e) {
			throw new AWTError("cannot create " + className + ": " + e);
		}
	}
}

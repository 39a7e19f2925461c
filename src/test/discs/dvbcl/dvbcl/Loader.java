package dvbcl;

import java.net.URL;

import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;

import org.bluray.system.RegisterAccess;
import org.dvb.lang.DVBClassLoader;

/** Loads Plugin again from its own JAR through a DVBClassLoader and runs it. GPR 80: 1 a class of its own, 2 failed */
public class Loader implements Xlet {
	public void initXlet(XletContext context) {
	}

	public void startXlet() {
		try {
			String own = getClass().getResource("Plugin.class").toString();
			// Cuts after "!/" to the JAR root: "jar:file:/x.jar!/dvbcl/Plugin.class" gives
			// "jar:file:/x.jar!/". Without "!/" the cut leaves "j" and the URL fails.
			URL jar = new URL(own.substring(0, own.indexOf("!/") + 2));
			// A null parent, so the class is defined again instead of reused.
			Class plugin = DVBClassLoader.newInstance(new URL[] { jar }, null).loadClass("dvbcl.Plugin");
			RegisterAccess.getInstance().setGPR(80, plugin != Plugin.class ? 1 : 2);
			((Runnable) plugin.newInstance()).run();
		} catch (Exception e) {
			// Any failure, including one in run, overwrites GPR 80 with 2.
			RegisterAccess.getInstance().setGPR(80, 2);
		}
	}

	public void pauseXlet() {
	}

	public void destroyXlet(boolean unconditional) {
	}
}

/*
 * Stand-in for the native Blu-ray player (not available): its start. It loads the JNI bridge through
 * BDJCFacade.initNativeLib, calls the BDJCFacade sequence the player uses at start (setJavaRootPath, 14, 0, 21 if the
 * descriptor sets player.network, 16, 7, 12, then 5 for the first title), and then turns typed commands into the calls
 * the player makes:
 *   key NAME       a remote-control key (VK_ name of HRcEvent / KeyEvent without "VK_", e.g. UP, ENTER, COLORED_KEY_0)
 *   title N        a title change (3 and 5)
 *   snapshot FILE  writes the presented graphics plane as PNG
 *   exit           ends the xlets and BD-J (1 and 23)
 * Usage: bdhost.Main <disc folder> <work folder>   (the library: -Dbdhost.lib, default target/libbdjhost.so)
 */
package bdhost;

import com.cl.bdj.main.BDJCFacade;

import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import org.havi.ui.event.HRcEvent;

public class Main {
	private final DiscPlayer m_player;
	private final Renderer m_renderer;
	private final Playback m_playback;

	private Main(DiscPlayer player, Renderer renderer, Playback playback) {
		m_player = player;
		m_renderer = renderer;
		m_playback = playback;
	}

	public static void main(String[] args) throws Exception {
		if (args.length != 2) {
			System.err.println("usage: bdhost.Main <disc folder> <work folder>");
			System.exit(2);
		}
		Main host = start(new File(args[0]), new File(args[1]));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			if (!host.command(line.trim())) {
				break;
			}
		}
		System.exit(0);
	}

	public static Main start(File discDir, File work) throws Exception {
		Disc disc = new Disc(discDir);
		DiscPlayer player = new DiscPlayer(disc, work);
		Main host = new Main(player, new Renderer(disc.getRoot()), new Playback(disc, player.getPSRs()));
		player.setPlayback(host.m_playback);
		NativeHost.setStandIns(new Object[] { host.m_player, host.m_renderer, host.m_playback });
		BDJCFacade.initNativeLib(new File(System.getProperty("bdhost.lib", "target/libbdjhost.so")).getAbsolutePath());
		// the player's own Java folder: files under it pass every permission check, so the storage is not under it
		BDJCFacade.setJavaRootPath(new File(work, "java").getAbsolutePath() + "/");
		BDJCFacade.executeCommand(14, new Object[] { "1" });
		BDJCFacade.executeCommand(0, null);
		if (null != disc.get("player.network", null)) {
			// the user's approval of network access (1 or 0), a player setting that the player sends at start
			BDJCFacade.executeCommand(21, new Object[] { disc.get("player.network", null) });
		}
		BDJCFacade.executeCommand(16, new Object[] { "1" });
		BDJCFacade.executeCommand(7, new Object[] { String.valueOf(0x8000) });
		BDJCFacade.executeCommand(12, null);
		player.startTitle(disc.getInt("firsttitle", 1), true, -1);
		return host;
	}

	public DiscPlayer getPlayer() {
		return m_player;
	}

	public Renderer getRenderer() {
		return m_renderer;
	}

	/** runs one typed command; false when the program is to end */
	public boolean command(String line) throws IOException {
		String[] words = line.split("\\s+", 2);
		if ("key".equals(words[0])) {
			key(words[1]);
		} else if ("title".equals(words[0])) {
			m_player.changeTitle(Integer.parseInt(words[1]), -1);
		} else if ("snapshot".equals(words[0])) {
			m_renderer.writeSnapshot(new File(words[1]));
		} else if ("exit".equals(words[0])) {
			BDJCFacade.executeCommand(1, null);
			BDJCFacade.executeCommand(23, null);
			return false;
		} else if (line.length() > 0) {
			System.err.println("unknown command: " + line);
		}
		return true;
	}

	/** a key press and release, as the player sends them; true when the platform consumed the press */
	public boolean key(String name) {
		int code;
		try {
			code = HRcEvent.class.getField("VK_" + name).getInt(null);
		} catch (Exception e) {
			System.err.println("unknown key: " + name);
			return false;
		}
		String keyCode = String.valueOf((char) code);
		String keyChar = String.valueOf(KeyEvent.CHAR_UNDEFINED);
		int result = BDJCFacade.executeCommand(11, new Object[] { "KEYDOWN", keyCode, keyChar, "0", "0" });
		BDJCFacade.executeCommand(11, new Object[] { "KEYUP", keyCode, keyChar, "0", "0" });
		return result == 0;
	}
}

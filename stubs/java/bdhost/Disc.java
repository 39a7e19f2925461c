/*
 * Stand-in for the native player's disc reader: instead of index.bdmv, the BDJO files and the MPLS playlists, the
 * stand-in reads one plain descriptor, disc.properties, in the disc folder (see stubs/disc/disc.properties).
 */
package bdhost;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class Disc {
	private final File m_root;
	private final Properties m_props = new Properties();

	public Disc(File root) throws IOException {
		m_root = root.getAbsoluteFile();
		InputStream in = new FileInputStream(new File(m_root, "disc.properties"));
		try {
			m_props.load(in);
		} finally {
			in.close();
		}
	}

	public File getRoot() {
		return m_root;
	}

	public String get(String key, String def) {
		String value = m_props.getProperty(key);
		return value == null ? def : value.trim();
	}

	public int getInt(String key, int def) {
		String value = get(key, null);
		return value == null ? def : (int) Long.decode(value).longValue();
	}

	/** a comma-separated list; empty when the key is absent or empty */
	public String[] getList(String key) {
		String value = get(key, "");
		return value.length() == 0 ? new String[0] : value.split("\\s*,\\s*");
	}
}

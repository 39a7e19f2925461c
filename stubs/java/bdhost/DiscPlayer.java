/*
 * Stand-in for the native Blu-ray player (not available): answers the natives about the disc, its titles and its
 * application tables (from the descriptor that bdhost.Disc reads), the storage roots (under a work folder chosen by
 * the run), the player registers (kept in arrays) and the player settings (their defaults). The graphics plane is
 * answered by Renderer, the playback engine by Playback. Title changes that an Xlet asks for are made the way the
 * player makes them: through BDJCFacade.executeCommand 3 and 5.
 */
package bdhost;

import com.cl.bdj.appmanager.BDJAppManager;
import com.cl.bdj.main.BDJCFacade;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.security.AccessControlContext;
import java.security.ProtectionDomain;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeSet;

import org.dvb.application.AppID;

public class DiscPlayer {
	private final Disc m_disc;
	private final File m_work;
	private final int[] m_psr = new int[128];
	private final int[] m_gpr = new int[4096];
	/** the player settings that the Java side has written, by setting number */
	private final HashMap m_settings = new HashMap();
	/** the plane types that BD-J has inactivated, one bit each */
	private int m_inactivatedPlanes = 0;
	/** the video transformation of each video plane, by plane type; its AWT video size is derived from it */
	private final HashMap m_videoTransformations = new HashMap();
	/** the clips that BD-J has disabled, by clip id (the clip file's name without extension) */
	private final TreeSet m_disabledClips = new TreeSet();
	private final Field m_domains;

	public DiscPlayer(Disc disc, File work) throws IOException, NoSuchFieldException {
		m_disc = disc;
		m_work = work.getAbsoluteFile();
		new File(m_work, "ada").mkdirs();
		new File(m_work, "buda").mkdirs();
		File cache = new File(m_work, "cache");
		cache.mkdirs();
		// the player exposes the disc's BDMV/JAR files in its application cache
		File[] jars = new File(disc.getRoot(), "BDMV/JAR").listFiles();
		for (int i = 0; jars != null && i < jars.length; i++) {
			if (jars[i].isFile()) {
				copy(new FileInputStream(jars[i]), new FileOutputStream(new File(cache, jars[i].getName())));
			}
		}
		m_psr[31] = 0x00050230;
		m_psr[13] = disc.getInt("player.parental", 255);
		// made accessible before BD-J installs its security manager
		m_domains = AccessControlContext.class.getDeclaredField("context");
		m_domains.setAccessible(true);
	}

	public int[] getPSRs() {
		return m_psr;
	}

	public String getDiscId() {
		return m_disc.get("disc.id", "00000000000000000000000000000000");
	}

	public int getTitle() {
		return m_psr[4];
	}

	private Playback m_playback;

	void setPlayback(Playback playback) {
		m_playback = playback;
	}

	/**
	 * starts a title as the player does: its auto-start playlist plays, the one that an Xlet's title selection named
	 * (named, -1 for none), else the title's own (title.N.autoplaylist); then initTitle with the disc id
	 */
	public void startTitle(int title, boolean firstPlay, int named) {
		m_psr[4] = title;
		String playList = named >= 0 ? String.valueOf(named) : m_disc.get("title." + title + ".autoplaylist", null);
		if (null != playList) {
			m_playback.pPlayPlayList(new Object[] { null, Integer.valueOf(playList), -1, -1, -1, -1, -1, -1, -1, -1L });
		}
		BDJCFacade.executeCommand(5, new Object[] { String.valueOf(title), firstPlay ? "1" : "0", getDiscId(), "0" });
	}

	/** a title change: the running title ends (exitTitle with the new title), then the new one starts */
	public void changeTitle(int title, int named) {
		BDJCFacade.executeCommand(3, new Object[] { String.valueOf(title) });
		startTitle(title, false, named);
	}

	static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
	}

	private static int arg(Object[] a, int i) {
		return ((Number) a[i]).intValue();
	}

	private String app(Object[] a, String key, String def) {
		return m_disc.get("app." + Integer.toHexString(arg(a, 1)) + "." + Integer.toHexString(arg(a, 2)) + "." + key, def);
	}

	private String[] titleApps(int title) {
		return m_disc.getList("title." + title + ".apps");
	}

	private boolean inTitle(int title, int oid, int aid) {
		String[] apps = titleApps(title);
		for (int i = 0; i < apps.length; i++) {
			String[] id = apps[i].split("\\.");
			if (Integer.parseInt(id[0], 16) == oid && Integer.parseInt(id[1], 16) == aid) {
				return true;
			}
		}
		return false;
	}

	// AppsDatabaseHelper: the application management table of the BDJO of the current title

	public Object pGetAvailableAppIDs(Object[] a) {
		String[] apps = titleApps(arg(a, 1));
		AppID[] ids = new AppID[apps.length];
		for (int i = 0; i < apps.length; i++) {
			String[] id = apps[i].split("\\.");
			ids[i] = new AppID(Integer.parseInt(id[0], 16), Integer.parseInt(id[1], 16));
		}
		return ids;
	}

	public Object pGetAvailableAppCount(Object[] a) {
		return Integer.valueOf(titleApps(getTitle()).length);
	}

	public Object pHasApp(Object[] a) {
		return Boolean.valueOf(inTitle(getTitle(), arg(a, 1), arg(a, 2)));
	}

	public Object pGetAppClassname(Object[] a) {
		return app(a, "class", null);
	}

	public Object pGetAppClassnameFromTitle(Object[] a) {
		return inTitle(arg(a, 3), arg(a, 1), arg(a, 2)) ? app(a, "class", null) : null;
	}

	public Object pGetAppControlCode(Object[] a) {
		return Integer.decode(app(a, "control", "1"));
	}

	public Object pGetAppBinding(Object[] a) {
		return Integer.decode(app(a, "binding", "3"));
	}

	public Object pGetIsTitleBound(Object[] a) {
		return Boolean.valueOf((Integer.decode(app(a, "binding", "3")).intValue() & 2) != 0);
	}

	public Object pGetIsDiscBound(Object[] a) {
		return Boolean.valueOf((Integer.decode(app(a, "binding", "3")).intValue() & 1) != 0);
	}

	public Object pGetAppPriority(Object[] a) {
		return Integer.decode(app(a, "priority", "100"));
	}

	public Object pGetProfile(Object[] a) {
		return Integer.decode(app(a, "profile", "1"));
	}

	public Object pGetAppName(Object[] a) {
		return app(a, "name", app(a, "class", ""));
	}

	public Object pGetAppBaseDirectory(Object[] a) {
		return app(a, "basedir", "00000");
	}

	public Object pGetAppClasspathExt(Object[] a) {
		return app(a, "classpath", "");
	}

	public Object pGetAppParameters(Object[] a) {
		String args = app(a, "args", "");
		return args.length() == 0 ? new String[0] : args.split("\\s*,\\s*");
	}

	public Object pGetAvailableAppNameLangs(Object[] a) {
		return new String[0];
	}

	public Object pGetAppCacheBase(Object[] a) {
		// the Java side prefixes "/"; it appends "<jar id>.jar" to it (DSMCCObject, JarPath.translateURL)
		return new File(m_work, "cache").getPath().substring(1) + "/";
	}

	public Object pGetAppCacheInfo(Object[] a) {
		String[] jars = new File(m_work, "cache").list();
		ArrayList info = new ArrayList();
		for (int i = 0; jars != null && i < jars.length; i++) {
			if (jars[i].endsWith(".jar")) {
				info.add(new String[] { "jar", jars[i].substring(0, jars[i].length() - 4) });
			}
		}
		return info.toArray(new String[0][]);
	}

	public Object pGetFileAccessInfo(Object[] a) {
		return m_disc.get("title." + getTitle() + ".fileaccess", "");
	}

	/** the file number of the BDJO's default font in BDMV/AUXDATA (title.N.font) */
	public Object pGetBDJODefaultFontFileName(Object[] a) {
		return m_disc.get("title." + getTitle() + ".font", null);
	}

	public Object pGetInitHAVIConfigId(Object[] a) {
		return Integer.valueOf(m_disc.getInt("title." + arg(a, 1) + ".havi", 1));
	}

	public Object pGetCurrentRootCert(Object[] a) throws Exception {
		File file = new File(m_disc.getRoot(), "CERTIFICATE/app.discroot.crt");
		if (!file.exists()) {
			return null;
		}
		InputStream in = new FileInputStream(file);
		try {
			return CertificateFactory.getInstance("X.509").generateCertificate(in).getEncoded();
		} finally {
			in.close();
		}
	}

	// BDJTitleInfoHelper: titles of index.bdmv

	public Object pGetCurrentDiscIdFromC(Object[] a) {
		return getDiscId();
	}

	private int m_invalidOnlineCertificates = 0;

	/** the player tells the user that the disc's online certificate is not valid */
	public synchronized Object pNotifyInvalidOnlineCertificate(Object[] a) {
		m_invalidOnlineCertificates++;
		return null;
	}

	/** how often BD-J had the user told that the online certificate is not valid */
	public synchronized int getInvalidOnlineCertificateNotices() {
		return m_invalidOnlineCertificates;
	}

	public Object pGetTitleCountFromC(Object[] a) {
		return Integer.valueOf(m_disc.getInt("titles", 0));
	}

	public Object pGetCurrentTitleNumberFromC(Object[] a) {
		return Integer.valueOf(getTitle());
	}

	public Object pIsTitleExist(Object[] a) {
		int title = arg(a, 1);
		return Boolean.valueOf(title >= 1 && title <= m_disc.getInt("titles", 0));
	}

	public Object pGetServiceTypeFromC(Object[] a) {
		return Integer.valueOf(m_disc.getInt("title." + arg(a, 1) + ".type", 4));
	}

	public Object pIsBDJTitle(Object[] a) {
		return Boolean.valueOf(m_disc.getInt("title." + arg(a, 1) + ".type", 4) >= 3);
	}

	public Object pGetAccessiblePlaylists(Object[] a) {
		return m_disc.getList("title." + arg(a, 1) + ".playlists");
	}

	public Object pCheckPlayListAccessible(Object[] a) {
		String[] lists = m_disc.getList("title." + arg(a, 1) + ".playlists");
		for (int i = 0; i < lists.length; i++) {
			if (Integer.parseInt(lists[i]) == arg(a, 2)) {
				return Boolean.TRUE;
			}
		}
		return Boolean.FALSE;
	}

	public Object pGetDefaultPlayListOfService(Object[] a) {
		return m_disc.get("title." + arg(a, 1) + ".autoplaylist", null);
	}

	public Object pHasAutoStartPlayList(Object[] a) {
		return Boolean.valueOf(m_disc.get("title." + arg(a, 1) + ".autoplaylist", null) != null);
	}

	public Object pSentSelectTitle(Object[] a) {
		final int title = arg(a, 1);
		if (!((Boolean) pIsTitleExist(a)).booleanValue()) {
			return Integer.valueOf(-1);
		}
		// the player answers at once and changes the title on its own thread, with the playlist read while selecting
		final int named = BDJAppManager.getInstance().getNextAutoplayPlaylist();
		new Thread("Player title change") {
			public void run() {
				changeTitle(title, named);
			}
		}.start();
		return Integer.valueOf(0);
	}

	public synchronized Object pGetMostFavourLanguageFromC(Object[] a) {
		String value = (String) m_settings.get(Integer.valueOf(arg(a, 1)));
		return null != value ? value : m_disc.get("player.language", "eng");
	}

	/** the parental level (PSR 13) of the player's settings: player.parental, until the user preference is written */
	public Object pGetParentalLevelFromC(Object[] a) {
		return Integer.valueOf(m_psr[13]);
	}

	public synchronized Object pGetCountryFromC(Object[] a) {
		String value = (String) m_settings.get(Integer.valueOf(6));
		return null != value ? value : m_disc.get("player.country", "us");
	}

	/** (value, setting: 1 language, 2 parental level, 6 country, 7 audio language, 8 subtitle language); 1 = done */
	public synchronized Object pSetMostFavourLanguageToC(Object[] a) {
		m_settings.put(Integer.valueOf(arg(a, 2)), new String((byte[]) a[1]));
		if (arg(a, 2) == 2) {
			m_psr[13] = Integer.parseInt(new String((byte[]) a[1]).trim());
		}
		return Integer.valueOf(1);
	}

	// BDJVFSHelper: storage

	public Object pGetStorageRoot(Object[] a) {
		switch (arg(a, 1)) {
		case 1:
			return m_disc.getRoot().getPath();
		case 2:
			return new File(m_work, "ada").getPath();
		case 3:
			return new File(m_work, "buda").getPath();
		default:
			return new File(m_work, "cache").getPath();
		}
	}

	/** disc.type: 0x10000 BD-ROM, 0x20000 BD-ROM DL, 0x40000 BD-R ... */
	public Object pGetDiscType(Object[] a) {
		return Integer.valueOf(m_disc.getInt("disc.type", 0x10000));
	}

	public Object pGetDiscInfo(Object[] a) {
		return new String[] { m_disc.get("disc.orgid", "00000000") };
	}

	// the virtual file system: 1 stable, 2 preparing, 3 prepared (an update waits for the next title), 4 updating

	private int m_vfsState = 1;
	private final ArrayList m_vfsLog = new ArrayList();

	public synchronized Object pGetVFSState(Object[] a) {
		return Integer.valueOf(m_vfsState);
	}

	public synchronized Object pSetVFSState(Object[] a) {
		m_vfsState = arg(a, 1);
		m_vfsLog.add("state " + m_vfsState);
		return Integer.valueOf(0);
	}

	/** (bumf, busf, permitCopying): the update is prepared */
	public synchronized Object pRequestVFSUpdating(Object[] a) {
		m_vfsLog.add("request " + a[1] + " " + a[2] + " " + a[3]);
		m_vfsState = 3;
		return Boolean.TRUE;
	}

	public synchronized Object pCancelVFSUpdating(Object[] a) {
		m_vfsLog.add("cancel");
		m_vfsState = 1;
		return Boolean.TRUE;
	}

	/** the state changes, update requests and cancels that BD-J asked for, in order */
	public synchronized String[] getVFSLog() {
		return (String[]) m_vfsLog.toArray(new String[0]);
	}

	/** the player's binding unit root certificate: the DER file that player.burootcert names in the disc folder */
	public Object pGetBURootCert(Object[] a) throws IOException {
		String name = m_disc.get("player.burootcert", null);
		return null == name ? null : java.nio.file.Files.readAllBytes(new File(m_disc.getRoot(), name).toPath());
	}

	public Object pGetDataAreaInfo(Object[] a) {
		File root = new File(m_work, arg(a, 1) == 2 ? "ada" : "buda");
		return new long[] { root.getTotalSpace(), root.getUsableSpace() };
	}

	private static String clipId(Object path) {
		return new File((String) path).getName().split("\\.")[0];
	}

	/** (clip path, enable); a path outside the binding unit area comes as null: false */
	public synchronized Object pSetClipState(Object[] a) {
		if (null == a[1]) {
			return Boolean.FALSE;
		}
		if (Boolean.TRUE.equals(a[2])) {
			m_disabledClips.remove(clipId(a[1]));
		} else {
			m_disabledClips.add(clipId(a[1]));
		}
		return Boolean.TRUE;
	}

	public synchronized Object pGetDisabledClips(Object[] a) {
		return m_disabledClips.toArray(new String[0]);
	}

	/** (path ".../BDMV/STREAM/NNNNN.M2TS") */
	public synchronized Object pIsClipEnable(Object[] a) {
		return Boolean.valueOf(!m_disabledClips.contains(clipId(a[1])));
	}

	/** (path of a file of the update): the file is there to be read */
	public Object pCheckIntegrity(Object[] a) {
		return Boolean.valueOf(new File((String) a[1]).canRead());
	}

	// CUtil: disc files and player settings

	public Object pGetDiscFileData(Object[] a) throws IOException {
		File file = new File(m_disc.getRoot(), (String) a[1]);
		if (!file.isFile()) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(new FileInputStream(file), out);
		return out.toByteArray();
	}

	public Object pGetRegistryInt(Object[] a) {
		return a[2];
	}

	public Object pGetRegistryString(Object[] a) {
		return a[2];
	}

	public Object pGetBDJColorKeyOrder(Object[] a) {
		return "RGYB";
	}

	public Object pGetCRLCachePath(Object[] a) {
		return m_work.getPath();
	}

	/** privileged: the context holds only code of the JVM's own class loaders, no Xlet code */
	public Object pIsPrivileged(Object[] a) throws Exception {
		ProtectionDomain[] domains = (ProtectionDomain[]) m_domains.get(a[1]);
		for (int i = 0; domains != null && i < domains.length; i++) {
			ClassLoader loader = domains[i] == null ? null : domains[i].getClassLoader();
			if (loader != null && loader != ClassLoader.getPlatformClassLoader()
					&& loader != ClassLoader.getSystemClassLoader()) {
				return Boolean.FALSE;
			}
		}
		return Boolean.TRUE;
	}

	public Object pOutputDebugString(Object[] a) {
		System.out.println(a[1]);
		return null;
	}

	public Object pWinMessageBox(Object[] a) {
		System.out.println(a[2] + ": " + a[1]);
		return null;
	}

	// RegisterAccessHelper

	public Object pGetPSR(Object[] a) {
		return Integer.valueOf(m_psr[arg(a, 1)]);
	}

	public Object pSetPSR(Object[] a) {
		m_psr[arg(a, 1)] = arg(a, 2);
		return null;
	}

	public Object pGetGPR(Object[] a) {
		return Integer.valueOf(m_gpr[arg(a, 1)]);
	}

	public Object pSetGPR(Object[] a) {
		m_gpr[arg(a, 1)] = arg(a, 2);
		return null;
	}

	// BDJPlaneControlHelper: the planes take every configuration

	public Object pSetAllScreenConfiguration(Object[] a) {
		return Boolean.TRUE;
	}

	/** (planeType, {clip flag, x, y, width, height, scale x, y, position flag, x, y, -}): kept per plane, in effect */
	public synchronized Object pSetVideoTransformation(Object[] a) {
		float[] transformation = ((float[]) a[2]).clone();
		transformation[10] = 1;
		m_videoTransformations.put(a[1], transformation);
		return Boolean.TRUE;
	}

	/** (planeType): the transformation set last; none (the video unscaled) until one is set */
	public synchronized Object pGetVideoTransformation(Object[] a) {
		return m_videoTransformations.get(a[1]);
	}

	/** (planeType): the plane shows its video unscaled again */
	public synchronized Object pResetVideoTransformation(Object[] a) {
		m_videoTransformations.remove(a[1]);
		return Boolean.TRUE;
	}

	/** (plane type): the player takes the plane off the screen */
	public synchronized Object pInactivatePlane(Object[] a) {
		m_inactivatedPlanes |= 1 << arg(a, 1);
		return Boolean.TRUE;
	}

	/** the plane types that BD-J has inactivated, one bit each */
	public synchronized int getInactivatedPlanes() {
		return m_inactivatedPlanes;
	}

	public Object pSetGraphicsOffsetValue(Object[] a) {
		return Boolean.TRUE;
	}

	/** (planeType, {source x, y, width, height, destination x, y, width, height}): kept as the plane's transformation
	 * (clip = source, scale = destination / source size, position = destination / plane size 1920x1080) */
	public synchronized Object pSetAWTVideoSize(Object[] a) {
		int[] s = (int[]) a[2];
		m_videoTransformations.put(a[1], new float[] { 1, s[0], s[1], s[2], s[3], (float) s[6] / s[2], (float) s[7] / s[3], 1, s[4] / 1920F, s[5] / 1080F, 1 });
		return Boolean.TRUE;
	}

	/** (planeType): the plane's transformation as a size, its source the whole video of the current playlist (PSR 6)
	 * without a clip region; until one is set, the primary video plane (2) shows that video at its full size */
	public synchronized Object pGetAWTVideoSize(Object[] a) {
		float[] t = (float[]) m_videoTransformations.get(a[1]);
		if (t == null && 2 != arg(a, 1)) {
			return null;
		}
		float[] video = video(m_psr[6]);
		t = t != null ? t : new float[] { 0, 0, 0, 0, 0, 1, 1, 0, 0, 0, 0 };
		int[] source = t[0] == 1 ? new int[] { (int) t[1], (int) t[2], (int) t[3], (int) t[4] } : new int[] { 0, 0, (int) video[0], (int) video[1] };
		return new int[] { source[0], source[1], source[2], source[3], Math.round(t[8] * 1920), Math.round(t[9] * 1080), Math.round(t[5] * source[2]), Math.round(t[6] * source[3]) };
	}

	/** playlist.NNNNN.video: width, height, aspect ratio width and height, frame rate, closed captions and progressive (1 or 0) */
	private float[] video(int playList) {
		String[] values = m_disc.get("playlist." + String.format("%05d", playList) + ".video", "1920,1080,16,9,23.976,0,1").split("\\s*,\\s*");
		float[] video = new float[values.length];
		for (int i = 0; i < values.length; i++) {
			video[i] = Float.parseFloat(values[i]);
		}
		return video;
	}

	/** (playListId, media time): the video attributes of the playlist */
	public Object pGetVideoAttribute(Object[] a) {
		return video(arg(a, 1));
	}
}

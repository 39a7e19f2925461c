/*
 * Stand-in for the native player's playback engine (not available): a playlist of the disc descriptor "plays" on a
 * clock (System.nanoTime, which is also the nav system clock) and an interactive-audio clip "plays" for its length.
 * The media events go back to Java as the player sends them, through BDJCFacade.executeCommand(15, {type, data1,
 * data2}), from the stand-in's own clock thread. Answers the playback natives of BDJMediaControlHelper and the
 * playlist and stream natives of BDJTitleInfoHelper. The stream table of the playback is the descriptor's "streams"
 * (the stream counts of stream types 1 to 6, their languages "languages.N", by default "eng") and "angles", by default
 * one primary video, one primary audio and one PG stream, one angle; the component counts of BDJTitleInfoHelper
 * (pGetEachComponentLengthFromC) answer the same table.
 */
package bdhost;

import com.cl.bdj.main.BDJCFacade;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

public class Playback implements Runnable {
	private static final long SECOND = 1000000000L;
	/** the length of a clip that cannot be read as audio */
	private static final long DEFAULT_CLIP = SECOND;
	/** streams per stream type: 1 primary video, 2 primary audio, 3 secondary video, 4 secondary audio, 5 PG/textST, 6 PiP PG/textST */
	private static final int[] STREAMS = { 0, 1, 1, 0, 0, 1, 0 };
	/** the component tag and the selection event of each stream type */
	private static final String[] TAGS = { "", "V1", "A1", "V2", "A2", "P" };
	private static final int[] SELECTED = { 0, 0, 11, 42, 12, 13, 13 };
	/** the stream type of each STN type of BDJTitleInfoHelper: 1 primary video, 2 primary audio, 3 PG, 4 PiP PG, 5 IG (none), 6 secondary audio, 7 secondary video */
	private static final int[] STN = { 0, 1, 2, 5, 6, 0, 4, 3 };
	/** coding type per STN type: AVC, AC-3, PG, PG, IG, AC-3, AVC */
	private static final int[] CODING = { -1, 12, 1, 13, 13, 9, 1, 12 };
	private static final int INVALID_STREAM = 0xFFFFF;

	private final Disc m_disc;
	private final int[] m_psr;
	private final ArrayList m_events = new ArrayList();
	private final TreeSet m_alarms = new TreeSet();
	private final HashMap m_clipEnds = new HashMap();
	private final HashMap m_gains = new HashMap();
	private final HashMap m_mutes = new HashMap();
	private final int[] m_streams = STREAMS.clone();
	/** the streams per stream type and the angles of the disc's stream table; the current angle; PiP displayed */
	private final int[] m_counts = STREAMS.clone();
	private final int m_angles;
	private int m_angle = 1;
	private boolean m_pip = false;
	private boolean m_subtitles = false;
	/** the secondary audio panning (left-right, front-rear) and audio metadata processing */
	private float[] m_panning = { 0, 1 };
	private boolean m_metadata = false;

	private int m_playList = -1;
	/** the start times of the play items, then the duration */
	private long[] m_items = { 0 };
	private long[] m_marks = {};
	private boolean m_playing = false;
	private boolean m_started = false;
	/** false when the clock stands: stopped, or held at the end or at the stop time */
	private boolean m_running = false;
	private float m_rate = 1.0F;
	private float m_stillRate = 1.0F;
	/** the media time m_basePos at the nav clock time m_baseNav (the start time until playback starts) */
	private long m_basePos = 0;
	private long m_baseNav = 0;
	private long m_lastPos = 0;
	private long m_stopTime = -1;
	private int m_item = -1;

	public Playback(Disc disc, int[] psr) {
		m_disc = disc;
		m_psr = psr;
		String[] counts = disc.getList("streams");
		for (int type = 1; type <= counts.length && type < m_counts.length; type++) {
			m_counts[type] = Integer.parseInt(counts[type - 1]);
		}
		m_angles = disc.getInt("angles", 1);
		Thread clock = new Thread(this, "bdhost-playback");
		clock.setDaemon(true);
		clock.start();
	}

	/** the clock thread: advances the playback and sends the media events */
	public void run() {
		ArrayList events = new ArrayList();
		while (true) {
			synchronized (this) {
				try {
					wait(10);
				} catch (InterruptedException e) {
					return;
				}
				tick(System.nanoTime());
				events.addAll(m_events);
				m_events.clear();
			}
			for (int i = 0; i < events.size(); i++) {
				try {
					BDJCFacade.executeCommand(15, (Object[]) events.get(i));
				} catch (Throwable e) {
					// as the player clears a Java exception of its call
					e.printStackTrace();
				}
			}
			events.clear();
		}
	}

	private void tick(long now) {
		for (Iterator it = m_clipEnds.entrySet().iterator(); it.hasNext();) {
			Map.Entry clip = (Map.Entry) it.next();
			if (((Long) clip.getValue()).longValue() <= now) {
				it.remove();
				queue(20, clip.getKey().toString(), "0");
			}
		}
		if (!m_playing || now < m_baseNav) {
			return;
		}
		if (!m_started) {
			m_started = true;
			queue(28, String.valueOf(m_basePos), String.valueOf(m_playList));
			queue(24, "PlayList:" + m_playList + ".PlayItem:" + itemAt(m_basePos) + ".AlignedST:0.GraphicsOffset:255", "0");
		}
		long pos = position(now);
		boolean atStopTime = m_stopTime >= 0 && crossed(m_stopTime, pos);
		if (atStopTime) {
			pos = m_stopTime;
		}
		if (itemAt(pos) != m_item) {
			m_item = itemAt(pos);
			m_psr[7] = m_item;
			queue(23, locator(pos, false), "0");
		}
		for (int i = 0; i < m_marks.length; i++) {
			if (crossed(m_marks[i], pos)) {
				queue(22, String.valueOf(i), "0");
			}
		}
		for (Iterator it = m_alarms.iterator(); it.hasNext();) {
			Long alarm = (Long) it.next();
			if (crossed(alarm.longValue(), pos)) {
				queue(17, alarm.toString(), "0");
			}
		}
		m_lastPos = pos;
		m_psr[8] = (int) (pos * 9 / 200000); // 45 kHz
		if (atStopTime || (m_running && m_rate > 0 && pos >= duration())) {
			m_basePos = pos;
			m_baseNav = now;
			m_running = false;
			queue(atStopTime ? 30 : 1, String.valueOf(pos), String.valueOf(m_playList));
		} else if (m_running && m_rate < 0 && pos <= 0) {
			// reverse play reached the start: normal play from there
			m_basePos = 0;
			m_baseNav = now;
			m_rate = 1.0F;
			queue(25, "1000", "0");
		}
	}

	private void queue(int type, String data1, String data2) {
		m_events.add(new Object[] { Integer.valueOf(type), data1, data2 });
		notifyAll();
	}

	private boolean crossed(long time, long pos) {
		return m_lastPos < pos ? m_lastPos < time && time <= pos : pos <= time && time < m_lastPos;
	}

	private long position(long now) {
		if (!m_running || now <= m_baseNav) {
			return m_basePos;
		}
		long pos = m_basePos + (long) ((now - m_baseNav) * (double) m_rate);
		return Math.max(0, Math.min(pos, duration()));
	}

	private void rebase(long now) {
		m_basePos = position(now);
		m_baseNav = Math.max(now, m_baseNav);
	}

	private long duration() {
		return m_items[m_items.length - 1];
	}

	private int itemAt(long pos) {
		return indexAt(m_items, m_items.length - 1, pos);
	}

	private int markAt(long pos) {
		return indexAt(m_marks, m_marks.length, pos);
	}

	/** the last of the first count times that is not after time; -1 if none */
	private static int indexAt(long[] times, int count, long time) {
		int index = -1;
		for (int i = 0; i < count && times[i] <= time; i++) {
			index = i;
		}
		return index;
	}

	private String locator(long pos, boolean full) {
		StringBuffer sb = new StringBuffer("bd://").append(Integer.toHexString(m_psr[4]));
		if (m_playList < 0) {
			return sb.toString();
		}
		sb.append(".PLAYLIST:").append(name(m_playList)).append(".ITEM:").append(Math.max(0, itemAt(pos)));
		if (full && markAt(pos) >= 0) {
			sb.append(".MARK:").append(markAt(pos));
		}
		for (int type = 1; full && type < TAGS.length; type++) {
			if (streams(type) > 0) {
				sb.append('.').append(TAGS[type]).append(':').append(String.format("%03d", m_streams[type]));
			}
		}
		return sb.toString();
	}

	private void updatePSRs() {
		m_psr[1] = m_streams[2];
		m_psr[2] = (m_subtitles ? 0x80000000 : 0) | m_streams[5];
		m_psr[3] = m_angle;
		m_psr[14] = (m_pip ? 0x80000000 : 0) | m_streams[3] << 8 | m_streams[4];
	}

	private static String name(int playList) {
		return String.format("%05d", playList);
	}

	/** the start times of the play items of the playlist, then its duration; null if the disc has no such playlist */
	private long[] items(String name) {
		String[] lengths = m_disc.getList("playlist." + name + ".items");
		if (0 == lengths.length) {
			return null;
		}
		long[] starts = new long[lengths.length + 1];
		for (int i = 0; i < lengths.length; i++) {
			starts[i + 1] = starts[i] + (long) (Double.parseDouble(lengths[i]) * SECOND);
		}
		return starts;
	}

	private long[] marks(String name) {
		String[] times = m_disc.getList("playlist." + name + ".marks");
		long[] marks = new long[times.length];
		for (int i = 0; i < times.length; i++) {
			marks[i] = (long) (Double.parseDouble(times[i]) * SECOND);
		}
		return marks;
	}

	/** the media time of a play item or a mark (-1 or 65535: not given); -1 if there is no such item or mark */
	private static long startTime(long[] items, long[] marks, int item, int mark) {
		if (-1 != mark && 65535 != mark) {
			return mark >= 0 && mark < marks.length ? marks[mark] : -1L;
		}
		if (-1 != item && 65535 != item) {
			return item >= 0 && item < items.length - 1 ? items[item] : -1L;
		}
		return 0L;
	}

	private static int arg(Object[] a, int i) {
		return ((Number) a[i]).intValue();
	}

	private static long longArg(Object[] a, int i) {
		return ((Number) a[i]).longValue();
	}

	private static boolean flag(Object[] a, int i) {
		return ((Boolean) a[i]).booleanValue();
	}

	// BDJMediaControlHelper: playlist playback

	/** (playListId, markId, playItemId, the stream numbers, nav clock start time or -1) */
	public synchronized Object pPlayPlayList(Object[] a) {
		long[] items = items(name(arg(a, 1)));
		long start = null == items ? -1L : startTime(items, marks(name(arg(a, 1))), arg(a, 3), arg(a, 2));
		return Integer.valueOf(start < 0 ? -1 : play(arg(a, 1), start, a, 4, longArg(a, 9)));
	}

	/** (playListId, the stream numbers, media start time, nav clock start time or -1) */
	public synchronized Object pPlayPlayListAtTime(Object[] a) {
		return Integer.valueOf(play(arg(a, 1), longArg(a, 7), a, 2, longArg(a, 8)));
	}

	/** a[first..first+4]: primary video, primary audio, secondary video, secondary audio, PG/textST stream, -1 = keep */
	private int play(int playList, long pos, Object[] a, int first, long navStart) {
		long[] items = items(name(playList));
		if (null == items) {
			return -1;
		}
		for (int type = 1; type <= 5; type++) {
			if (arg(a, first + type - 1) >= 1 && arg(a, first + type - 1) <= streams(type)) {
				m_streams[type] = arg(a, first + type - 1);
			}
		}
		m_playList = playList;
		m_items = items;
		m_marks = marks(name(playList));
		m_basePos = Math.max(0, Math.min(pos, duration()));
		m_baseNav = Math.max(navStart, System.nanoTime());
		m_lastPos = m_basePos - 1;
		m_item = -1;
		m_playing = true;
		m_started = false;
		m_running = true;
		m_psr[6] = playList;
		updatePSRs();
		return 0;
	}

	public synchronized Object pStopPlayList(Object[] a) {
		if (m_playing) {
			rebase(System.nanoTime());
			m_playing = false;
			m_running = false;
			queue(7, String.valueOf(m_basePos), String.valueOf(m_playList));
		}
		return Integer.valueOf(0);
	}

	public Object pIsPlayListExist(Object[] a) {
		return Boolean.valueOf(null != items(name(arg(a, 1))));
	}

	public Object pPrefetchPlayList(Object[] a) {
		return pIsPlayListExist(a);
	}

	/** the media time the next start uses */
	public synchronized Object pSyncMediaTime(Object[] a) {
		if (!m_playing) {
			m_basePos = longArg(a, 1);
		}
		return Boolean.TRUE;
	}

	public synchronized Object pSetRate(Object[] a) {
		setRate(((Float) a[1]).floatValue());
		return Integer.valueOf(0);
	}

	private void setRate(float rate) {
		rebase(System.nanoTime());
		m_running = m_playing;
		if (rate != m_rate) {
			m_rate = rate;
			queue(25, String.valueOf(Math.round(rate * 1000)), "0");
		}
	}

	/** still on: rate 0; off: the rate before; the request completes with event 41 */
	public synchronized Object pStill(Object[] a) {
		rebase(System.nanoTime());
		if (flag(a, 1) && 0 != m_rate) {
			m_stillRate = m_rate;
			m_rate = 0;
		} else if (!flag(a, 1) && 0 == m_rate) {
			m_rate = m_stillRate;
		}
		queue(41, "0", "0");
		return Integer.valueOf(0);
	}

	public synchronized Object pIsStillState(Object[] a) {
		return Boolean.valueOf(0 == m_rate);
	}

	public synchronized Object pGetCurrentSpeed(Object[] a) {
		return new float[] { m_rate };
	}

	public synchronized Object pGetCurrentMediaNanosecond(Object[] a) {
		return Long.valueOf(position(System.nanoTime()));
	}

	public Object pGetNavSystemClock(Object[] a) {
		return new long[] { 0, System.nanoTime() };
	}

	/** (queryType, playListId, para): the callers pass the query type first */
	public synchronized Object pGetPlayListInfo(Object[] a) {
		long[] items = items(name(arg(a, 2)));
		long[] para = (long[]) a[3];
		if (null == items) {
			return Long.valueOf(-1);
		}
		long duration = items[items.length - 1];
		switch (arg(a, 1)) {
		case 4097:
			return Long.valueOf(duration);
		case 4098:
			return Long.valueOf(null == para ? duration : startTime(items, marks(name(arg(a, 2))), (int) para[0], (int) para[1]));
		case 4099:
			return Long.valueOf(para[0] > duration ? -1 : indexAt(items, items.length - 1, para[0]));
		case 4100:
			// the UO mask table of the play item: playlist.NNNNN.uomasks, one 64-bit mask per play item
			String[] masks = m_disc.getList("playlist." + name(arg(a, 2)) + ".uomasks");
			return Long.valueOf(para[0] >= 0 && para[0] < masks.length ? Long.decode(masks[(int) para[0]]).longValue() : 0);
		case 4102:
			long[] marks = marks(name(arg(a, 2)));
			return Long.valueOf(indexAt(marks, marks.length, para[0]));
		case 4103:
			return Long.valueOf(m_playList < 0 ? -1 : itemAt(position(System.nanoTime())));
		default:
			return Long.valueOf(0);
		}
	}

	public Object pGetPlayListPlaybackType(Object[] a) {
		return Integer.valueOf(1);
	}

	public synchronized Object pSetPlayListStopTime(Object[] a) {
		m_stopTime = longArg(a, 1);
		return Integer.valueOf(0);
	}

	public synchronized Object pSetMediaTimeNotification(Object[] a) {
		if (2 == a.length) {
			long[] times = (long[]) a[1];
			m_alarms.clear();
			for (int i = 0; i < times.length; i++) {
				m_alarms.add(Long.valueOf(times[i]));
			}
		} else if (flag(a, 2)) {
			m_alarms.add(a[1]);
		} else {
			m_alarms.remove(a[1]);
		}
		return Boolean.TRUE;
	}

	public synchronized Object pLinkPlayItemInPlayList(Object[] a) {
		int item = arg(a, 1);
		if (!m_playing || item < 0 || item >= m_items.length - 1) {
			return Integer.valueOf(-1);
		}
		int mark = markAt(m_items[item]);
		return Integer.valueOf(jump(m_items[item], mark >= 0 && m_marks[mark] == m_items[item] ? mark : -1));
	}

	public synchronized Object pSkipToMark(Object[] a) {
		int mark = arg(a, 1);
		if (!m_playing || mark < 0 || mark >= m_marks.length) {
			return Integer.valueOf(-1);
		}
		return Integer.valueOf(jump(m_marks[mark], mark));
	}

	/** a skip: events 3 (play item, if it changes) and 2 (the mark at the new position) */
	private int jump(long pos, int mark) {
		m_basePos = pos;
		m_baseNav = Math.max(System.nanoTime(), m_baseNav);
		m_running = true;
		if (!m_started) {
			m_lastPos = pos - 1;
			return 0;
		}
		m_lastPos = pos;
		if (itemAt(pos) != m_item) {
			m_item = itemAt(pos);
			m_psr[7] = m_item;
			queue(3, locator(pos, false), "0");
		}
		if (-1 != mark) {
			queue(2, String.valueOf(mark), "0");
		}
		return 0;
	}

	/** entry marks only: the disc descriptor has no link points */
	public synchronized Object pGetNextMarkId(Object[] a) {
		int next = markAt(position(System.nanoTime())) + 1;
		return 1 == arg(a, 1) && next < m_marks.length ? new int[] { next } : null;
	}

	public synchronized Object pGetPreviousMarkId(Object[] a) {
		int previous = markAt(position(System.nanoTime())) - 1;
		return 1 == arg(a, 1) && previous >= 0 ? new int[] { previous } : null;
	}

	public synchronized Object pGetCurrentBDLocatorFromC(Object[] a) {
		return locator(position(System.nanoTime()), flag(a, 1));
	}

	/** no decoder change: the Java side does not wait for event 40 */
	public Object pSetVideoCodec(Object[] a) {
		return Boolean.FALSE;
	}

	// BDJMediaControlHelper: streams and angles

	private int streams(int type) {
		return type >= 1 && type < m_counts.length ? m_counts[type] : 0;
	}

	/** (streamType, playListId, playItemId) */
	public Object pGetNumberOfStreams(Object[] a) {
		return Integer.valueOf(streams(arg(a, 1)));
	}

	public Object pGetStreamLanguages(Object[] a) {
		String[] languages = new String[streams(arg(a, 1))];
		for (int i = 0; i < languages.length; i++) {
			languages[i] = language(arg(a, 1), i + 1);
		}
		return languages;
	}

	private String language(int type, int stream) {
		String[] languages = m_disc.getList("languages." + type);
		return stream >= 1 && stream <= streams(type) ? (stream <= languages.length ? languages[stream - 1] : "eng") : null;
	}

	public Object pGetAudioLanguage(Object[] a) {
		return language(2, arg(a, 1));
	}

	public Object pGetSecondaryAudioLanguage(Object[] a) {
		return language(4, arg(a, 1));
	}

	public Object pGetSTStreamLanguage(Object[] a) {
		return language(5, arg(a, 1));
	}

	public synchronized Object pGetCurrentStreamNumber(Object[] a) {
		return Integer.valueOf(streams(arg(a, 1)) > 0 ? m_streams[arg(a, 1)] : INVALID_STREAM);
	}

	/** PG */
	public Object pGetCurrentSTStreamType(Object[] a) {
		return Integer.valueOf(1);
	}

	/** (streamType, streamNumber): events 11 primary audio, 12 secondary audio, 13 PG/textST, 42 secondary video */
	public synchronized Object pSelectStream(Object[] a) {
		int type = arg(a, 1);
		if (arg(a, 2) < 1 || arg(a, 2) > streams(type)) {
			return Integer.valueOf(-1);
		}
		m_streams[type] = arg(a, 2);
		updatePSRs();
		if (0 != SELECTED[type]) {
			// data2: 13 subtitles shown, 42 PiP displayed
			queue(SELECTED[type], locator(position(System.nanoTime()), true), (13 == SELECTED[type] && m_subtitles) || (42 == SELECTED[type] && m_pip) ? "1" : "0");
		}
		return Integer.valueOf(0);
	}

	public synchronized Object pGetSTStreamState(Object[] a) {
		return Boolean.valueOf(m_subtitles);
	}

	public synchronized Object pSetPGtextSTStreamState(Object[] a) {
		m_subtitles = flag(a, 1);
		updatePSRs();
		queue(14, locator(position(System.nanoTime()), true), m_subtitles ? "1" : "0");
		return Integer.valueOf(0);
	}

	public Object pGetNumberOfAngles(Object[] a) {
		return Integer.valueOf(m_angles);
	}

	public synchronized Object pGetCurrentAngleNum(Object[] a) {
		return Integer.valueOf(m_angle);
	}

	/** event 10 (primary video stream, angle) */
	public synchronized Object pSelectAngle(Object[] a) {
		if (arg(a, 1) < 1 || arg(a, 1) > m_angles) {
			return Integer.valueOf(-1);
		}
		m_angle = arg(a, 1);
		updatePSRs();
		queue(10, String.valueOf(m_streams[1]), String.valueOf(m_angle));
		return Integer.valueOf(0);
	}

	public synchronized Object pGetPiPDisplay(Object[] a) {
		return Boolean.valueOf(m_pip);
	}

	/** event 29 (the secondary video stream, PiP displayed 1 or not 0) */
	public synchronized Object pSetPiPDisplay(Object[] a) {
		m_pip = flag(a, 1);
		updatePSRs();
		queue(29, locator(position(System.nanoTime()), true), m_pip ? "1" : "0");
		return Integer.valueOf(0);
	}

	// BDJMediaControlHelper: interactive audio and gains

	/** the length in ns of a clip given as bytes, a sound.bdmv sound id or a file path; -1 if the file is missing */
	private long clipLength(Object clip) {
		File file = null;
		if (clip instanceof Integer) {
			String sound = m_disc.get("sound." + clip, null);
			if (null == sound) {
				return -1;
			}
			file = new File(m_disc.getRoot(), sound);
		} else if (clip instanceof String) {
			file = new File((String) clip);
			if (!file.isFile()) {
				return -1;
			}
		}
		try {
			AudioFileFormat format = null == file ? AudioSystem.getAudioFileFormat(new ByteArrayInputStream((byte[]) clip))
					: AudioSystem.getAudioFileFormat(file);
			if (format.getFrameLength() > 0 && format.getFormat().getFrameRate() > 0) {
				return (long) (format.getFrameLength() * (double) SECOND / format.getFormat().getFrameRate());
			}
		} catch (Exception e) {
			// not a format Java Sound reads
		}
		return DEFAULT_CLIP;
	}

	/** (soundID | path | data) */
	public Object pGetInteractiveAudioDuration(Object[] a) {
		return Long.valueOf(clipLength(a[1]));
	}

	/**
	 * In this stub the call only checks that the file exists, and nothing is loaded. A player
	 * loads the sound into its buffer. Here each play reads the clip again from its path.
	 */
	public Object pLoadAudioFileToBuffer(Object[] a) {
		return Integer.valueOf(new File((String) a[1]).isFile() ? 0 : -1);
	}

	/** (audioIndex, data | soundID | path): event 20 with the audio index at the end of the clip */
	public Object pPlayInteractiveAudio(Object[] a) {
		return playClip(arg(a, 1), clipLength(a[2]), 0, -1);
	}

	/** (audioIndex, data | soundID | path, start media time, end media time) */
	public Object pPlayInteractiveAudioAtTime(Object[] a) {
		return playClip(arg(a, 1), clipLength(a[2]), longArg(a, 3), longArg(a, 4));
	}

	private synchronized Object playClip(int index, long length, long start, long end) {
		if (length < 0) {
			return Integer.valueOf(-1);
		}
		long stop = end >= 0 && end < length ? end : length;
		m_clipEnds.put(Integer.valueOf(index), Long.valueOf(System.nanoTime() + Math.max(0, stop - Math.max(0, start))));
		return Integer.valueOf(0);
	}

	public synchronized Object pStopInteractiveAudio(Object[] a) {
		m_clipEnds.remove(a[1]);
		return Integer.valueOf(0);
	}

	/** (audioType, channel) */
	public synchronized Object pGetGainLevel(Object[] a) {
		Float level = (Float) m_gains.get(a[1] + "/" + a[2]);
		return null == level ? Float.valueOf(1.0F) : level;
	}

	public synchronized Object pSetGainLevel(Object[] a) {
		m_gains.put(a[1] + "/" + a[2], a[3]);
		return Integer.valueOf(0);
	}

	public synchronized Object pGetMute(Object[] a) {
		return Boolean.valueOf(Boolean.TRUE.equals(m_mutes.get(a[1] + "/" + a[2])));
	}

	public synchronized Object pSetMute(Object[] a) {
		m_mutes.put(a[1] + "/" + a[2], a[3]);
		return Integer.valueOf(0);
	}

	public synchronized Object pGetSecondaryAudioPanning(Object[] a) {
		return m_panning.clone();
	}

	public synchronized Object pSetSecondaryAudioPanning(Object[] a) {
		m_panning = new float[] { ((Float) a[1]).floatValue(), ((Float) a[2]).floatValue() };
		return Integer.valueOf(0);
	}

	public synchronized Object pGetBDJMetadataOn(Object[] a) {
		return Boolean.valueOf(m_metadata);
	}

	public synchronized Object pSetBDJMetadataOn(Object[] a) {
		m_metadata = flag(a, 1);
		return Boolean.TRUE;
	}

	// BDJTitleInfoHelper: playlists ("NNNNN") and their streams

	public Object pGetPlayItemsLengthFromC(Object[] a) {
		long[] items = items((String) a[1]);
		return Integer.valueOf(null == items ? -1 : items.length - 1);
	}

	/** (playItemId, "NNNNN"): streams per STN type, all 7 types */
	public Object pGetEachComponentLengthFromC(Object[] a) {
		boolean exists = null != items((String) a[2]);
		HashMap table = new HashMap();
		for (int type = 1; type < STN.length; type++) {
			table.put(Integer.valueOf(type), Integer.valueOf(exists ? streams(STN[type]) : 0));
		}
		return table;
	}

	/** ("NNNNN", playItemId, streamNumber, STN type) */
	public Object pGetLanguageFromC(Object[] a) {
		return null == items((String) a[1]) ? null : language(STN[arg(a, 4)], arg(a, 3));
	}

	public Object pGetStreamTypeFormC(Object[] a) {
		int type = arg(a, 4);
		return Integer.valueOf(null == items((String) a[1]) || type < 1 || type >= CODING.length ? -1 : CODING[type]);
	}

	/** every stream is in the main path */
	public Object pGetSubPathIdFromC(Object[] a) {
		return Integer.valueOf(-1);
	}

	/** (title, "NNNNN", playItemId or -1, component tags "A1:001" ...): 1 present, -2 not */
	public Object pCheckRetrieveElement(Object[] a) {
		long[] items = items((String) a[2]);
		String[] tags = (String[]) a[4];
		if (null == items || arg(a, 3) < -1 || arg(a, 3) >= items.length - 1) {
			return Integer.valueOf(-2);
		}
		for (int i = 0; null != tags && i < tags.length; i++) {
			int colon = tags[i].indexOf(':');
			int stream = Integer.parseInt(tags[i].substring(colon + 1));
			if (stream < 1 || stream > streams(Arrays.asList(TAGS).indexOf(tags[i].substring(0, colon)))) {
				return Integer.valueOf(-2);
			}
		}
		return Integer.valueOf(1);
	}

	/** ("NNNNN.mpls"): the descriptor's playlist.NNNNN.date ("yyyy/mm/dd"), else the date of the disc descriptor */
	public Object pGetUpdateTimeFromC(Object[] a) {
		String date = m_disc.get("playlist." + ((String) a[1]).substring(0, 5) + ".date", null);
		return null != date ? date : new SimpleDateFormat("yyyy/MM/dd").format(new Date(new File(m_disc.getRoot(), "disc.properties").lastModified()));
	}

	/** 23.976 Hz */
	public Object pGetPrimaryVideoFrameRate(Object[] a) {
		// In this stub the answer is the same for every call, whatever its arguments. A player
		// answers the frame rate of the disc's primary video stream.
		return Integer.valueOf(1);
	}
}

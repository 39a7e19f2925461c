package org.bluray.net;

import com.cl.bdj.helper.BDJTitleInfoHelper;
import com.cl.bdj.util.StringUtil;

import org.davic.net.InvalidLocatorException;
import org.davic.net.Locator;

/**
 * A locator of Blu-ray disc content. Forms:
 * <pre>
 * bd://[disc_id.]title
 * bd://[disc_id.][title.]PLAYLIST:playlist[.ITEM:item][.MARK:mark][.A1:nnn][.A2:nnn][.V1:nnn][.V2:nnn][.P:nnn]
 * bd://[disc_id.][title.]JAR:jar[/path_segments]
 * bd://[disc_id.][title.]SOUND:sound
 * </pre>
 * disc_id: 32 hex digits; title: hex, 0 to ffff ("ffffffff" = -1, no title); playlist, jar: 5 decimal digits;
 * item, mark: decimal; component tags (primary/secondary audio, primary/secondary video, PG/text subtitle):
 * decimal stream numbers of up to 3 digits; sound: 2 hex digits. A part that is not present answers -1 (null for
 * the component tags).
 */
public class BDLocator extends Locator
{
	private static final String[] TAG_KINDS = { "A1:", "A2:", "V1:", "V2:", "P:" };

	private String m_discId = null;
	private int m_titleNumber = -1;
	private int m_playListId = -1;
	private int m_playItemId = -1;
	private int m_markId = -1;
	private String[] m_componentTags = null;
	private int m_jarFileId = -1;
	private String m_pathSegments = "";
	private int m_soundId = -1;

	/**
	 * Parses a bd:// locator.
	 * @param url the locator string
	 * @throws InvalidLocatorException if the string is not a valid BD locator
	 */
	public BDLocator(String url) throws InvalidLocatorException
	{
		super(url);
		parse(url);
	}

	/**
	 * Builds a locator of a title and a playlist; null / -1 leave a part out.
	 */
	public BDLocator(String disc, int titleNum, int playList) throws InvalidLocatorException
	{
		this(disc, titleNum, playList, -1, -1, null);
	}

	/**
	 * Builds a locator of a playlist position and its streams; null / -1 leave a part out.
	 * @param componentTags tags such as "A1:001" or "P:002"
	 */
	public BDLocator(String disc, int titleNum, int playList, int playItem, int mark, String[] componentTags)
			throws InvalidLocatorException
	{
		this(build(disc, titleNum, playList, playItem, mark, componentTags));
	}

	private static String build(String disc, int titleNum, int playList, int playItem, int mark, String[] tags)
	{
		StringBuffer sb = new StringBuffer("bd://");
		if (null != disc)
			sb.append(disc).append('.');
		if (-1 != titleNum)
			sb.append(Integer.toHexString(titleNum)).append('.');
		if (-1 != playList)
			sb.append("PLAYLIST:").append(StringUtil.toZeroPadString(playList, 5)).append('.');
		if (-1 != playItem)
			sb.append("ITEM:").append(playItem).append('.');
		if (-1 != mark)
			sb.append("MARK:").append(mark).append('.');
		for (int i = 0; null != tags && i < tags.length; i++)
			sb.append(tags[i]).append('.');
		// drop the last separator; an item, mark or tag without playlist is refused by the parser
		sb.setLength(sb.length() - 1);
		return sb.toString();
	}

	private void parse(String url) throws InvalidLocatorException
	{
		if (null == url || !url.startsWith("bd://"))
			throw new InvalidLocatorException("not a bd:// locator: " + url);

		String rest = url.substring(5);
		String seg = firstSegment(rest);
		if (32 == seg.length() && isNumber(seg, 16)) {
			m_discId = seg;
			rest = afterSegment(url, rest, seg);
			seg = firstSegment(rest);
		}
		if (seg.length() >= 1 && seg.length() <= 8 && isNumber(seg, 16)) {
			// the title as Integer.toHexString writes it: "ffffffff" is -1, no title (BDJServiceComponent)
			m_titleNumber = (int) Long.parseLong(seg, 16);
			if (m_titleNumber < -1 || m_titleNumber > 0xFFFF)
				throw new InvalidLocatorException("bad title number in BD locator: " + url);
			rest = afterSegment(url, rest, seg);
		}

		if (0 == rest.length()) {
			if (null == m_discId && -1 == m_titleNumber)
				throw new InvalidLocatorException("empty BD locator: " + url);
		} else if (rest.startsWith("PLAYLIST:")) {
			String[] parts = rest.substring(9).split("\\.", -1);
			m_playListId = number(url, parts[0], 5, 5, 10);
			int i = 1;
			if (i < parts.length && parts[i].startsWith("ITEM:"))
				m_playItemId = number(url, parts[i++].substring(5), 1, 5, 10);
			if (i < parts.length && parts[i].startsWith("MARK:"))
				m_markId = number(url, parts[i++].substring(5), 1, 5, 10);
			if (i < parts.length) {
				m_componentTags = new String[parts.length - i];
				for (int j = 0; i < parts.length; i++, j++)
					m_componentTags[j] = componentTag(url, parts[i]);
			}
		} else if (rest.startsWith("JAR:")) {
			String jar = rest.substring(4);
			int slash = jar.indexOf('/');
			if (-1 != slash) {
				m_pathSegments = jar.substring(slash + 1);
				jar = jar.substring(0, slash);
			}
			m_jarFileId = number(url, jar, 5, 5, 10);
		} else if (rest.startsWith("SOUND:")) {
			m_soundId = number(url, rest.substring(6), 2, 2, 16);
		} else {
			throw new InvalidLocatorException("unknown part in BD locator: " + url);
		}
	}

	private static String firstSegment(String s)
	{
		int dot = s.indexOf('.');
		return (-1 == dot) ? s : s.substring(0, dot);
	}

	private static String afterSegment(String url, String rest, String seg) throws InvalidLocatorException
	{
		if (rest.length() == seg.length())
			return "";
		String after = rest.substring(seg.length() + 1);
		if (0 == after.length())
			throw new InvalidLocatorException("BD locator ends with '.': " + url);
		return after;
	}

	private static boolean isNumber(String s, int radix)
	{
		for (int i = 0; i < s.length(); i++) {
			if (Character.digit(s.charAt(i), radix) < 0)
				return false;
		}
		return s.length() > 0;
	}

	private static int number(String url, String s, int minDigits, int maxDigits, int radix)
			throws InvalidLocatorException
	{
		if (s.length() < minDigits || s.length() > maxDigits || !isNumber(s, radix))
			throw new InvalidLocatorException("bad number '" + s + "' in BD locator: " + url);
		return Integer.parseInt(s, radix);
	}

	private static String componentTag(String url, String s) throws InvalidLocatorException
	{
		for (int i = 0; i < TAG_KINDS.length; i++) {
			if (s.startsWith(TAG_KINDS[i])) {
				int stream = number(url, s.substring(TAG_KINDS[i].length()), 1, 3, 10);
				return TAG_KINDS[i] + StringUtil.toZeroPadString(stream, 3);
			}
		}
		throw new InvalidLocatorException("unknown component tag '" + s + "' in BD locator: " + url);
	}

	private int streamNumber(String kind)
	{
		String[] tags = getComponentTags();
		for (int i = 0; null != tags && i < tags.length; i++) {
			if (tags[i].startsWith(kind))
				return Integer.parseInt(tags[i].substring(kind.length()));
		}
		return -1;
	}

	/**
	 * @return the disc id of the locator, or the id of the current disc if the locator has none
	 */
	public String getDiscId()
	{
		if (null == m_discId)
			return BDJTitleInfoHelper.getCurrent32LengthDiscIDFromC();
		return m_discId;
	}

	public int getTitleNumber()
	{
		return m_titleNumber;
	}

	public int getPlayListId()
	{
		return m_playListId;
	}

	public int getPlayItemId()
	{
		return m_playItemId;
	}

	public int getMarkId()
	{
		return m_markId;
	}

	/**
	 * @return the component tags in the form "A1:001", or null if there are none
	 */
	public String[] getComponentTags()
	{
		return m_componentTags;
	}

	public int getJarFileId()
	{
		return m_jarFileId;
	}

	/**
	 * @return the path inside the JAR directory, without leading '/'; "" if there is none
	 */
	public String getPathSegments()
	{
		return m_pathSegments;
	}

	public int getSoundId()
	{
		return m_soundId;
	}

	public boolean isPlayListItem()
	{
		return -1 != m_playListId;
	}

	public boolean isJarFileItem()
	{
		return -1 != m_jarFileId;
	}

	public boolean isSoundItem()
	{
		return -1 != m_soundId;
	}

	public int getPrimaryAudioStreamNumber()
	{
		return streamNumber("A1:");
	}

	public int getSecondaryAudioStreamNumber()
	{
		return streamNumber("A2:");
	}

	public int getPrimaryVideoStreamNumber()
	{
		return streamNumber("V1:");
	}

	public int getSecondaryVideoStreamNumber()
	{
		return streamNumber("V2:");
	}

	public int getPGTextStreamNumber()
	{
		return streamNumber("P:");
	}

	/**
	 * @return the canonical form of the locator (lower-case hex title, zero-padded numbers)
	 */
	public String toExternalForm()
	{
		StringBuffer sb = new StringBuffer("bd://");
		if (null != m_discId)
			sb.append(m_discId).append('.');
		if (-1 != m_titleNumber)
			sb.append(Integer.toHexString(m_titleNumber)).append('.');
		if (-1 != m_playListId) {
			sb.append("PLAYLIST:").append(StringUtil.toZeroPadString(m_playListId, 5));
			if (-1 != m_playItemId)
				sb.append(".ITEM:").append(m_playItemId);
			if (-1 != m_markId)
				sb.append(".MARK:").append(m_markId);
			String[] tags = getComponentTags();
			for (int i = 0; null != tags && i < tags.length; i++)
				sb.append('.').append(tags[i]);
		} else if (-1 != m_jarFileId) {
			sb.append("JAR:").append(StringUtil.toZeroPadString(m_jarFileId, 5));
			if (0 != m_pathSegments.length())
				sb.append('/').append(m_pathSegments);
		} else if (-1 != m_soundId) {
			sb.append("SOUND:").append(StringUtil.toZeroPadString(Integer.toHexString(m_soundId), 2));
		} else {
			sb.setLength(sb.length() - 1);
		}
		return sb.toString();
	}

	public String toString()
	{
		return toExternalForm();
	}

	/**
	 * Two locators are equal when their external forms are.
	 */
	public boolean equals(Object obj)
	{
		return (obj instanceof javax.tv.locator.Locator)
				&& toExternalForm().equals(((javax.tv.locator.Locator) obj).toExternalForm());
	}

	public int hashCode()
	{
		return toExternalForm().hashCode();
	}
}

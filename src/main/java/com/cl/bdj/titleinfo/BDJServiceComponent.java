package com.cl.bdj.titleinfo;

import com.cl.bdj.helper.BDJTitleInfoHelper;
import com.cl.bdj.util.StringUtil;

import java.util.Calendar;
import java.util.Date;

import javax.tv.locator.Locator;
import javax.tv.service.Service;
import javax.tv.service.ServiceInformationType;
import javax.tv.service.navigation.StreamType;

import org.bluray.net.BDLocator;
import org.bluray.ti.CodingType;
import org.bluray.ti.TitleComponent;
import org.bluray.ti.TitleInformationType;
import org.davic.net.InvalidLocatorException;

public class BDJServiceComponent implements TitleComponent {

	/**
	 * Disc id fetched from the native layer once at construction and passed through
	 * StringUtil.toZeroPadString with width 32; it forms the first part of every locator this
	 * object builds.
	 */
	private final String m_DiscID;

	private final String m_szPlayListName;
	private final int m_nPlayItemId;
	private final int m_nStreamNumber;
	private final int m_nComponentType;

	private final int m_nTitleNumber;

	/**
	 * Cache for getAssociatedLanguage: null means not yet fetched, and it is never null after the
	 * first call returns.
	 */
	private String m_nLanguage = null;

	/**
	 * Cache of the native stream type code, shared by getCodingType and getStreamType; -1 means
	 * unknown, so a failed lookup is retried on the next call instead of being remembered.
	 */
	private int m_nComponentStreamType = -1;

	public BDJServiceComponent(int nTitleNumber, String szPlayListName,
			int nPlayItemId, int nStreamNumber, int nComponentType) {
		m_DiscID = StringUtil.toZeroPadString(
				BDJTitleInfoHelper.getCurrentDiscIdFromC(),
				32);

		m_nTitleNumber = nTitleNumber;
		m_szPlayListName = szPlayListName;
		m_nPlayItemId = nPlayItemId;
		m_nStreamNumber = nStreamNumber;
		m_nComponentType = nComponentType;

	}

	public String getAssociatedLanguage() {
		if (m_nLanguage == null) {
			m_nLanguage = BDJTitleInfoHelper.getLanguageFromC(
					m_szPlayListName, m_nPlayItemId, m_nStreamNumber,
					m_nComponentType);
			// An absent language becomes the empty string, so the cache counts as filled and the
			// native layer is not asked again.
			if (m_nLanguage == null) {
				m_nLanguage = new String("");
			}
		}
		return m_nLanguage;
	}

	public CodingType getCodingType() {
		if (-1 == m_nComponentStreamType) {
			m_nComponentStreamType = BDJTitleInfoHelper.getStreamTypeFormC(
					m_szPlayListName, m_nPlayItemId, m_nStreamNumber,
					m_nComponentType);
		}

		// The native lookup still gave -1, so there is no code to map.
		if (-1 == m_nComponentStreamType)
		{
			throw new TitleInfoError();
		} else {
			switch (m_nComponentStreamType) {
			case DOLBY_AC3_AUDIO:
				return CodingType.DOLBY_AC3_AUDIO;
			case DOLBY_DIGITAL_PLUS_AUDIO:
				return CodingType.DOLBY_DIGITAL_PLUS_AUDIO;
			case DOLBY_LOSSLESS_AUDIO:
				return CodingType.DOLBY_LOSSLESS_AUDIO;
			case DTS_AUDIO:
				return CodingType.DTS_AUDIO;
			case DTS_HD_AUDIO:
				return CodingType.DTS_HD_AUDIO;
			case DTS_HD_AUDIO_EXCEPT_XLL:
				return CodingType.DTS_HD_AUDIO_EXCEPT_XLL;
			case DTS_HD_AUDIO_LBR:
				return CodingType.DTS_HD_AUDIO_LBR;
			case DTS_HD_AUDIO_XLL:
				return CodingType.DTS_HD_AUDIO_XLL;
			case INTERACTIVE_GRAPHICS:
				return CodingType.INTERACTIVE_GRAPHICS;
			case LPCM_AUDIO:
				return CodingType.LPCM_AUDIO;
			case MPEG2_VIDEO:
				return CodingType.MPEG2_VIDEO;
			case MPEG4_AVC_VIDEO:
				return CodingType.MPEG4_AVC_VIDEO;
			case PRESENTATION_GRAPHICS:
				return CodingType.PRESENTATION_GRAPHICS;
			case SMPTE_VC1_VIDEO:
				return CodingType.SMPTE_VC1_VIDEO;
			case TEXT_SUBTITLE:
				return CodingType.TEXT_SUBTITLE;

			// Codes outside the fifteen constants below have no CodingType counterpart.
			default:
				throw new TitleInfoError("Not Found Properiate Type");
			}
		}
	}

	public Locator getLocator() {
		String szLocator = null;

	 
		// Without a play list name or a valid item id the locator string cannot be formed.
		if (null == m_szPlayListName || m_nPlayItemId == -1)
		{
			throw new TitleInfoError();
		}
		
		szLocator = "bd://" + m_DiscID + "." + Integer.toHexString(m_nTitleNumber) + ".PLAYLIST:" + m_szPlayListName
		+ ".ITEM:" + m_nPlayItemId;
 
		// The component type picks the suffix: type 1 always gives V1:001 whatever the stream
		// number, types 2, 7 and 6 give A1, V2 and A2 with the padded stream number, types 3 and 4
		// share P, and any other type gets no suffix.
		if (1 == m_nComponentType) {
			szLocator = szLocator + ".V1:001";
		} else if (2 == m_nComponentType) {
			szLocator = szLocator + ".A1:"
					+ StringUtil.toZeroPadString(m_nStreamNumber, 3);
		} else if (7 == m_nComponentType)
		{
			szLocator = szLocator + ".V2:"
					+ StringUtil.toZeroPadString(m_nStreamNumber, 3);
		} else if (6 == m_nComponentType)
		{
			szLocator = szLocator + ".A2:"
					+ StringUtil.toZeroPadString(m_nStreamNumber, 3);
		} else if (3 == m_nComponentType || 4 == m_nComponentType) {
			szLocator = szLocator + ".P:"
					+ StringUtil.toZeroPadString(m_nStreamNumber, 3);
		}

		try {
			return new BDLocator(szLocator);
		} catch (InvalidLocatorException e) {
			throw new TitleInfoError("BDServiceComponent.getLocator() design error");
		}

	}

	public String getName() {
		BDLocator szLocator = (BDLocator) getLocator();
		if(null == szLocator)
		{
			return null;
		}
		return szLocator.toExternalForm();
	}

	public Service getService() {
		return new TitleImp(m_nTitleNumber);
	}

	public ServiceInformationType getServiceInformationType() {
		return TitleInformationType.BD_ROM;
	}

	public int getStreamNumber() {
		return m_nStreamNumber;
	}

	public StreamType getStreamType() {
		if (m_nComponentStreamType == -1) {
			m_nComponentStreamType = BDJTitleInfoHelper.getStreamTypeFormC(
					m_szPlayListName, m_nPlayItemId, m_nStreamNumber,
					m_nComponentType);
		}

		if (m_nComponentStreamType == -1)
		{
			throw new TitleInfoError();
		} else {
			// Unlike getCodingType, several codes collapse into one StreamType: every audio codec
			// maps to AUDIO, the three video codecs to VIDEO, interactive graphics to DATA, and
			// presentation graphics and text subtitles to SUBTITLES.
			switch (m_nComponentStreamType) {
			case DOLBY_AC3_AUDIO:
			case DOLBY_DIGITAL_PLUS_AUDIO:
			case DOLBY_LOSSLESS_AUDIO:
			case DTS_AUDIO:
			case DTS_HD_AUDIO:
			case DTS_HD_AUDIO_EXCEPT_XLL:
			case DTS_HD_AUDIO_LBR:
			case DTS_HD_AUDIO_XLL:
			case LPCM_AUDIO:
				return StreamType.AUDIO;
			case MPEG2_VIDEO:
			case MPEG4_AVC_VIDEO:
			case SMPTE_VC1_VIDEO:
				return StreamType.VIDEO;
			case INTERACTIVE_GRAPHICS:
				return StreamType.DATA;
			case PRESENTATION_GRAPHICS:
			case TEXT_SUBTITLE:
				return StreamType.SUBTITLES;

			default:
				throw new TitleInfoError();
			}
		}

	}

	public int getSubPathId() {
		// Not cached: each call asks the native layer again, and any value other than -2,
		// including -1, is returned unchanged.
		int nSubPathId = BDJTitleInfoHelper.getSubPathIdFromC(m_szPlayListName,
				m_nPlayItemId, m_nStreamNumber, m_nComponentType);

		// -2 signals an error reported by the native layer
		if (-2 == nSubPathId) {
			int nError = BDJTitleInfoHelper.getHRESULTValue();
			throw new TitleInfoError(nError); 
		}
		return nSubPathId;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer(super.toString());

		// getLocator throws TitleInfoError when the play list name is null or the item id is -1,
		// so toString throws in those cases too.
		sb.append(", Locator:" + getLocator().toExternalForm());

		return sb.toString();
	}

	public Date getUpdateTime() {
		String szTemp = null;
		// Prefers the play list name and falls back to the item id padded to width 5 only when no
		// name is set.
		if (null != m_szPlayListName) {
			szTemp = m_szPlayListName;

		} else if (-1 != m_nPlayItemId) {

			szTemp = StringUtil.toZeroPadString(m_nPlayItemId, 5);
		}
		
		// The native layer answers with a slash-separated year/month/day string, which is split
		// and parsed field by field below.
		String sss = BDJTitleInfoHelper.getUpdateTimeFromC( szTemp + ".mpls" );
		String[] array = StringUtil.split(sss, '/');
		long diff = Long.parseLong(array[0]);
		int year = (int)diff;
		int month = (int)Long.parseLong(array[1]);
		int day = (int)Long.parseLong(array[2]);
		
		Calendar calBuf = Calendar.getInstance();
		// Calendar months are zero-based, so month 3 in the string becomes index 2; hour, minute
		// and second keep the values getInstance filled in.
		calBuf.set(year,month - 1,day);
		return calBuf.getTime();
	}

	/* stream type codes returned by the native layer */
	private static final int DOLBY_AC3_AUDIO = 1;
	private static final int DOLBY_DIGITAL_PLUS_AUDIO = 2;
	private static final int DOLBY_LOSSLESS_AUDIO = 3;
	private static final int DTS_AUDIO = 4;
	private static final int DTS_HD_AUDIO = 5;
	private static final int DTS_HD_AUDIO_EXCEPT_XLL = 6;
	private static final int DTS_HD_AUDIO_LBR = 7;
	private static final int DTS_HD_AUDIO_XLL = 8;
	private static final int INTERACTIVE_GRAPHICS = 9;
	private static final int LPCM_AUDIO = 10;
	private static final int MPEG2_VIDEO = 11;
	private static final int MPEG4_AVC_VIDEO = 12;
	private static final int PRESENTATION_GRAPHICS = 13;
	private static final int SMPTE_VC1_VIDEO = 14;
	private static final int TEXT_SUBTITLE = 15;
}

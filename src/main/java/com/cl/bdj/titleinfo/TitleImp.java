package com.cl.bdj.titleinfo;

import com.cl.bdj.helper.BDJTitleInfoHelper;
import com.cl.bdj.util.BDJTrace;

import javax.tv.locator.Locator;
import javax.tv.service.SIRequest;
import javax.tv.service.SIRequestor;
import javax.tv.service.ServiceMinorNumber;
import javax.tv.service.ServiceNumber;
import javax.tv.service.ServiceType;

import org.bluray.net.BDLocator;
import org.bluray.ti.PlayList;
import org.bluray.ti.Title;
import org.bluray.ti.TitleType;
import org.davic.net.InvalidLocatorException;

public class TitleImp implements Title, ServiceNumber, ServiceMinorNumber {
	/**
	 * Marks a title number still to be fetched from the native helper; it is set only when a
	 * constructor receives -2.
	 */
	private static final int UNDEFINE = -2;

	private BDLocator m_Locator = null;
	private int m_nTitleNumber = UNDEFINE;
	/**
	 * Stays -1 unless the two-argument constructor supplies a playlist number.
	 */
	private int m_nplaylistNumber = -1;

	/* type-------------------- */
	private final static int HDMV_MOV = 1;
	private final static int HDMV_INTERACT = 2;
	private final static int BDJ_MOV = 3;
	private final static int BDJ_INTERACT = 4;

	public TitleImp(int nTitleNumber) {
		this.m_nTitleNumber = nTitleNumber;

		String szLocator = "bd://"
				+ BDJTitleInfoHelper.getCurrent32LengthDiscIDFromC() + "."
				+ Integer.toHexString(this.m_nTitleNumber);

		try {
			m_Locator = new BDLocator(szLocator);
		} catch (InvalidLocatorException invLocatorExp) {

			// If the locator is rejected, m_Locator stays null, so getLocator() and
			// retrieveDetails pass null on.
			BDJTrace.printStack(invLocatorExp.getStackTrace());
		}

	}
	
	public TitleImp(int nTitleNumber,int nPlayListNum) {
		this.m_nTitleNumber = nTitleNumber;

		this.m_nplaylistNumber=nPlayListNum;
		
		String szLocator = "bd://"
				+ BDJTitleInfoHelper.getCurrent32LengthDiscIDFromC() + "."
				+ Integer.toHexString(this.m_nTitleNumber);

		try {
			m_Locator = new BDLocator(szLocator);
		} catch (InvalidLocatorException invLocatorExp) {

			BDJTrace.printStack(invLocatorExp.getStackTrace());
		}

	}

	/**
	 * Matches hashCode(): both rely only on the title number, so these objects behave as set and
	 * map keys keyed by title.
	 */
	public boolean equals(Object objectValue) {
		if (!(objectValue instanceof TitleImp))
			return false;
		else {
			if (((TitleImp) objectValue).getServiceNumber() == m_nTitleNumber) {
				return true;
			} else
				return false;
		}
	}

	public synchronized Locator getLocator() {
		return m_Locator;
	}

	public int getMinorNumber() {
		return 0;
	}

	public String getName() {
		if (UNDEFINE == m_nTitleNumber)
			m_nTitleNumber = BDJTitleInfoHelper
					.getCurrentTitleNumberFromC();
		return "Title " + m_nTitleNumber;
	}

	public PlayList[] getPlayLists() {
		if (UNDEFINE == m_nTitleNumber)
			m_nTitleNumber = BDJTitleInfoHelper
					.getCurrentTitleNumberFromC();
		// Returns null for titles that are not BD-J or do not exist, and an empty array when a
		// title has no accessible playlists.
		if (BDJTitleInfoHelper.isBDJTitle(m_nTitleNumber)
				&& BDJTitleInfoHelper.isTitleExist(m_nTitleNumber)) {
			String[] szAccessablePlayLists = BDJTitleInfoHelper
					.getAccessiblePlayLists(m_nTitleNumber);
			if (null != szAccessablePlayLists
					&& 0 != szAccessablePlayLists.length) {
				PlayList[] objPlayList = new PlayList[szAccessablePlayLists.length];

				for (int nIndex = 0; nIndex < szAccessablePlayLists.length; nIndex++) {
					PlayListImp objTObj = new PlayListImp();
					if (null == szAccessablePlayLists[nIndex]) {
						// A single null name fails the whole call, so the caller receives no
						// partial array.
						throw new TitleInfoError();
					} else {
						objTObj.setPlayListName(szAccessablePlayLists[nIndex]);
						objTObj.setTitleNum(m_nTitleNumber);
						objPlayList[nIndex] = objTObj;
					}
				}
				return objPlayList;
			} else {
				BDJTrace.info("The accessible playlists of current tile is null or size is zero");
				return new PlayList[0];
			}
		} else
			return null;
	}

	public int getServiceNumber() {
		return m_nTitleNumber;
	}

	public int getPlaylistNumber() {
		return m_nplaylistNumber;
	}
	
	public ServiceType getServiceType() {
		if (UNDEFINE == m_nTitleNumber)
			m_nTitleNumber = BDJTitleInfoHelper
					.getCurrentTitleNumberFromC();

		// Native codes 1 to 4 map to HDMV movie, HDMV interactive, BD-J movie and BD-J
		// interactive.
		int nTitleType = BDJTitleInfoHelper
				.getServiceTypeFromC(m_nTitleNumber);

		if (HDMV_MOV == nTitleType)
			return TitleType.HDMV_MOVIE;
		else if (HDMV_INTERACT == nTitleType)
			return TitleType.HDMV_INTERACTIVE;
		else if (BDJ_MOV == nTitleType)
			return TitleType.BDJ_MOVIE;
		else if (BDJ_INTERACT == nTitleType)
			return TitleType.BDJ_INTERACTIVE;
		else {
			// Any other native code throws rather than returning null.
			Error error = new TitleInfoError("TitleTypeError");
			throw error;
		}
	}

	public boolean hasAutoPlayList() {
		return BDJTitleInfoHelper.hasAutoStartPlayList(m_nTitleNumber);
	}

	public int hashCode() {
		return this.m_nTitleNumber;
	}

	public boolean hasMultipleInstances() {
		return false;
	}

	/**
	 * The request carries this title's locator and 0 as its third argument; the requestor is
	 * required.
	 */
	public synchronized SIRequest retrieveDetails(SIRequestor objSIRequestor) {
		if (null == objSIRequestor)
			throw new java.lang.NullPointerException("SIRequestor is null!");
		return new SIRequestImp(objSIRequestor, m_Locator, 0);
	}
}

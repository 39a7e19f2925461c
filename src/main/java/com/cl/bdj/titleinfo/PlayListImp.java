/*
 * Identifies a play list by a numeric id and a five-character file name, keeping the two in step
 * through the constructors and setters. It hands out a locator and PlayItemImp objects for the
 * play list. Most methods are synchronized on the instance because the name can be filled in
 * lazily from the id. The title number set by setTitleNum is passed on to every play item created.
 */
package com.cl.bdj.titleinfo;

import com.cl.bdj.helper.BDJTitleInfoHelper;
import com.cl.bdj.media.PlayListPlayer;
import com.cl.bdj.util.StringUtil;

import java.util.Date;

import javax.tv.locator.Locator;
import javax.tv.service.ServiceInformationType;

import org.bluray.net.BDLocator;
import org.bluray.ti.PlayItem;
import org.bluray.ti.PlayList;
import org.bluray.ti.TitleInformationType;

public class PlayListImp
implements PlayList {

	private int m_nPlayListId = -1;

	/**
	 * Marks an id or title number that has not been set yet.
	 */
	private static final int NOT_LOCATE = -1;

	private static final int LengthOfPlayListName = 5;

	private String m_szPlayListName = null;// without extension, e.g. 00000

	private int m_nTitleNum = NOT_LOCATE;

	public PlayListImp() {

	}

	public PlayListImp(int iPlayListIndex) {
		m_nPlayListId = iPlayListIndex;
		m_szPlayListName = StringUtil.toZeroPadString( m_nPlayListId,
				LengthOfPlayListName);
	}

	public PlayListImp(String szPlayListName) {
		try {
			// Only five-character names that parse as an int are accepted; a null name throws
			// NullPointerException inside the try and, like a parse failure, leaves as
			// IllegalArgumentException.
			if (LengthOfPlayListName != szPlayListName.length()) {
				throw new IllegalArgumentException(szPlayListName);
			}

			m_nPlayListId = Integer.parseInt(szPlayListName);
		} catch (Exception e) {
			throw new IllegalArgumentException(szPlayListName);
		}

		m_szPlayListName = szPlayListName;
	}

	public synchronized String getFileName() {
		return m_szPlayListName;
	}

	public synchronized int getId() {
		return m_nPlayListId;
	}

	public synchronized  Locator getLocator() {
		String szLocator = null;

		// Covers the no-argument constructor, which leaves the name null; the name is then derived
		// from the id, even while the id is still -1.
		if (null == m_szPlayListName) {
			m_szPlayListName = StringUtil.toZeroPadString(m_nPlayListId,
					LengthOfPlayListName);
		}

		szLocator = "bd://PLAYLIST:" + m_szPlayListName;

		try {
			return new BDLocator(szLocator);
		} catch (Exception e) {
			throw new TitleInfoError();
		}
	}

	public synchronized PlayItem[] getPlayItems() {

		// A play list that PlayListPlayer reports as incompatible yields an empty array, while a
		// native count of zero yields null.
		if( !PlayListPlayer.isCompatiblePlaylist( m_nPlayListId ) ) 
		{
			return new PlayItem[ 0 ];
		}
		
		int nPlayItemSize = BDJTitleInfoHelper.getPlayItemsLengthFromC(m_szPlayListName);

		if (0 == nPlayItemSize) {
			return null;
		} else if (nPlayItemSize < 0) {
			throw new TitleInfoError();
		}

		// PlayItemImp rejects a null play list name, so the name is filled in from the id here
		// once an id has been set.
		if (null == m_szPlayListName && m_nPlayListId > NOT_LOCATE) {
			m_szPlayListName = StringUtil.toZeroPadString(m_nPlayListId,
					LengthOfPlayListName);
		}

		PlayItem[] playitemArray = new PlayItem[nPlayItemSize];

		// Play item ids are zero-based and run from 0 to the count minus 1.
		for (int nPlayItemId = 0; nPlayItemId < nPlayItemSize; nPlayItemId++) {
			playitemArray[nPlayItemId] = new PlayItemImp(m_szPlayListName,
					nPlayItemId, m_nTitleNum);
		}

		return playitemArray;
	}

	public ServiceInformationType getServiceInformationType() {
		return TitleInformationType.BD_ROM;
	}

	public Date getUpdateTime() {
		return null;
	}

	public void setTitleNum(int nTitleNum) {
		m_nTitleNum = nTitleNum;
	}

	public synchronized void setPlayListId(int nPlayListId) {
		m_nPlayListId = nPlayListId;
		m_szPlayListName = StringUtil.toZeroPadString(m_nPlayListId,
				LengthOfPlayListName);
	}

	/**
	 * Applies the same checks as the String constructor; on failure the exception is thrown before
	 * either field is assigned, so both keep their old values.
	 */
	public synchronized void setPlayListName(String szPlayListName) {
		try {
			if (LengthOfPlayListName != szPlayListName.length()) {
				throw new IllegalArgumentException(szPlayListName);
			}

			m_nPlayListId = Integer.parseInt(szPlayListName);
		} catch (Exception e) {
			throw new IllegalArgumentException(szPlayListName);
		}

		m_szPlayListName = szPlayListName;
	}
}

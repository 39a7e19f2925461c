/*
 * Represents one play item of a named play list within a title. It builds the play item's locator
 * and, from native stream counts, creates one BDJServiceComponent per stream, tagged with the
 * title number it was given.
 */
package com.cl.bdj.titleinfo;

import com.cl.bdj.helper.BDJTitleInfoHelper;

import java.util.ArrayList;
import java.util.Date;

import javax.tv.locator.Locator;
import javax.tv.service.ServiceInformationType;
import javax.tv.service.navigation.ServiceComponent;

import org.bluray.net.BDLocator;
import org.bluray.ti.PlayItem;
import org.bluray.ti.TitleInformationType;

public class PlayItemImp implements PlayItem {

	public PlayItemImp(String szPlayList, int nPlayItemId, int nTitleNum) {

		if( null == szPlayList )
		{
			throw new IllegalArgumentException( "playlist name is null" );
		}
		
		m_szPlayList = szPlayList;
		m_nPlayItemId = nPlayItemId;
		m_nTitleNum = nTitleNum;
	}

	private int m_nPlayItemId = 0;
	private String m_szPlayList = null;
	private int m_nTitleNum = -1;

	/**
	 * Counts come from the native STN table; a null or invalid table is reported as an error, not
	 * as an empty result.
	 */
	public ServiceComponent[] getComponents() 
	{
		STNComponentTable oSTNInfo = BDJTitleInfoHelper.getEachComponentLengthFromC
			(m_nPlayItemId, m_szPlayList );
		if( null == oSTNInfo || oSTNInfo.isInValid() )
		{
			throw new TitleInfoError();
		}
		
		ArrayList serviceComponentArray = new ArrayList();
		BDJServiceComponent oTempComponent = null;
		int nStreamNumber;
		int nStreamSubSize;
		int nType3Size = -1;
		nType3Size = oSTNInfo.getNumberOfStreamType( 3 );

		final Object oEnum = STNComponentType.getEnumerator();

		while( STNComponentType.hasMoreElements( oEnum ) )
		{
			final int nCurrentStreamType = STNComponentType.nextElement( oEnum );

			nStreamSubSize = oSTNInfo.getNumberOfStreamType( nCurrentStreamType );

			// Stream numbers are 1-based and run up to the count the table reports for the current
			// type.
			for( nStreamNumber = 1 ; nStreamNumber <= nStreamSubSize ; ++ nStreamNumber )
			{
				// type 4 streams numbered within the type 3 count are skipped
				if( 4 == nCurrentStreamType )
				{
					// Example: with 2 type 3 streams and 5 type 4 streams, type 4 contributes only
					// stream numbers 3, 4 and 5.
					if( nStreamNumber  <= nType3Size )
					{
						continue;
					}
				}

				oTempComponent = new BDJServiceComponent( m_nTitleNum, m_szPlayList, m_nPlayItemId, 
											nStreamNumber, nCurrentStreamType );

				serviceComponentArray.add( oTempComponent );
			}
		}

		// The array's runtime type is BDJServiceComponent[], and callers receive it as
		// ServiceComponent[].
		return (BDJServiceComponent[])serviceComponentArray.toArray(new BDJServiceComponent[0]);
	}


	public  Locator getLocator() 
	{
		//bd://PLAYLIST:szPlayListName.ITEM:nPlayItemId
		
		String szLocator = "bd://PLAYLIST:" + m_szPlayList + ".ITEM:" + m_nPlayItemId;
		
		try{
			// Unlike the component locator, this form carries no disc id or title number; any
			// parse failure becomes TitleInfoError.
			return new BDLocator( szLocator );
		}
		catch( Exception e )
		{
			throw new TitleInfoError();
		} 
	}

	public ServiceInformationType getServiceInformationType() {
		return TitleInformationType.BD_ROM;
	}

	public Date getUpdateTime() {
		return null;
	}

	public String getPlayListName() {
		if( null != m_szPlayList )
		{
			return m_szPlayList;
		}
		
		throw new TitleInfoError();
	}

}

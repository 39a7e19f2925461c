package com.cl.bdj.titleinfo;

import com.cl.bdj.helper.BDJTitleInfoHelper;
import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.media.PlayListPlayer;
import com.cl.bdj.util.BDJTrace;
import com.cl.bdj.util.StringUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.tv.locator.Locator;
import javax.tv.service.SIChangeType;
import javax.tv.service.SIRequest;
import javax.tv.service.SIRequestFailureType;
import javax.tv.service.SIRequestor;
import javax.tv.service.Service;
import javax.tv.service.ServiceInformationType;
import javax.tv.service.ServiceMinorNumber;
import javax.tv.service.ServiceNumber;
import javax.tv.service.ServiceType;
import javax.tv.service.guide.ProgramSchedule;
import javax.tv.service.navigation.DeliverySystemType;
import javax.tv.service.navigation.ServiceComponentChangeEvent;
import javax.tv.service.navigation.ServiceComponentChangeListener;
import javax.tv.service.navigation.ServiceDetails;

import org.bluray.ti.PlayList;
import org.bluray.ti.Title;
import org.bluray.ti.TitleInformationType;
import org.bluray.ti.TitleType;

/**
 * This class is to implement the ServiceDetails interface,
 * it is the Blu-ray implementation
 */
public class ServiceDetailsImp implements ServiceDetails,ServiceNumber,ServiceMinorNumber
{
    static boolean s_bIsCancel = false;

    static boolean s_bIsExecute = false;

    /** The current playItemID */
    private int m_CurrentPlayItemID = 0;

    /** The current playlistID */
    private int m_CurrentPlayListID = 0;
    
    /** title id*/
    private int m_nTitleNumber = 0;
    
    /** num of ComponentTable */
    private STNComponentTable m_NumOfComponents = null;

    /** Title serviced by the service details, this is bluray spectial */
    private Title m_oTitle;

    /** the list of ServiceComponentChangeListeners */
    private List m_serviceDetailsListener = new LinkedList();
    
    /** stand for unknow number*/
    private final int UNDEFINED_PLAYLISTID = -2;

    /**
     * The constructor of the ServiceDetails of the Bluray
     * 
     * @param nTitleNumber
     *            the ordial of current service details  
     */
    public ServiceDetailsImp(int nTitleNumber)
    {
        m_nTitleNumber = nTitleNumber;
        m_oTitle = new TitleImp(m_nTitleNumber);
        // initially, every component count is zero
        m_NumOfComponents = new STNComponentTable();
        // playlist id stays undefined until the service info is initialised
        m_CurrentPlayListID = UNDEFINED_PLAYLISTID;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see javax.tv.service.navigation.ServiceDetails#addServiceComponentChangeListener
     */
    public void addServiceComponentChangeListener(
            ServiceComponentChangeListener listener)
    {
        // some parameter checkings
        if(RegistryHelper.isTraceListener())
            BDJTrace.info("Listener = " + listener);
        // Null is rejected here so notifyListeners never meets one. Duplicates are kept: a
        // listener added twice gets each event twice.
        if (null == listener)
            throw new NullPointerException();
        // add listener to the list as a critical region
        synchronized(m_serviceDetailsListener)
        {
            m_serviceDetailsListener.add(listener);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.tv.service.navigation.ServiceDetails#equals(java.lang.Object)
     */
    public boolean equals(Object obj)
    {
        if (!(obj instanceof ServiceDetailsImp))
            return false;
        ServiceDetailsImp other = (ServiceDetailsImp) obj;
        // Only the title number counts; playlist, playitem and component state are ignored.
        return m_nTitleNumber == other.m_nTitleNumber;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.tv.service.navigation.ServiceDetails#getCASystemIDs
     */
    public int[] getCASystemIDs()
    {
        return new int[0];
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.tv.service.navigation.ServiceDetails#getDeliverySystemType
     */
    public DeliverySystemType getDeliverySystemType()
    {
        return org.bluray.ti.DeliverySystemType.BD_ROM;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.tv.service.navigation.ServiceDetails#getLocator
     */
    public Locator getLocator()
    {
        return m_oTitle.getLocator();
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.tv.service.navigation.ServiceDetails#getLongName
     */
    public String getLongName()
    {
        // For example, title 3 gives "Title3".
        return "Title" + m_nTitleNumber;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.tv.service.navigation.ServiceDetails#getMinorNumber
     */
    public int getMinorNumber()
    {
        return 0;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.tv.service.navigation.ServiceDetails#getProgramSchedule
     */
    public ProgramSchedule getProgramSchedule()
    {
        //  ProgramSchedule is not supported yet
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.tv.service.navigation.ServiceDetails#getService
     */
    public Service getService()
    {
        return m_oTitle;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.tv.service.navigation.ServiceDetails#getServiceInformationType
     */
    public ServiceInformationType getServiceInformationType()
    {
        return TitleInformationType.BD_ROM;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.tv.service.navigation.ServiceDetails#getServiceNumber
     */
    public int getServiceNumber()
    {
        return m_nTitleNumber;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.tv.service.navigation.ServiceDetails#getServiceType
     */
    public ServiceType getServiceType()
    {
        return (TitleType)m_oTitle.getServiceType();
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.tv.service.navigation.ServiceDetails#getUpdateTime()
     */
    public Date getUpdateTime()
    {
        // the most recent modification date of the title's playlists
        Date updateTime;
        // Get all the playLists for the corresponding title
        PlayList[] playList = m_oTitle.getPlayLists();
        
        // see if there are any playLists
        if(null!=playList)
        {
        	// initialize corresponding data fields
	        int year = 0;
	        // Zeros are below any real year, so the first playlist always sets all three fields.
	        int month = 0;
	        int day = 0;
	        // Now, traverse the list to see which has most recent time of last modification
	        for(int i = 0; i<playList.length; i++)
	        {
	        	// if modified more recently, then update all data fields
	        	String playListPath = playList[i].getFileName();
	        	// The native helper yields year, month and day separated by '/'. Fewer than three
	        	// fields or a non-numeric field throws.
	        	String[] updateTimes = StringUtil.split(BDJTitleInfoHelper.getUpdateTimeFromC(playListPath+".mpls"), '/');
	        	int fileYear = (int)Long.parseLong(updateTimes[0]);
	        	int fileMonth = (int)Long.parseLong(updateTimes[1]);
	        	int fileDay = (int)Long.parseLong(updateTimes[2]);
	        	// Year, then month, then day are compared, so the latest playlist date wins
	        	// regardless of list order.
	        	if(fileYear>year)
	        	{
	        		year = fileYear;
	        		month = fileMonth;
	        		day = fileDay;
	        	}
	        	// if for current playlist, more recent month, then update month and day
	        	else if((fileYear==year)&&(fileMonth>month))
	        	{
	        		month = fileMonth;
	        		day = fileDay;
	        	}
	        	// if same year and month, but more recent day, then just update the day
	        	else if((fileYear==year)&&(fileMonth==month)&&(fileDay>day))
	        	{
	        		day = fileDay;
	        	}
	        }
	        // build up the Date from the most recent year, month and day
	        Calendar date = Calendar.getInstance();
		    // Calendar months are zero-based, so month 1 becomes January. The time of day stays at
		    // the current time from getInstance().
		    date.set(year, month - 1, day);
		    updateTime = date.getTime();
        }
        //Otherwise, just return as null
        else
        	updateTime = null;
        //Then return
        return updateTime;
    }

    /*
     * (non-Javadoc)
     * 
     * initial service's info
     */
    public void initServiceInfo()
    {
        String strDefaultPlayList = BDJTitleInfoHelper.getDefaultPlayListOfService(m_nTitleNumber);

        // get default playlist of current service
        // if this title is DisplayOnly title, the default playlist will be null,
        // we can treat this title one that no playlist.
        if (null == strDefaultPlayList || strDefaultPlayList.equals(""))
        {
            // reset every component count to zero
            m_NumOfComponents = new STNComponentTable();
            // Reset to the undefined id, so retrieveComponents calls this again on the next
            // request.
            m_CurrentPlayListID = UNDEFINED_PLAYLISTID;
            return;
        }
        // there are some stream in the titles.

        m_NumOfComponents = BDJTitleInfoHelper.getEachComponentLengthFromC(0, strDefaultPlayList);

        // The playlist name must be decimal. For example, "00012" gives id 12, which
        // generateServiceComponent pads back to five digits.
        m_CurrentPlayListID = Integer.parseInt(strDefaultPlayList);
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.tv.service.navigation.ServiceDetails#isFree()
     */
    public boolean isFree()
    {
        return true;
    }

    /**
     * notifyServiceComponentChange
     *      
     * @param nPlayListId int
     *          the new current playlist id
     * @param nPlayItemId int
     *          the new current playitem id
     * @param table        
     *          the hashmap to be compared with the current compoents hashmap
     */
    public synchronized void notifyServiceComponentChange(int nPlayListId, int nPlayItemId, 
            STNComponentTable table)
    {
        // both component tables must be present and valid
        if ((m_NumOfComponents != null) && (table != null) && !m_NumOfComponents.isInValid()
                && !table.isInValid())
        {

            int nStreamType;
            int nOldValue;
            int nNewValue;

            Object e = STNComponentType.getEnumerator();

            while (STNComponentType.hasMoreElements(e))
            {
                // Events are fired type by type in enumeration order, with each type's indices
                // ascending.
                nStreamType = STNComponentType.nextElement(e);

                nOldValue = m_NumOfComponents.getNumberOfStreamType(nStreamType);
                nNewValue = table.getNumberOfStreamType(nStreamType);

                // components are only compared between old and new in
                // the same playList and playItem

                generateServiceComponentChangeEvent(nPlayListId, nPlayItemId, nOldValue, nNewValue,
                        nStreamType);
            }

            // save component table
            m_CurrentPlayListID = nPlayListId;
            // Saved only after all events, because generateServiceComponentChangeEvent compares
            // the new ids against the previous ones. A listener exception skips the save.
            m_CurrentPlayItemID = nPlayItemId;
            m_NumOfComponents = table;
        }
        else
        {
            // Nothing is fired or stored when either table is null or its size differs from
            // NUM_OF_TOTAL_STREAM_TYPE.
            throw new IllegalArgumentException("Argument length is incorrect!");
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.tv.service.navigation.ServiceDetails#removeServiceComponentChangeListener
     */
    public void removeServiceComponentChangeListener(ServiceComponentChangeListener listener)
    {
        // some parameter checkings
        if(RegistryHelper.isTraceListener())
            BDJTrace.info("Listener = " + listener);
        if (null == listener)
            throw new NullPointerException();
        // remove listener from the list as a critical region
        synchronized(m_serviceDetailsListener)
        {
            m_serviceDetailsListener.remove(listener);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.tv.service.navigation.ServiceDetails#retrieveComponents
     */
    public SIRequest retrieveComponents(SIRequestor requestor)
    {
        if (requestor == null)
            throw new NullPointerException();
            
        // see if playlistid is initialed
        if(m_CurrentPlayListID==UNDEFINED_PLAYLISTID)
        {
            // Loaded lazily on the first request. A title without a default playlist stays
            // undefined and reloads on every call.
            initServiceInfo();
        }
        // test playList
        if(!PlayListPlayer.isCompatiblePlaylist(m_CurrentPlayListID))
        {
            // The failure is reported synchronously before returning, and the returned request
            // cannot be cancelled.
            requestor.notifyFailure( SIRequestFailureType.DATA_UNAVAILABLE );
            return new SIRequest()
            {
                public boolean cancel()
                {
                    return false;
                }
            };
        }
        
        return new SIRequestImp(requestor, m_nTitleNumber, 3);
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.tv.service.navigation.ServiceDetails#retrieveServiceDescription
     */
    public SIRequest retrieveServiceDescription(SIRequestor requestor)
    {
        if (requestor == null)
            throw new NullPointerException();
        return new SIRequestImp(requestor, m_nTitleNumber, 
                4);
    }

    /*
     * Generate service component object according to the given paramter,
     * for example, generate IG1 by playListId 0 ,playItemID 0, streamType IG
     * and the index 1
     */
    private BDJServiceComponent generateServiceComponent(int nTitleID, int nPlayListId,
            int nPlayItemId, int index, int streamType)
    {
        // playlist id as a 5 digit zero padded string
        String strBuff = StringUtil.toZeroPadString(nPlayListId, 5);
        // For example, playlist id 12 becomes "00012".
        return new BDJServiceComponent(m_nTitleNumber, strBuff, nPlayItemId, index, streamType);
    }

    /*
     * Fires MODIFY, ADD or REMOVE events for the components of one stream type
     * according to the old and new component counts.
     */
    private void generateServiceComponentChangeEvent(int nPlayListId, int nPlayItemId, int nOldCount,
            int nNewCount, int nStreamType)
    {

        // see whether they are in the same playItem and playListID.
        int nStartIndex = 1;

        // Example in another playlist: old 2, new 3 gives MODIFY 1, MODIFY 2, ADD 3. Old 3, new 1
        // gives MODIFY 1, REMOVE 2, REMOVE 3.
        int nModifyCount = Math.min(nOldCount, nNewCount);
        int nChangeCount = Math.max(nOldCount, nNewCount);

        SIChangeType addOrRemoveType;

        // With equal counts ADD is chosen but never used, since every index is at most
        // nModifyCount.
        if (nModifyCount == nOldCount)
            addOrRemoveType = SIChangeType.ADD;
        else
            addOrRemoveType = SIChangeType.REMOVE;

        if ((nPlayListId == m_CurrentPlayListID) && (nPlayItemId == m_CurrentPlayItemID))
        {
            // In the same playlist and playitem the shared indices are skipped. Old 2, new 3 fires
            // only ADD 3, and equal counts fire nothing.
            nStartIndex = nModifyCount + 1;
        }

        SIChangeType changeType;

        // Component indices are 1-based; when both counts are zero nothing is fired.
        for (int i = nStartIndex; i <= nChangeCount; i++)
        {

            if (i <= nModifyCount)
                changeType = SIChangeType.MODIFY;
            else
                changeType = addOrRemoveType;

            notifyListeners(new ServiceComponentChangeEvent(this, changeType,
                    generateServiceComponent(m_nTitleNumber, nPlayListId, nPlayItemId, i, nStreamType)));
        }
    }

    /*
     * For the apps listten the scene change, when a new scene come, all listerners will be
     * notifyed.
     */
    private void notifyListeners(ServiceComponentChangeEvent evt)
    {
        if(RegistryHelper.isTraceServiceEvent()) 
            BDJTrace.info("Receive <ServiceComponentChangeEvent>: Type = "+evt.getChangeType()+", "+ "\nComponent = "+evt.getServiceComponent());
        // fire events to all listeners within a synchronized block
        synchronized (m_serviceDetailsListener)
        {
            // Delivery holds the list lock, so add or remove from other threads waits. A listener
            // that adds or removes from notifyChange on this thread changes the list
            // mid-iteration, and the iterator then throws ConcurrentModificationException.
            Iterator iter = m_serviceDetailsListener.iterator();
            while(iter.hasNext())
            {
                ServiceComponentChangeListener listener = (ServiceComponentChangeListener)iter.next();
                // A throwing listener stops delivery to the rest and propagates to the caller.
                listener.notifyChange(evt);
            }
        }
    }
}

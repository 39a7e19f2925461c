package org.dvb.dsmcc;

import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.media.PlayListListener;
import com.cl.bdj.media.PlayerManager;
import com.cl.bdj.util.BDJTrace;
import com.cl.bdj.util.StringUtil;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

/**
 * Stream object whose named events come from a parsed event list. They reach listeners when
 * PlayerManager reports a playlist mark change.
 */
public class DSMCCStreamEvent extends DSMCCStream {

    /**
     * Length of a playlist ID, both as read from the file and as built from a playlist number, so
     * the two can compare equal.
     */
    private final static int PLAYLIST_ID_LENGTH = 5;

    /**
     * Stream event vector: <br>
     * eventNPT,eventName,eventId,List[playListId,payload]
     */
    private java.util.Vector m_vecBDJSteamEvent;

    /**
     * Holds StreamEventMapping pairs of event ID and listener; the same pair may appear more than
     * once.
     */
    private java.util.Vector m_vecStreamEventListener;
    /**
     * Set by each playlist change and null until the first one; while null, no mark matches.
     */
    private String m_strPlayListID;

    /**
     * True exactly while m_PlaybackListener is registered with PlayerManager, so it is added and
     * removed only once.
     */
    private boolean m_bRegBDJPlayerMgr;

    /**
     * create a new <code>DSMCCStreamEvent</code> object from given
     * {@code DSMCCObject} object
     * @param obj the object to create this stream event from
     * @exception NotLoadedException object is not loaded
     * @exception IllegalObjectTypeException object is not valid
     */
    public DSMCCStreamEvent(DSMCCObject obj) throws NotLoadedException,
            IllegalObjectTypeException {
        super(obj);
    }

    /**
     * create a SSM object for DSMCC stream event (stream_events message)
     * @param refStr local file reference URL
     * @exception IOException file reading failed or, file format error
     * @exception IllegalObjectTypeException is not stream events message
     */
    public DSMCCStreamEvent(String refStr) throws java.io.IOException,
            IllegalObjectTypeException {
        super(refStr);
    }

    /**
     * Create a new <code>DSMCCStreamEvent</code> referenced by fullPath
     * @param fullPath file path
     * @param fileName file name of the local file
     * @exception IOException file reading failed
     * @exception IllegalObjectTypeException object type not valid
     */
    public DSMCCStreamEvent(String fullPath, String fileName)
            throws java.io.IOException, IllegalObjectTypeException {
        super(fullPath, fileName);
    }

    /**
     * Obtain the list of event names available in this stream object.
     * @return event names array
     */
    public String[] getEventList() {
        // Names come back in parse order; with no parsed events the array is empty.
        String[] arrStr = new String[m_vecBDJSteamEvent.size()];

        Iterator it = m_vecBDJSteamEvent.iterator();

        int i = 0;
        while (it.hasNext()) {
            arrStr[i] = ((CBDJStreamEvent) it.next()).getEventName();
            i++;
        }

        return arrStr;
    }

    /**
     * Subscribe to the event named eventName
     * @param eventName event name
     * @param listener event action listener
     * @return event ID
     * @exception UnknownEventException the event name is not found in stream
     * @exception InsufficientResourcesException fail to register player listener
     */
    public synchronized int subscribe(String eventName,
            StreamEventListener listener) throws UnknownEventException,
            InsufficientResourcesException {
        if (RegistryHelper.isTraceListener()) {
            BDJTrace.info("Listener = " + listener);
        }

        // The first event with a matching name wins; later events with the same name are never
        // used here.
        for (CBDJStreamEvent bdjStreamEvent : (Vector<CBDJStreamEvent>) m_vecBDJSteamEvent) {
            if (bdjStreamEvent.getEventName().equals(eventName)) {
                StreamEventMapping mapping = new StreamEventMapping(
                        bdjStreamEvent.getEventId(), listener);

                // There is no duplicate check: subscribing the same listener twice adds two
                // mappings and delivers each event twice.
                m_vecStreamEventListener.add(mapping);

                // register playback listener in BDJ_PlayerManager
                if (m_bRegBDJPlayerMgr == false) {
                    PlayerManager.getInstance().addPlaybackEventLinister(
                            m_PlaybackListener);
                    m_bRegBDJPlayerMgr = true;
                }

                return bdjStreamEvent.getEventId();
            }
        }
        throw new UnknownEventException("Can't find event (name=" + eventName
                + ")");
    }

    /**
     * Unsubscribe to the event with the given ID
     * @param nEventId event ID
     * @param listener event action listener
     * @exception UnknownEventException the event ID can't be found
     */
    public synchronized void unsubscribe(int nEventId,
            StreamEventListener listener) throws UnknownEventException {
        if (RegistryHelper.isTraceListener()) {
            BDJTrace.info("EventID = " + nEventId + ", Listener = " + listener);
        }

        boolean bHave = false;
        // The ID must belong to a parsed event even if this listener never subscribed; otherwise
        // this throws.
        for (CBDJStreamEvent bdj : (Vector<CBDJStreamEvent>) m_vecBDJSteamEvent) {
            if (bdj.getEventId() == nEventId) {
                bHave = true;
                break;
            }
        }

        if (!bHave) {
            throw new UnknownEventException("Can't find event (ID=" + nEventId
                    + ")");
        }

        // remove the listener in mapping table
        for (Iterator it = m_vecStreamEventListener.iterator(); it.hasNext();) {
            StreamEventMapping mapping = (StreamEventMapping) it.next();

            // Listeners compare by reference, and every matching mapping is removed, so duplicates
            // go at once. No match is not an error.
            if (mapping.nEventID == nEventId && mapping.listener == listener) {
                it.remove();
            }
        }

        // remove registered player listener
        if (m_bRegBDJPlayerMgr == true && m_vecStreamEventListener.size() == 0) {
            PlayerManager.getInstance().removePlaybackEventLinister(
                    m_PlaybackListener);

            m_bRegBDJPlayerMgr = false;
        }
    }

    /**
     * Unsubscribe to the event named eventName
     * @param eventName event name
     * @param listener event action listener
     * @exception UnknownEventException the event name can't be found
     */
    public synchronized void unsubscribe(String eventName,
            StreamEventListener listener) throws UnknownEventException {
        if (RegistryHelper.isTraceListener()) {
            BDJTrace.info("EventName = " + eventName + ", Listener = "
                    + listener);
        }

        boolean bHave = false;
        int nEventId = 0;
        // As in subscribe, only the first event with this name supplies the ID.
        for (CBDJStreamEvent bdj : (Vector<CBDJStreamEvent>) m_vecBDJSteamEvent) {
            if (bdj.getEventName().equals(eventName)) {
                bHave = true;
                nEventId = bdj.getEventId();

                break;
            }
        }

        if (!bHave) {
            throw new UnknownEventException("Can't find event (name="
                    + eventName + ")");
        }

        // remove the listener in mapping table
        for (Iterator it = m_vecStreamEventListener.iterator(); it.hasNext();) {
            StreamEventMapping mapping = (StreamEventMapping) it.next();

            if (mapping.nEventID == nEventId && mapping.listener == listener) {
                it.remove();
            }
        }

        // remove registered player listener
        if (m_bRegBDJPlayerMgr == true && m_vecStreamEventListener.size() == 0) {
            PlayerManager.getInstance().removePlaybackEventLinister(
                    m_PlaybackListener);

            m_bRegBDJPlayerMgr = false;
        }
    }

    // /////////////////////////////////////////////////////////////////////////
    // Internal implementations of StreamEvent's Management
    // /////////////////////////////////////////////////////////////////////////

    /*-**************************************
     * notify DSMCCStreamEvent Listener (org.dvb.dsmcc.StreamEventListener) when
     * a play mark change message arrives from BDJ Player Manager
     * @param strPlayListID: the name of playlist
     * @param nMarkID: the Mark Event ID
     ****************************************** 
     */
    private void notifyListener(String strPlayListID, int nMarkID) {
        // An event fires once for each of its marks that matches. Unlike subscribe and
        // unsubscribe, this method is not synchronized.
        for (int i = 0; i < m_vecBDJSteamEvent.size(); i++) {
            CBDJStreamEvent bdj = (CBDJStreamEvent) m_vecBDJSteamEvent.get(i);

            Vector vecList = bdj.getPlayListMarks();
            for (int j = 0; j < vecList.size(); j++) {
                CBDJPlayListMarks playlistmark = (CBDJPlayListMarks) vecList
                        .get(j);

                // Both playlist ID and mark ID must match. The listener loop walks a clone so a
                // listener may subscribe or unsubscribe inside receiveStreamEvent.
                if (playlistmark.getPlayListID().equals(strPlayListID)
                        && playlistmark.getMarkID() == nMarkID) {
                    // found the correct event and notify listener
                    StreamEvent event = new StreamEvent(
                            (DSMCCStreamEvent) bdj.getSource(),
                            bdj.getEventNPT(), bdj.getEventName(), bdj
                                    .getEventId(), playlistmark.getPayload());

                    // notify registered listener
                    for (Iterator it = ((Vector) m_vecStreamEventListener
                            .clone()).iterator(); it.hasNext();) {
                        StreamEventMapping mapping = (StreamEventMapping) it
                                .next();

                        if (bdj.getEventId() == mapping.nEventID) {
                            mapping.listener.receiveStreamEvent(event);
                        }
                    }
                }

            }
        }
    }


    /**
     * Drops the PlayerManager registration if the object is collected while still subscribed.
     */
    protected void finalize() {
        if (m_bRegBDJPlayerMgr) {
            PlayerManager.getInstance().removePlaybackEventLinister(
                    m_PlaybackListener);
            m_bRegBDJPlayerMgr = false;
        }
    }


    /**
     * Fires only between the first subscribe and the unsubscribe that empties the mapping list.
     * Play item changes are ignored.
     */
    private PlayListListener m_PlaybackListener = new com.cl.bdj.media.PlayListListener() {

        public void updatePlayItemChange(int nPlayItemNum) {
        }

        public void updatePlayListChange(int nPLNum) {
            // format the PlayListID
            m_strPlayListID = StringUtil.toZeroPadString(nPLNum,
                    PLAYLIST_ID_LENGTH);
        }

        // Relies on updatePlayListChange having run first; marks are matched only within that
        // playlist.
        public void updatePlayMarkChange(int nMarkID) {
            /*-*****************************************************
             * Notify DSMCC Registered Listener about the following parameters:
             *      m_strPlayListID and nMarkID
             *******************************************************/
            notifyListener(m_strPlayListID, nMarkID);
        }

    };

    // /////////////////////////////////////////////////////////////////////////
    // Overridden implementations of DSMCCStream
    // /////////////////////////////////////////////////////////////////////////
    protected void initialize(DSMCCObject obj)
            throws java.io.IOException, IllegalObjectTypeException {
        // The superclass IllegalObjectTypeException is swallowed; the isStreamEvent check below
        // decides the type instead.
        try {
            super.initialize(obj);
        } catch (IllegalObjectTypeException e) {
        }

        // Created after super.initialize, so a parseStreamMessage call made before this point
        // finds null and returns; the call below then parses.
        m_vecBDJSteamEvent = new Vector(20);
        m_vecStreamEventListener = new Vector(20);
        m_bRegBDJPlayerMgr = false;

        if (!m_dsmccObject.isStreamEvent()) {
            throw new IllegalObjectTypeException();
        }

        this.parseStreamMessage();
    }

    // /////////////////////////////////////////////////////////////////////////
    // Parsing of the stream event message
    // /////////////////////////////////////////////////////////////////////////

    protected void parseStreamMessage() throws java.io.IOException {
        // Rebuilds the event list from the file buffer. A length running past the end throws
        // IOException and leaves the events parsed so far in the list.
        super.parseStreamMessage();

        // not initialized yet
        if (m_vecBDJSteamEvent == null) {
            return;
        }

        // reset the parsed mediatime event list
        m_vecBDJSteamEvent.clear();

        // The parsed object is Media Time Event List
        int basePosition = 6;

        // unsigned values of the file bytes
        byte[] pFileBuf = m_dsmccObject.getFileBuffer();
        // Unsigned copy for numeric fields: byte -1 becomes 255. Name and payload bytes come from
        // pFileBuf directly.
        int[] pData = new int[pFileBuf.length];
        for (int i = 0; i < pData.length; i++) {
            if (pFileBuf[i] < 0)
                pData[i] = pFileBuf[i] + 256;
            else
                pData[i] = pFileBuf[i];
        }

        int nTotalBytes = pFileBuf.length;

        if (basePosition + 2 > nTotalBytes) {
            throw new java.io.IOException(
                    "The content of BD-J media time event list is wrong");
        }
        // numberOfEvents
        int numberOfEvents = (pData[basePosition] << 8) + pData[basePosition + 1];
        basePosition += 2;

        int nameLength;
        StringBuffer eventName;
        int eventNPT, numberOfMarks, nPlaylistMarkIndex;
        Vector vecPlaylist;
        // for every event
        for (int i = 0; i < numberOfEvents; i++) {

            // event-name-length
            nameLength = pData[basePosition++];

            if (basePosition + nameLength > nTotalBytes) {
                throw new java.io.IOException(
                        "The content of BD-J media time event list is wrong");
            }

            eventName = new StringBuffer(nameLength);

            // event-name
            for (int j = 0; j < nameLength; j++, basePosition++) {
                eventName.append((char) pFileBuf[basePosition]);
            }

            // padding after an even-length name
            if ((nameLength + 1) % 2 != 0) {
                // Keeps the length byte plus the name even: a 4-char name takes 1 + 4 + 1 = 6
                // bytes, a 3-char name 1 + 3 = 4.
                basePosition++;
            }

            // Covers the 2-byte NPT and the 2-byte mark count. The NPT keeps the top 14 bits:
            // bytes 0x01, 0x04 give 64 + 1 = 65.
            if (basePosition + 4 > nTotalBytes) {
                throw new java.io.IOException(
                        "The content of BD-J media time event list is wrong");
            }
            // NPT
            eventNPT = (pData[basePosition] << 6)
                    + (pData[basePosition + 1] >> 2);
            basePosition += 2;

            // numberOfMarks
            numberOfMarks = (pData[basePosition] << 8)
                    + pData[basePosition + 1];
            basePosition += 2;

            // add vecPlaylist
            vecPlaylist = new Vector(numberOfMarks);
            // Each mark record has 10 bytes before its payload: 5 ID chars, 1 pad, 2 mark ID and 2
            // length.
            for (nPlaylistMarkIndex = 0; nPlaylistMarkIndex < numberOfMarks; nPlaylistMarkIndex++) {

                // begin byte to byte, check overflow
                StringBuffer playListIDBuffer = new StringBuffer(
                        PLAYLIST_ID_LENGTH);

                if (basePosition + 10 > nTotalBytes) {
                    throw new java.io.IOException(
                            "The content of BD-J media time event list is wrong");
                }

                // playlistID
                playListIDBuffer.append((char) pFileBuf[basePosition]);
                playListIDBuffer.append((char) pFileBuf[basePosition + 1]);
                playListIDBuffer.append((char) pFileBuf[basePosition + 2]);
                playListIDBuffer.append((char) pFileBuf[basePosition + 3]);
                playListIDBuffer.append((char) pFileBuf[basePosition + 4]);

                // playlistID and 1 byte padding
                basePosition += 6;

                // PlayListMarkID
                int playListMarkID = (pData[basePosition] << 8)
                        + pData[basePosition + 1];
                basePosition += 2;

                // payload length
                int payloadLength = pData[basePosition];
                // The length is the first byte of a 2-byte field, so a payload holds at most 255
                // bytes.
                basePosition += 2;

                // check overflow
                if (basePosition + payloadLength > nTotalBytes) {
                    throw new java.io.IOException(
                            "The content of BD-J media time event list is wrong");
                }

                byte[] payloadbuffer = new byte[payloadLength];
                // payload byte
                for (int k = 0; k < payloadLength; k++, basePosition++) {
                    payloadbuffer[k] = pFileBuf[basePosition];
                }

                // Odd payloads get one pad byte: a 3-byte payload advances the position by 4.
                if (payloadLength % 2 != 0) {
                    basePosition++;
                }

                CBDJPlayListMarks playlistmarks = new CBDJPlayListMarks(
                        playListIDBuffer.toString(), playListMarkID,
                        payloadbuffer);
                vecPlaylist.add(playlistmarks);
            }

            // Marks stay in file order; an event with zero marks is kept but never fires.
            CBDJStreamEvent bdjEvent = new CBDJStreamEvent(this, eventName
                    .toString(), eventNPT, vecPlaylist);
            m_vecBDJSteamEvent.add(bdjEvent);

        }

    }


}

/*
 * Implements a JMF DataSource for Blu-ray playlists and audio clips. connect asks the subclass for
 * a protocol and derives a content type from it. For 'audio/bd' it also resolves the locator into
 * one audio source: a file path, a sound id or clip bytes set by setSourceByte. getDuration picks
 * the playlist or audio query from that content type. start succeeds only while a content type is
 * set, so connect must come first, and disconnect clears the type again.
 */
package com.cl.bdj.media;

import com.cl.bdj.helper.BDJMediaControlHelper;
import com.cl.bdj.helper.BDJTitleInfoHelper;
import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.jar.JARLoader;
import com.cl.bdj.util.BDJTrace;
import com.cl.bdj.util.StringUtil;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.media.Duration;
import javax.media.Time;
import javax.media.protocol.DataSource;

import org.bluray.media.InvalidPlayListException;
import org.bluray.net.BDLocator;
import org.davic.net.InvalidLocatorException;

public abstract class BasicDataSource extends DataSource {
    // The Specific Extension scheme for MAIN PLAYLIST IN BD CASE
    public static final String SourceProtocol_BD = "bd";

    public static final String SourceProtocol_AudioFile = "file";

    public static final String SourceProtocol_AudioData = "AudioByte";

    /**
     * Read once at class load; when true, connect logs the content type and parseAudioSource logs
     * the audio type.
     */
    protected static final boolean DEBUG = RegistryHelper.isDumpBDJMediaCommand() != 0;

    /**
     * setSourceByte and parseAudioSource each clear the other two sources, and getAudioDuration
     * checks the path first, then the bytes, then the sound id.
     */
    private byte[] m_abyAudioClipData = null;


    private BDJMediaControlHelper m_mediaHelper = BDJMediaControlHelper.getInstance();
    private int m_nSoundId = -1;
    private String m_strAudioFilePath = null;
    /**
     * Empty means not connected or an unknown protocol; start throws IOException in that state.
     */
    private String m_strContentType = "";

    public void connect() throws IOException {
        String protocol = getSourceProtocol();
        // Subclasses supply the protocol; null fails the connect.
        if (protocol == null) {
            throw new IOException();
        } else if (SourceProtocol_BD.equals(protocol)) {
            String strLoc = getLocator().toExternalForm();
            BDLocator bdLoc = null;
            try {
                bdLoc = new BDLocator(strLoc);
            } catch (InvalidLocatorException ex1) {
                // Cleared so a failed connect leaves the source unstartable.
                m_strContentType = "";
                throw new IOException();
            }
            if (bdLoc.isPlayListItem()) {
                // Set before the access check, so a thrown InvalidPlayListException still leaves
                // 'video/bd' as the content type.
                m_strContentType = "video/bd";
                int PlayListId = bdLoc.getPlayListId();
                int TitleNum = BDJTitleInfoHelper.getCurrentTitleNumberFromC();
                boolean accessiable = false;
                accessiable = BDJTitleInfoHelper.checkPlayListAccessible(TitleNum, PlayListId);
                // Access is checked against the current title's playlist; the registry flag
                // bypasses the check.
                if (accessiable || RegistryHelper.isIgnoreSecurity()) {
                } else {
                    throw new InvalidPlayListException("/VFS/BDMV/PLAYLIST/" + StringUtil.toZeroPadString(PlayListId, 5) + ".MPLS");
                }
            } else {
                m_strContentType = "audio/bd";
            }
        } else if (SourceProtocol_AudioFile.equals(protocol)) {
            m_strContentType = "audio/bd";
        } else if (SourceProtocol_AudioData.equals(protocol)) {
            // 'audio/data' is not parsed further, so bytes given to setSourceByte stay in place.
            m_strContentType = "audio/data";
        } else {
            m_strContentType = "";
        }
        // Only 'audio/bd' changes state here, and its locator errors are logged rather than
        // thrown, so connect still succeeds with no audio source set.
        parseData(m_strContentType);
        if (DEBUG) {
            BDJTrace.info("Content Type: " + m_strContentType);
        }
    }

    public void disconnect() {
        m_strContentType = "";
    }

    public byte[] getAudioClipData() {
        return m_abyAudioClipData;
    }

    public String getAudioFilePath() {
        return m_strAudioFilePath;
    }

    public String getContentType() {

        return m_strContentType;
    }

    public Object getControl(String arg0) {

        return null;
    }

    public Object[] getControls() {

        return new Object[0];
    }

    /**
     * The result depends on the content type from connect; before connect or after disconnect it
     * is DURATION_UNKNOWN.
     */
    public Time getDuration() {
        if ("video/bd".equals(m_strContentType)) {
            return getPlaylistDuration();
        } else if ("audio/bd".equals(m_strContentType) || "audio/data".equals(m_strContentType)) {
            return getAudioDuration();
        } else {
            return DURATION_UNKNOWN;
        }

    }

    public int getSoundId() {
        return m_nSoundId;
    }

    /**
     * Clears the file path and sound id so getAudioDuration uses these bytes; a later connect with
     * 'audio/bd' clears them again.
     */
    public void setSourceByte(byte[] aby) {
        m_abyAudioClipData = aby;
        m_strAudioFilePath = null;
        m_nSoundId = -1;
    }


    public void start() throws IOException {
        if (!m_strContentType.equals("")) {
        } else {
            throw new IOException();
        }

    }

    public void stop() throws IOException {
    }

    private Time getAudioDuration() {
        // -1 stays when no source is set and is also treated as an unknown result from the helper;
        // either way the duration is unknown.
        long lDuration = -1;

        {
            if (m_strAudioFilePath != null) {
                lDuration = m_mediaHelper.getInteractiveAudioDuration(m_strAudioFilePath);
            } else if (m_abyAudioClipData != null) {
                lDuration = m_mediaHelper.getInteractiveAudioDuration(m_abyAudioClipData);
            } else if (m_nSoundId != -1) {
                lDuration = m_mediaHelper.getInteractiveAudioDuration(m_nSoundId);
            }
        }
        if (-1 == lDuration) {
            return AudioPlayer.DURATION_UNKNOWN;
        }
        return new Time(lDuration);
    }

    private Time getPlaylistDuration() {
        // Stays unknown if the locator cannot be parsed, the query returns -1, or any exception
        // occurs; exceptions are printed only when debug logging is on.
        Time lDuration = Duration.DURATION_UNKNOWN;

        try {
            BDLocator Locator = new BDLocator(getLocator().toExternalForm());
            // 4098: query the playlist playback time
            long duration = m_mediaHelper.getPlayListInfo(4098, Locator.getPlayListId(),
                    null);
            if (-1 != duration) {
                lDuration = new Time(duration);
            }
        } catch (Exception ex) {
            if (RegistryHelper.isDebugLogEnabled()) {
                BDJTrace.printStack(ex.getStackTrace());
            }
        }
        return lDuration;
    }

    /**
     * @param strLoc
     * @return AUDIO_SOURCE_BDJAR AUDIO_SOURCE_SOUNDID AUDIO_SOURCE_SETTING
     * @throws InvalidLocatorException
     */
    private String getSourceProtocol(String strLoc) throws InvalidLocatorException {
        // The setting suffix is tested first, so a 'file:' locator ending in AUDIO_SOURCE_SETTING
        // is classed as a setting, not a file.
        if (strLoc.endsWith("AUDIO_SOURCE_SETTING")) {
            return "AUDIO_SOURCE_SETTING";
        } else if (strLoc.startsWith("file:")) {
            return "file:";
        } else {
            // Can throw InvalidLocatorException, which parseAudioSource passes on and parseData
            // logs.
            BDLocator bdLoc = new BDLocator(strLoc);
            if (bdLoc.isSoundItem()) {
                return "AUDIO_SOURCE_SOUNDID";
            }
            // Audio Source Setting
            String strFolder = bdLoc.getPathSegments();
            if (strFolder.endsWith("AUDIO_SOURCE_SETTING")) {
                return "AUDIO_SOURCE_SETTING";
            }
            return "AUDIO_SOURCE_BDJAR";
        }
    }

    protected abstract String getSourceProtocol();

    private void parseAudioSource() throws InvalidLocatorException {
        // All three sources are cleared first so only the one matching the locator stays set; the
        // setting case leaves none set.
        m_strAudioFilePath = null;
        m_nSoundId = -1;
        m_abyAudioClipData = null;

        String strLoc = getLocator().toExternalForm();
        String strAudioSource = getSourceProtocol(strLoc);
        if (DEBUG)
            BDJTrace.info("AudioType: " + strAudioSource);
        if (strAudioSource.equalsIgnoreCase("file:")) {
            try {

                URL url = new URL(strLoc);
                // Only the URL path is kept, e.g. 'file:/a/b.wav' gives '/a/b.wav'.
                m_strAudioFilePath = url.getPath();
            } catch (MalformedURLException malurle) {
                // A malformed URL is reported as a bad locator; other exceptions are only printed,
                // leaving the path null.
                throw new InvalidLocatorException();
            } catch (Exception ex) {
                BDJTrace.printStack(ex.getStackTrace());
            }

        } else if (strAudioSource.equalsIgnoreCase("AUDIO_SOURCE_SOUNDID")) {
            BDLocator audioLoc = new BDLocator(strLoc);

            m_nSoundId = audioLoc.getSoundId();

        } else if (strAudioSource.equalsIgnoreCase("AUDIO_SOURCE_SETTING")) {
            m_strAudioFilePath = null;
        } else if (strAudioSource.equalsIgnoreCase("AUDIO_SOURCE_BDJAR")) {
            BDLocator audioLoc = new BDLocator(strLoc);
            m_strAudioFilePath = JARLoader.getJarFileName(audioLoc);
        }
    }

    private void parseData(String strContentType) {

        if ("video/bd".equals(strContentType)) {
            return;
        } else if ("audio/bd".equals(strContentType)) {
            try {
                parseAudioSource();
            } catch (InvalidLocatorException ex) {
                BDJTrace.printStack(ex.getStackTrace());
            }
            return;
        }
    }
}

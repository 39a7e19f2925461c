/*
 * Reads a stream description from a DSMCCObject that its jar manifest marks as a stream, producing
 * a locator and media-kind flags. Every constructor goes through initialize, which resets the
 * fields, loads the object if needed, checks isStream and then calls parseStreamMessage to read
 * the file bytes. NPT listeners are only stored; duration and NPT report 0, and the NPT rate is
 * null.
 */
package org.dvb.dsmcc;

import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.util.BDJTrace;

import java.io.IOException;
import java.util.Vector;

import org.bluray.net.BDLocator;
import org.davic.net.InvalidLocatorException;
import org.davic.net.Locator;

public class DSMCCStream
{   
    /**
     * This is the minimum buffer length that parseStreamMessage accepts.
     */
    private static final int STREAM_DESCRIPTION_LENGTH = 6;

    private Vector m_vecNPTListener;
    private Locator m_streamLocator;
    private boolean m_bIsAudio;
    private boolean m_bIsVideo;
    private boolean m_bIsData;
    private boolean m_bIsMPEGProgram;
    DSMCCObject m_dsmccObject;


    public DSMCCStream(DSMCCObject dsmccobject) throws NotLoadedException,
            IllegalObjectTypeException
    {
        // This constructor requires an already loaded object. An IOException from initialize is
        // swallowed, leaving a null locator and all flags false, while IllegalObjectTypeException
        // is rethrown.
        if(!dsmccobject.isLoaded())
        {
            throw new NotLoadedException();
        }
        else
        {
            try
            {
                initialize(dsmccobject);
            }
            catch(IllegalObjectTypeException e)
            {
                throw e;
            }
            catch(IOException e) { }
            return;
        }
    }

    public DSMCCStream(String s) throws IOException,
            IllegalObjectTypeException
    {
        // Unlike the DSMCCObject constructor, the path constructors let initialize load the object
        // and let any IOException propagate.
        initialize(new DSMCCObject(s));
    }

    public DSMCCStream(String s, String s1) throws IOException,
            IllegalObjectTypeException
    {
        initialize(new DSMCCObject(s, s1));
    }
    
    public void addNPTListener(NPTListener nptlistener)
	{
		if (RegistryHelper.isTraceListener())
			BDJTrace.info("Listener = " + nptlistener);
		// A listener already present is not added again.
		if (!m_vecNPTListener.contains(nptlistener))
		{
			m_vecNPTListener.add(nptlistener);
		}
	}

    public long getDuration()
    {
        return 0L;
    }

    public long getNPT() throws MPEGDeliveryException
    {
        return 0L;
    }

    public NPTRate getNPTRate() throws MPEGDeliveryException
    {
        return null;
    }

    public Locator getStreamLocator()
    {
        return m_streamLocator;
    }

    public boolean isAudio()
    {
        return m_bIsAudio;
    }

    public boolean isData()
    {
        return m_bIsData;
    }

    public boolean isMPEGProgram()
    {
        return m_bIsMPEGProgram;
    }

    public boolean isVideo()
    {
        return m_bIsVideo;
    }

    public void removeNPTListener(NPTListener nptlistener)
	{
		if (RegistryHelper.isTraceListener())
			BDJTrace.info("Listener = " + nptlistener);
		m_vecNPTListener.remove(nptlistener);
	}
    
    protected void initialize(DSMCCObject dsmccObj) throws IOException, IllegalObjectTypeException
    {
        m_dsmccObject = dsmccObj;
        m_streamLocator = null;
        m_bIsMPEGProgram = false;
        m_bIsAudio = false;
        m_bIsVideo = false;
        m_bIsData = false;
        m_vecNPTListener = new Vector(10);
        // A missing file fails before any load, and a load failure of any kind is reported as a
        // plain IOException.
        if(!m_dsmccObject.exists())
        {
            throw new IOException();
        }
        else
        {
        	try
        	{
	        	if (!m_dsmccObject.isLoaded())
	        	{
	        		m_dsmccObject.synchronousLoad();
	        	}
        	}
        	catch (Exception e)
        	{
        		throw new IOException();
        	}

            // Only objects listed as streams in the jar manifest are accepted.
            if(!m_dsmccObject.isStream())
            {
                throw new IllegalObjectTypeException();
            }
            else
            {
                parseStreamMessage();
                return;
            }
        }
    }

    // Bytes 0-3 hold the decimal stream number, byte 4 the audio/video/data/MPEG program flags.
    protected void parseStreamMessage() throws IOException
    {
        // getFileBuffer rereads the file from disk, replacing the empty buffer left by
        // synchronousLoad.
        byte fileBuffer[] = m_dsmccObject.getFileBuffer();
        if(fileBuffer.length < STREAM_DESCRIPTION_LENGTH)
        {
            throw new IOException("The content of Stream description is wrong.");
        }
        int n = 0;
        StringBuffer sb = new StringBuffer("");
        sb.append((char)fileBuffer[n++]);
        sb.append((char)fileBuffer[n++]);
        sb.append((char)fileBuffer[n++]);
        sb.append((char)fileBuffer[n++]);
        // The four characters are parsed as a decimal number, e.g. '0','1','2','3' give 123; a
        // non-digit makes Long.parseLong throw NumberFormatException, which is not caught here.
        int pid = (int)Long.parseLong(sb.toString());
        try
        {
            // If BDLocator rejects the value, the locator stays null and the method returns before
            // the flags are read, so they keep the false values set in initialize.
            m_streamLocator = new BDLocator(null,pid,-1);
        }
        catch(InvalidLocatorException e)
        {
        	m_streamLocator = null;
        	BDJTrace.printStack(e.getStackTrace());
            return;
        }

        // Each flag is one bit of byte 4: 0x80 audio, 0x40 video, 0x20 data, 0x10 MPEG program.
        // E.g. 0xC0 sets audio and video only, and the low four bits are ignored.
        if((fileBuffer[n] & 0x80) != 0)
        {
            m_bIsAudio = true;
        }
        else
        {
            m_bIsAudio = false;
        }
        if((fileBuffer[n] & 0x40) != 0)
        {
            m_bIsVideo = true;
        }
        else
        {
            m_bIsVideo = false;
        }
        if((fileBuffer[n] & 0x20) != 0)
        {
            m_bIsData = true;
        }
        else
        {
            m_bIsData = false;
        }
        if((fileBuffer[n] & 0x10) != 0)
        {
            m_bIsMPEGProgram = true;
        }
        else
        {
            m_bIsMPEGProgram = false;
        }
    }   

}

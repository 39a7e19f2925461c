/*
 * Wraps a background image that can be loaded from a file path, a URL or a byte array into a
 * native image handle kept by DxHelper. Loading runs either synchronously through blockingLoad or
 * on a background thread through load, and both paths go through loadImp, which caches its outcome
 * in m_loadResult. Listeners passed to load while a load is running are merged into one
 * multicaster, notified once from the loader thread and then dropped. flush releases the native
 * handle and resets the result so that the next load starts over.
 */
package org.havi.ui;

import com.cl.bdj.helper.DxHelper;
import com.cl.bdj.util.BDJAssert;
import com.cl.bdj.util.StringUtil;
import com.cl.bdj.util.URLUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;

import org.havi.ui.event.HBackgroundImageEvent;
import org.havi.ui.event.HBackgroundImageListener;

public class HBackgroundImage
{
  /**
   * Source kinds: loadImp uses them to choose between decoding a file directly and decoding a byte
   * buffer, which a URL is first downloaded into.
   */
  private final static int FROM_FILE = 0;
  private final static int FROM_BYTES = 1;
  private final static int FROM_URL = 2;
  
  private final int m_sourceType;
  private byte[] m_imageBuffer;
  private final String m_filename;
  private final URL m_url;
  /**
   * Native handle from DxHelper; -1 (INVALID_IMAGE_ID) means nothing is loaded, and then getWidth
   * and getHeight answer -1.
   */
  private int m_backGroundImageID = -1;
  /**
   * A Thread can be started only once, so loadImpWithNotify puts a fresh one here after each run.
   */
  private Thread m_loader = null;
  private HBackgroundImageListener m_imageListener;
  // 0 = not loaded, 1 = loaded, 2 = file not found, 3 = io problem, 4 = format problem
  private int m_loadResult;

  private final int INVALID_IMAGE_ID = -1;


  private class Loader implements Runnable
  {    
    public void run()
    {
      loadImpWithNotify();
    }
  }


  public HBackgroundImage(String fileName)
  {
    m_sourceType = FROM_FILE;
    m_imageListener = null;
    m_loadResult = 0;
    m_loader = new Thread(new Loader(), "Async image loader");
    m_imageBuffer = null;
    m_url = null;
    fileName = StringUtil.makePathPretty(fileName);
    m_filename = fileName;
  }


  public HBackgroundImage(URL url)
  {
    m_sourceType = FROM_URL;
    m_imageListener = null;
    m_loadResult = 0;
    m_loader = new Thread(new Loader(), "Async image loader");
    m_imageBuffer = null;
    m_filename = null;
    m_url = url;
  }


  public HBackgroundImage(byte[] buffer)
  {
    m_sourceType = FROM_BYTES;
    m_loadResult = 0;
    m_loader = new Thread(new Loader(), "Async image loader");
    m_imageBuffer = buffer;
    m_filename = null;
    m_url = null;

  }


  /**
   * Locks on this, like loadImp, so a handle is never disposed while a load is storing one; the
   * result goes back to 0 so a later load decodes again.
   */
  public void flush()
  {
    synchronized (this)
    {
      if (m_backGroundImageID != INVALID_IMAGE_ID)
      {
        DxHelper.disposeBackgroundImage(m_backGroundImageID);
        m_backGroundImageID = INVALID_IMAGE_ID;
      }
      m_loadResult = 0;
    }
  }


  public int getHeight()
  {
    if (m_backGroundImageID == INVALID_IMAGE_ID)
    {
      return -1;
    }
    else
    {
      return DxHelper.getBackgroundImageHeight(m_backGroundImageID);
    }
  }


  public int getWidth()
  {
    if (m_backGroundImageID == INVALID_IMAGE_ID)
    {
      return -1;
    }
    else
    {
      return DxHelper.getBackgroundImageWidth(m_backGroundImageID);
    }
  }


  /**
   * A finished load is answered at once on the caller's thread, success with code 1 and failure
   * with the stored code. Otherwise the listener joins the multicaster, and the thread starts only
   * if it is not already running, so calls made during one load share it.
   */
  public void load(HBackgroundImageListener listener)
  {
    if (m_loadResult == 1)
    {
      listener.imageLoaded(new HBackgroundImageEvent(this, 1));
      return;
    }

    if (m_loadResult != 0)
    {
      listener.imageLoadFailed(new HBackgroundImageEvent(this, m_loadResult));
      return;
    }

    synchronized (m_loader)
    {
      m_imageListener = HEventMulticaster.add(m_imageListener, listener);

      if (m_loader.isAlive())
      {
        return;
      }

      m_loader.start();
    }
  }


  /**
   * Returns the cached code when it is not 0, so repeated calls decode only once until flush.
   */
  private synchronized int loadImp()
  {
    if (m_loadResult == 1)
    {
      return m_loadResult;
    }

    if (m_loadResult != 0)
    {
      return m_loadResult;
    }

    if (m_sourceType == FROM_URL || m_sourceType == FROM_BYTES)
    {
      if (m_sourceType == FROM_URL)
      {
        try
        {
          m_imageBuffer = URLUtil.readBytes(m_url);
          // A download with no bytes counts as an I/O problem (3), just like an IOException.
          if (m_imageBuffer.length <= 0)
          {
            m_imageBuffer = null;
            m_loadResult = 3;
            return m_loadResult;
          }
        }
        catch (IOException e)
        {
          e.printStackTrace();
          m_loadResult = 3;
          return m_loadResult;
        }
      }

      // The URL case reaches here with the downloaded bytes; a handle of -1 from the decoder means
      // a format problem (4).
      int imageID = DxHelper.getBackgroundImageFromBuffer(m_imageBuffer);
      if (imageID != INVALID_IMAGE_ID)
      {
        m_backGroundImageID = imageID;
        m_loadResult = 1;
      }
      else
      {
        m_loadResult = 4;
      }
    }
    else if (m_sourceType == FROM_FILE)
    {
      int imageID = DxHelper.getBackgroundImageFromFile(m_filename);
      if (imageID != INVALID_IMAGE_ID)
      {
        m_backGroundImageID = imageID;
        m_loadResult = 1;
      }
      else
      {
        // A failed file decode is reported as file not found (2), whatever the cause.
        m_loadResult = 2;
      }
    }
    else
    {
      BDJAssert.doAssert(false, "unknown source type");
      m_loadResult = 4;
    }

    return m_loadResult;
  }


  /**
   * Runs on the loader thread; takes the m_loader lock so no listener can be added between the
   * notification and the clearing of m_imageListener.
   */
  private void loadImpWithNotify()
  {
    int loadResult = loadImp();

    synchronized (m_loader)
    {
      if (loadResult == 1)
      {
        if (m_imageListener != null)
        {
          m_imageListener.imageLoaded(new HBackgroundImageEvent(this, 1));
        }
      }
      else
      {
        if (m_imageListener != null)
        {
          m_imageListener.imageLoadFailed(new HBackgroundImageEvent(this, loadResult));
        }
      }

      m_imageListener = null;
      m_loader = new Thread(new Loader(), "Async image loader");
    }
  }


  /**
   * Frees the native handle when the object is collected.
   */
  protected void finalize() throws Throwable
  {
    flush();
  }


  /**
   * Maps codes 2, 3 and 4 to exceptions; code 1 returns normally.
   */
  void blockingLoad() throws IOException
  {
    int r = loadImp();
    switch (r)
    {
      case 2:
        throw new FileNotFoundException("file not found");
      case 3:
        throw new IOException("file not found or io error");
      case 4:
        throw new IllegalArgumentException("invalid image format");
      default:
        return;
    }
  }

  protected int getImageID()
  {
    return m_backGroundImageID;
  }

}

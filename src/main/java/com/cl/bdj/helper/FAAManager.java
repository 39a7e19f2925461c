/*
 * Wraps a fixed set of native calls that create, configure, run, query and destroy FAA objects
 * addressed by integer ids. Callers get the shared instance from getInstance, create an image or
 * sync object, and pass the returned int id to the other methods; createSyncFAAObject also takes
 * an image object's id. Every public method reads the native context id from MainXletContext,
 * calls one private native method while holding MainXletContext's native lock, and returns the
 * native result unchanged. When the DEBUG flag from RegistryHelper is set, most methods also trace
 * their arguments and result.
 */
package com.cl.bdj.helper;

import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.util.BDJTrace;

public final class FAAManager
{
	/**
	 * Guards only the lazy creation of s_instance. It is separate from the native lock, so getting
	 * the instance never waits on native work.
	 */
	private static Object InstanceLock = new Object();
	/**
	 * The one shared instance. It is created on the first getInstance call made from a context
	 * that is not disposed, and nothing shown ever clears it.
	 */
	private static FAAManager s_instance = null;
	
	/**
	 * Returns null only when a current context exists and reports itself disposed. A thread with
	 * no current context still gets the shared instance.
	 */
	public static FAAManager getInstance()
	{
		// Getting the current MainXletContext
		final MainXletContext ctx = MainXletContext.getCurrentContext();
		
		if(null != ctx && ctx.isDisposed())
		{
			return null;
		}
		
		// The null check and the construction happen under the same lock, so two threads racing on
		// the first call end up with one instance.
		synchronized (InstanceLock)
		{
			if(null == s_instance)
			{
				s_instance = new FAAManager();
			}
		}
		
		return s_instance;
	}
	
	/** dump command sent to native */
	private final boolean DEBUG = (RegistryHelper.isDumpFAACommand());	
	
	/**
	 * Private so that getInstance is the only way to get an instance.
	 */
	private FAAManager()
	{
		;
	}
	
	/**
	 * The returned int is the id that later calls such as startFAA, setFAABounds and
	 * destroyFAAObject take. No range is checked here; bufferCount, width, height and playMode go
	 * to native as given.
	 */
	public int createImageFAAObject(final int bufferCount, final int width, final int height, final int playMode, final boolean lockedToVideo)
	{
		// The context id is fetched before the lock is taken, so each call uses the context
		// current on the calling thread.
		final long nativeContextId = MainXletContext.getNativeContextID();
		final int result;
		
		// This lock is shared with RegisterAccessHelper and with every other method here, so
		// native calls from all threads run one at a time. The trace sits inside the lock so each
		// log line stays next to its own call.
		synchronized (MainXletContext.getNativeLock())
		{
			result = pCreateImageFAAObject(nativeContextId, bufferCount, width, height, playMode, lockedToVideo);
			
			if (DEBUG)
			{
				BDJTrace.info("bufferCount:" + bufferCount + ", width:" + width + ", height:" + height + ", playmode:" + playMode + ", lockedToVideo:" + lockedToVideo + ", result = " + result);
			}
		}
		
		return result;		
	}
	
	/**
	 * imageFaaId ties the new sync object to an image object that was already created, normally
	 * the id returned by createImageFAAObject.
	 */
	public int createSyncFAAObject(final int imageFaaId, final int bufferCount, final int width, final int height)
	{
		final long nativeContextId = MainXletContext.getNativeContextID();
		final int result;

		synchronized (MainXletContext.getNativeLock())
		{
			result = pCreateSyncFAAObject(nativeContextId, imageFaaId, bufferCount, width, height);

			if (DEBUG)
			{
				BDJTrace.info("imageID:" + imageFaaId + ", bufferCount:" + bufferCount + ", width:" + width + ", height:" + height + ", result = "
					+ result);
			}
		}

		return result;
	}
	
	/**
	 * After this returns, do not pass the id to any other method here.
	 */
	public boolean destroyFAAObject(final int id)
	{
		final long nativeContextId = MainXletContext.getNativeContextID();
		final boolean result;
		
		synchronized (MainXletContext.getNativeLock())
		{
			result = pDestroyFAAObject(nativeContextId, id);

			if (DEBUG)
			{
				BDJTrace.info("id:" + id + ", result = " + result);
			}
		}
		
		return result;
	}
	
	public int getBufferCount(final int id)
	{
		final long nativeContextId = MainXletContext.getNativeContextID();
		final int result;
		
		synchronized (MainXletContext.getNativeLock())
		{
			result = pGetBufferCount(nativeContextId, id);

			if (DEBUG)
			{
				BDJTrace.info("id:" + id + ", result = " + result);
			}
		}
		
		return result;			
	}
	
	/**
	 * This is the only query that returns a long, so callers must not narrow it to int.
	 */
	public long getCompletedFrameCount(final int id)
	{
		final long nativeContextId = MainXletContext.getNativeContextID();
		final long result;
		
		synchronized (MainXletContext.getNativeLock())
		{
			result = pGetCompletedFrameCount(nativeContextId, id);

			if (DEBUG)
			{
				BDJTrace.info("id:" + id + ", result = " + result);
			}
		}
		
		return result;			
	}
	
	/**
	 * Takes no id, so this reads a value for the whole context, not for one object.
	 */
	public float getDefaultFrameRate()
	{
		final long nativeContextId = MainXletContext.getNativeContextID();
		
		final float result;
		
		synchronized (MainXletContext.getNativeLock())
		{
			result = pGetDefaultFrameRate(nativeContextId);

			if (DEBUG)
			{
				BDJTrace.info("result = " + result);
			}
		}
		
		return result;		
	}
	
	public float getVideoFrameRate(final int id)
	{
		final long nativeContextId = MainXletContext.getNativeContextID();
		
		final float result;
		
		synchronized (MainXletContext.getNativeLock())
		{
			result = pGetVideoFrameRate(nativeContextId, id);

			if (DEBUG)
			{
				BDJTrace.info("id:" + id + ", result = " + result);
			}
		}
		
		return result;		
	}

	public int imageGetPlayMode(final int id)
	{
		final long nativeContextId = MainXletContext.getNativeContextID();
		
		final int result;
		
		synchronized (MainXletContext.getNativeLock())
		{
			result = pImageGetPlayMode(nativeContextId, id);

			if (DEBUG)
			{
				BDJTrace.info("id:" + id + ", result = " + result);
			}
		}
		
		return result;			
	}

	public int imageGetPosition(final int id)
	{
		final long nativeContextId = MainXletContext.getNativeContextID();
		
		final int result;
		
		synchronized (MainXletContext.getNativeLock())
		{
			result = pImageGetPosition(nativeContextId, id);

			if (DEBUG)
			{
				BDJTrace.info("id:" + id + ", result = " + result);
			}
		}
		
		return result;			
	}

	/**
	 * indices is handed to native as it is, with no trace. A null or empty array reaches native
	 * unchanged.
	 */
	public boolean imageSetImageIndices(final int id, final int[] indices)
	{
		final long nativeContextId = MainXletContext.getNativeContextID();
		
		final boolean result;
		
		synchronized (MainXletContext.getNativeLock())
		{
			result = pImageSetImageIndices(nativeContextId, id, indices);
		}
		
		return result;				
	}
	
	public boolean imageSetPlayMode(final int id, final int mode)
	{
		final long nativeContextId = MainXletContext.getNativeContextID();
		
		final boolean result;
		
		synchronized (MainXletContext.getNativeLock())
		{
			result = pImageSetPlayMode(nativeContextId, id, mode);

			if (DEBUG)
			{
				BDJTrace.info("id:" + id + ", mode:" + mode + ", result = " + result);
			}
		}
		
		return result;					
	}
	
	public boolean imageSetPosition(final int id, final int position)
	{
		final long nativeContextId = MainXletContext.getNativeContextID();
		
		final boolean result;
		
		synchronized (MainXletContext.getNativeLock())
		{
			result = pImageSetPosition(nativeContextId, id, position);

			if (DEBUG)
			{
				BDJTrace.info("id:" + id + ", position:" + position + ", result = " + result);
			}
		}
		
		return result;					
	}
	
	public boolean isAnimated(final int id)
	{
		final long nativeContextId = MainXletContext.getNativeContextID();
		
		final boolean result;
		
		synchronized (MainXletContext.getNativeLock())
		{
			result = pIsAnimated(nativeContextId, id);

			if (DEBUG)
			{
				BDJTrace.info("id:" + id + ", result = " + result);
			}
		}
		
		return result;					
	}
	
	/**
	 * Applies to the whole context; getDefaultFrameRate reads the same setting back.
	 */
	public boolean setDefaultFrameRate(final float framerate)
	{
		final long nativeContextId = MainXletContext.getNativeContextID();
		
		final boolean result;
		synchronized (MainXletContext.getNativeLock())
		{
			result = pSetDefaultFrameRate(nativeContextId, framerate);

			if (DEBUG)
			{
				BDJTrace.info("framerate:" + framerate + ", result = " + result);
			}
		}
		
		return result;				
	}
			
	/**
	 * This method and setFAAPosition take this object's monitor first and then the native lock.
	 * Any new code that needs both locks should take them in that same order.
	 */
	public synchronized void setFAABounds(final int id, final int x, final int y, final int width, final int height)
	{
		final long nativeContextId = MainXletContext.getNativeContextID();
		
		synchronized (MainXletContext.getNativeLock())
		{
			// Traced before the call because the native method returns nothing to log.
			if (DEBUG)
			{
				BDJTrace.info("id:" + id + ", x:" + x + ", y:" + y + ", width:" + width + ", height:" + height);
			}
			
			pSetFAABounds(nativeContextId, id, x, y, width, height);
			
		}
	}

	public synchronized void setFAAPosition(final int id, final int x, final int y)
	{
		final long nativeContextId = MainXletContext.getNativeContextID();
		
		synchronized (MainXletContext.getNativeLock())
		{
			if (DEBUG)
			{
				BDJTrace.info("id:" + id + ", x:" + x + ", y:" + y);
			}
			
			pSetFAAPosition(nativeContextId, id, x, y);
		}
	}
	
	/**
	 * With DEBUG on, the loop writes one trace line per element; for example, {2, 0, 5} gives
	 * three lines for indexes 0 to 2. A null array therefore throws NullPointerException before
	 * the native call, but only when DEBUG is on.
	 */
	public boolean setRepeatCount(final int id, final int []repeatCounts)
	{
		final long nativeContextId = MainXletContext.getNativeContextID();
		
		final boolean result;
		
		synchronized (MainXletContext.getNativeLock())
		{
			if (DEBUG)
			{
				for (int i = 0; i < repeatCounts.length; ++i)
				{
					BDJTrace.info("id:" + id + ", repeatCount<" + i + ">:" + repeatCounts[i]);
				}				
			}
			
			result = pSetRepeatCount(nativeContextId, id, repeatCounts);
		}
		
		return result;		
	}
	
	public boolean setStartStopTime(final int id, final long startTime, final long stopTime)
	{
		final long nativeContextId = MainXletContext.getNativeContextID();
		
		final boolean result;
		
		synchronized (MainXletContext.getNativeLock())
		{
			result = pSetStartStopTime(nativeContextId, id, startTime, stopTime);

			if (DEBUG)
			{
				// Unlike the other setters, this trace does not include the result.
				BDJTrace.info("id:" + id + ", startTime:" + startTime + ", stopTime:" + stopTime);
			}
		}
		
		return result;			
	}
	
	public boolean startFAA(final int id)
	{	
		final long nativeContextId = MainXletContext.getNativeContextID();
		
		final boolean result;
		
		synchronized (MainXletContext.getNativeLock())
		{
			result = pStartFAA(nativeContextId, id);

			if (DEBUG)
			{
				BDJTrace.info("id:" + id + ", result = " + result);
			}
		}
		
		return result;			
	}

	public boolean stopFAA(final int id)
	{
		final long nativeContextId = MainXletContext.getNativeContextID();
		
		final boolean result;
		
		synchronized (MainXletContext.getNativeLock())
		{
			result = pStopFAA(nativeContextId, id);

			if (DEBUG)
			{
				BDJTrace.info("id:" + id + ", result = " + result);
			}
		}
		
		return result;			
	}

	/**
	 * startTimeSize is passed separately from the array, so native may read fewer entries than
	 * startTimes.length. This call is not traced.
	 */
	public boolean syncFinishDrawing(final int id, final long frame, final int[] startTimes, final int startTimeSize)
	{
		final long nativeContextId = MainXletContext.getNativeContextID();

		final boolean result;

		synchronized (MainXletContext.getNativeLock())
		{
			result = pSyncFinishDrawing(nativeContextId, id, frame, startTimes, startTimeSize);
		}

		return result;
	}
	
	/**
	 * Pairs with syncFinishDrawing for the same id and frame. The trace labels frame as
	 * frameOffset.
	 */
	public int syncStartDrawing(final int id, final long frame)
	{
		final long nativeContextId = MainXletContext.getNativeContextID();
		
		final int result;
		synchronized (MainXletContext.getNativeLock())
		{
			result = pSyncStartDrawing(nativeContextId, id, frame);

			if (DEBUG)
			{
				BDJTrace.info("id:" + id + ", frameOffset:" + frame + ", result = " + result);
			}
		}
		
		return result;		
	}
	
	/**
	 * Takes no id, so this sets one flag for the whole context.
	 */
	public boolean setVideoPlayback(final boolean bVideoPlayback)
	{
		final long nativeContextId = MainXletContext.getNativeContextID();
		
		final boolean result;
		
		synchronized (MainXletContext.getNativeLock())
		{
			result = pSetVideoPlayback(nativeContextId, bVideoPlayback);

			if (DEBUG)
			{
				BDJTrace.info("bVideoPlayback:" + bVideoPlayback + ", result = " + result);
			}
		}
		
		return result;
	}
	
	/**
	 * Each native method takes the context id first, then the object id where there is one, in the
	 * same order as its public wrapper.
	 */
	private native int pCreateImageFAAObject(long contextID, int bufferCount, int width, int height, int playMode, boolean lockedToVideo);
	
	private native int pCreateSyncFAAObject(long contextId, int imageFaaId, int bufferCount, int width, int height);

	private native boolean pDestroyFAAObject(long contextID, int id);

	private native int pGetBufferCount(long contextID, int id);
	
	private native long pGetCompletedFrameCount(long contextID, int id);

	private native float pGetDefaultFrameRate(long contextID);

	private native float pGetVideoFrameRate(long contextID, int id);
	
	private native int pImageGetPlayMode(long contextID, int id);
	
	private native int pImageGetPosition(long contextID, int id);
	
	private native boolean pImageSetImageIndices(long contextID, int id, int[] indices);
	
	private native boolean pImageSetPlayMode(long contextID, int id, int mode);	
	
	private native boolean pImageSetPosition(long contextID, int id, int position);

	private native boolean pIsAnimated(long contextID, int id);

	private native boolean pSetDefaultFrameRate(long contextID, float framerate);
		
	private native void pSetFAABounds(long contextID, int id, int x, int y, int width, int height);
	
	private native void pSetFAAPosition(long contextID, int id, int x, int y);
	
	private native boolean pSetRepeatCount(long contextID, int id, int []repeatCounts);
	
	private native boolean pSetStartStopTime(long contextID, int id, long startTime, long stopTime);
	
	private native boolean pStartFAA(long contextID, int id);

	private native boolean pStopFAA(long contextID, int id);
	
	private native boolean pSyncFinishDrawing(final long contextId, final int imageFaaId, final long frame, final int []startTimes, final int startTimeSize);

	private native int pSyncStartDrawing(final long contextId, final int faaId, final long showFrame);

	private native boolean pSetVideoPlayback(final long contextID, final boolean bVideoPlayback);
}

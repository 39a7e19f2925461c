/*
 * Bridges Java graphics code to a native renderer: each public method reads the current native
 * context ID from MainXletContext and, while holding the shared native lock, calls a matching
 * native method, so native calls made through that lock run one at a time. Drawing work travels as
 * int arrays through addCommand, either directly or via the PushCommandHandler singleton, with a
 * command code in the first element. getImageData instead runs on the BDJ event queue and waits
 * for it. Images are referred to by int IDs returned from the native loaders and creators. A
 * static table maps logical font names to the font family names used on the native side.
 */
package com.cl.bdj.helper;

import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.event.BDJEventQueue;
import com.cl.bdj.event.BDJGrfxCmdEventObject;

import java.awt.BDJBackdoor;
import java.awt.Image;
import java.awt.image.ColorModel;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class DxHelper
{
    private static final boolean DEBUG = RegistryHelper.isDumpGraphicCommand();

    /**
     * Keys are lower-case logical names and lookups are case-sensitive. The static block fills it,
     * and afterwards only setFontNameMap changes it, so every caller shares the same mappings.
     */
    private static Map defaultFonts;
    /**
     * Counter handed out by getLatestBackgroundImageID. It starts at 0 and only that method
     * advances it.
     */
    private static int latestBackgroundImageID;

    /**
     * These are the six default entries; setDefaultFontMapping later overwrites sansserif, dialog
     * and default together.
     */
    static
    {
        defaultFonts = new HashMap();
        latestBackgroundImageID = 0;

        defaultFonts.put("serif", "Arial");
        defaultFonts.put("sansserif", "Times");
        defaultFonts.put("monospaced", "Courier New");
        defaultFonts.put("dialog", "Times");
        defaultFonts.put("dialoginput", "Courier New");
        defaultFonts.put("default", "Times");
    }

    /**
     * Sends one command array to the native side. The static synchronized modifier takes the class
     * lock before the native lock, and resizeNativeImage and sync take them in the same order.
     * Because Java monitors are reentrant, a caller already holding either lock can call this
     * without blocking itself.
     */
    public static synchronized void addCommand(final int[] commands)
    {
        final long nativeContextID = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock())
        {
            pAddCommand(nativeContextID, commands);
        }
    }

    /**
     * Returns the native ID of a new blank image of the given size; withTransparency goes straight
     * through to the native side.
     */
    public static int createNativeImage(final boolean withTransparency, final int width, final int height)
    {
        final long nativeContextID = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock())
        {
            return pCreateNativeImage(nativeContextID, withTransparency, width, height);
        }
    }

    public static void disposeBackgroundImage(final int imageID)
    {
        final long nativeContextID = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock())
        {
            pDisposeBackgroundImage(nativeContextID, imageID);
        }
    }

    /**
     * Unlike disposeBackgroundImage, this queues a command instead of calling a native method
     * directly, so the deletion is ordered with the other drawing commands sent through
     * addCommand.
     */
    public static void disposeImage(final int imageID)
    {
        // command 5: delete native image
        addCommand(new int[] { 5, imageID });
    }

    /**
     * Background images have their own loaders, size queries and dispose call, separate from the
     * static-image loaders further down; both families return an int ID from native code.
     */
    public static int getBackgroundImageFromBuffer(final byte[] byteArray)
    {
        final long nativeContextID = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock())
        {
            return pGetBackgroundImageFromBuffer(nativeContextID, byteArray);
        }
    }

    public static int getBackgroundImageFromFile(final String fileName)
    {
        final long nativeContextID = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock())
        {
            return pGetBackgroundImageFromFile(nativeContextID, fileName);
        }
    }

    public static int getBackgroundImageHeight(final int imageID)
    {
        final long nativeContextID = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock())
        {
            return pGetBackgroundImageHeight(nativeContextID, imageID);
        }
    }

    public static int getBackgroundImageWidth(final int imageID)
    {
        final long nativeContextID = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock())
        {
            return pGetBackgroundImageWidth(nativeContextID, imageID);
        }
    }

    /**
     * Returns the one shared handler, which forwards each command array to addCommand.
     */
    public static PushCommandHandler getDefaultPushCommandHandler()
    {
        return DefaultPushCommandHandler.getInstance();
    }

    /**
     * Returns the native metrics array unchanged; its length and layout are defined by the native
     * side.
     */
    public static int[] getFontMetrics(final String fontFamily, final int fontFace, final int fontSize, final boolean isUnderLine,
        final boolean isStrikeThrough, final int rotation)
    {
        final long nativeContextID = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock())
        {
            return pGetFontMetrics(nativeContextID, fontFamily, fontFace, fontSize, isUnderLine, isStrikeThrough, rotation);
        }
    }

    /**
     * Falls back to the input when no mapping exists. For example, "serif" gives "Arial" while
     * "Verdana" comes back as "Verdana"; "Serif" is not mapped because the keys are lower-case.
     */
    public static String getFontNameMap(final String internalFontName)
    {
        if (defaultFonts.containsKey(internalFontName))
        {
            return (String) defaultFonts.get(internalFontName);
        }

        return internalFontName;
    }

    /**
     * Fills rgbBuf by posting a graphics event to the BDJ event queue and blocking until that
     * event has run, rather than calling native code on the calling thread under the native lock.
     * The context ID is captured on the caller's thread before posting. The native result is
     * discarded, so this returns true whenever waitForEventFinish returns.
     */
    public static boolean getImageData(final int externalImageID, final int xSrc, final int ySrc, final int width,
        final int height, final int startX, final int startY, final int[] rgbBuf)
    {
        final long nativeContextID = MainXletContext.getNativeContextID();
        final BDJGrfxCmdEventObject grfxEvent = new BDJGrfxCmdEventObject()
        {
            public void callEvent()
            {
                pGetImageData(nativeContextID, externalImageID, xSrc, ySrc, width, height, startX, startY, rgbBuf);
            }

            // No cleanup happens when the queue releases this event, since the event holds nothing
            // of its own.
            public void release()
            {
            }
        };
        BDJEventQueue.postGrfxCmdEvent(grfxEvent).waitForEventFinish();

        return true;
    }

    public static int getImageHeight(final int imageID)
    {
        final long nativeContextID = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock())
        {
            return pGetImageHeight(nativeContextID, imageID);
        }
    }

    public static int getImageWidth(final int imageID)
    {
        final long nativeContextID = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock())
        {
            return pGetImageWidth(nativeContextID, imageID);
        }
    }

    /**
     * Returns the current value, then increments it: the first call gives 0, the next 1, and so
     * on. The class lock gives each caller a distinct value, and after Integer.MAX_VALUE the int
     * wraps to Integer.MIN_VALUE.
     */
    public static synchronized int getLatestBackgroundImageID()
    {
        return latestBackgroundImageID++;
    }

    public static int getStaticImageFromBuffer(final byte[] byteArray)
    {
        final long nativeContextID = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock())
        {
            return pGetStaticImageFromBuffer(nativeContextID, byteArray);
        }
    }

    public static int getStaticImageFromFile(final String fileName)
    {
        final long nativeContextID = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock())
        {
            return pGetStaticImageFromFile(nativeContextID, fileName);
        }
    }

    public static int getStringWidth(final String str, final String fontFamily, final int fontFace, final int fontSize,
        final boolean isUnderLine, final boolean isStrikeThrough, final int rotation)
    {
        final long nativeContextID = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock())
        {
            return pGetStringWidth(nativeContextID, str, fontFamily, fontFace, fontSize, isUnderLine, isStrikeThrough, rotation);
        }
    }

    public static void imageCompleteLoadBuffer(final int imageID, final boolean success)
    {

        final long nativeContextID = MainXletContext.getNativeContextID();

        synchronized (MainXletContext.getNativeLock())
        {
            pImageCompleteLoadBuffer(nativeContextID, imageID, success);
        }
    }

    /**
     * Builds the logical names with any suffix from the first dot removed and duplicates dropped;
     * keys "serif" and "serif.bold", for example, yield a single "serif". The order follows
     * HashMap iteration, not insertion order. With only the six default keys, none of which
     * contains a dot, it returns those six names.
     */
    public static String[] listFontNameMap()
    {
        final Vector names = new Vector();
        for (final String fontName : (Set<String>) defaultFonts.keySet())
        {
            // keep only the part before the first '.'
            int dotIndex = fontName.indexOf('.');
            // With no dot present, the whole name is kept.
            if (dotIndex == -1)
            {
                dotIndex = fontName.length();
            }
            final String baseName = fontName.substring(0, dotIndex);
            if (!names.contains(baseName))
            {
                names.add(baseName);
            }
        }
        final String[] result = new String[names.size()];
        System.arraycopy(names.toArray(), 0, result, 0, result.length);
        return result;
    }

    /**
     * Each native entry point takes the context ID first. The public wrappers call them while
     * holding the native lock, except pGetImageData, which runs from an event on the BDJ event
     * queue.
     */
    private static native void pAddCommand(long nativeContextID, int[] cmd);

    private static native int pCreateNativeImage(long nativeContextID, boolean withTransparency, int width, int height);

    private static native void pDisposeBackgroundImage(long nativeContextID, int index);

    private static native int pGetBackgroundImageFromBuffer(long nativeContextID, byte[] byteArray);

    private static native int pGetBackgroundImageFromFile(long nativeContextID, String fileName);

    private static native int pGetBackgroundImageHeight(long nativeContextID, int index);

    private static native int pGetBackgroundImageWidth(long nativeContextID, int index);

    private static native int[] pGetFontMetrics(long nativeContextID, String name, int style, int size, boolean isUnderline,
        boolean isStrikeThrough, int textLength);

    private static native boolean pGetImageData(long nativeContextID, int index, int srcMinX, int srcMinY, int srcWidth,
        int srcHeight, int dstOffset, int dstScanLength, int[] rgb);

    private static native int pGetImageHeight(long nativeContextID, int index);

    private static native int pGetImageWidth(long nativeContextID, int index);

    private static native int pGetStaticImageFromBuffer(long nativeContextID, byte[] byteArray);

    private static native int pGetStaticImageFromFile(long nativeContextID, String fileName);

    private static native int pGetStringWidth(long nativeContextID, String str, String name, int style, int size,
        boolean isUnderline, boolean isStrikeThrough, int textLength);

    private static native void pImageCompleteLoadBuffer(long nativeContextID, int index, boolean success);

    private static native void pSetColorModelBytePixels(long nativeContextID, int imageID, int x, int y, int width, int height,
        ColorModel cm, byte[] pixels, int offset, int scansize);

    private static native void pSetColorModelIntPixels(long nativeContextID, int imageID, int x, int y, int width, int height,
        ColorModel cm, int[] pixels, int offset, int scansize);

    private static native void pSetDirectColorModelPixels(long nativeContextID, int index, int x, int y, int width, int height,
        ColorModel cm, int[] pixels, int offset, int scansize, int cval);

    private static native boolean pSetImageData(long nativeContextID, int externalImageID, int xSrc, int ySrc, int width,
        int height, int startX, int startY, int[] rgbBuf);

    private static native void pSetIndexColorModelBytePixels(long nativeContextID, int imageID, int x, int y, int width,
        int height, ColorModel cm, byte[] pixels, int offset, int scansize);

    private static native void pSetIndexColorModelIntPixels(long nativeContextID, int imageID, int x, int y, int width, int height,
        ColorModel cm, int[] pixels, int offset, int scansize);

    /**
     * Sends the resize command and then updates the Java Image's recorded size inside one
     * native-lock section, so code holding that lock never sees the native image and the Java
     * Image at different sizes. The lock order, class lock then native lock, matches addCommand.
     */
    public static synchronized void resizeNativeImage(final Image image, final int width, final int height)
    {
        synchronized (MainXletContext.getNativeLock())
        {
            // command 4: resize native image
            addCommand(new int[] { 4, BDJBackdoor.getImageID(image), width, height });
            BDJBackdoor.setDimensions(image, width, height);
        }
    }

    public static void setColorModelBytePixels(final int imageID, final int x, final int y, final int width, final int height,
        final ColorModel cm, final byte[] pixels, final int offset, final int scansize)
    {
        final long nativeContextID = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock())
        {
            pSetColorModelBytePixels(nativeContextID, imageID, x, y, width, height, cm, pixels, offset, scansize);
        }
    }

    public static void setColorModelIntPixels(final int imageID, final int x, final int y, final int width, final int height,
        final ColorModel cm, final int[] pixels, final int offset, final int scansize)
    {
        final long nativeContextID = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock())
        {
            pSetColorModelIntPixels(nativeContextID, imageID, x, y, width, height, cm, pixels, offset, scansize);
        }
    }

    /**
     * Points sansserif, dialog and default at one family, while serif, monospaced and dialoginput
     * keep their current mappings.
     */
    public static void setDefaultFontMapping(final String defaultName)
    {
        setFontNameMap("sansserif", defaultName);
        setFontNameMap("dialog", defaultName);
        setFontNameMap("default", defaultName);
    }

    public static void setDirectColorModelPixels(final int imageID, final int x, final int y, final int width, final int height,
        final ColorModel cm, final int[] pixels, final int offset, final int scansize, final int cval)
    {
        final long nativeContextID = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock())
        {
            pSetDirectColorModelPixels(nativeContextID, imageID, x, y, width, height, cm, pixels, offset, scansize, cval);
        }
    }

    /**
     * Adds a mapping, or overwrites the previous value when the key already exists.
     */
    public static void setFontNameMap(final String internalFontName, final String realFontName)
    {
        defaultFonts.put(internalFontName, realFontName);
    }

    /**
     * Unlike getImageData, this calls native code directly on the calling thread under the native
     * lock and returns the native result.
     */
    public static boolean setImageData(final int externalImageID, final int xSrc, final int ySrc, final int width, final int height,
        final int startX, final int startY, final int[] rgbBuf)
    {
        final long nativeContextID = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock())
        {
            return pSetImageData(nativeContextID, externalImageID, xSrc, ySrc, width, height, startX, startY, rgbBuf);
        }
    }

    public static void setIndexColorModelBytePixels(final int imageID, final int x, final int y, final int width, final int height,
        final ColorModel cm, final byte[] pixels, final int offset, final int scansize)
    {
        final long nativeContextID = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock())
        {
            pSetIndexColorModelBytePixels(nativeContextID, imageID, x, y, width, height, cm, pixels, offset, scansize);
        }
    }

    public static void setIndexColorModelIntPixels(final int imageID, final int x, final int y, final int width, final int height,
        final ColorModel cm, final int[] pixels, final int offset, final int scansize)
    {
        final long nativeContextID = MainXletContext.getNativeContextID();
        synchronized (MainXletContext.getNativeLock())
        {
            pSetIndexColorModelIntPixels(nativeContextID, imageID, x, y, width, height, cm, pixels, offset, scansize);
        }
    }

    public static synchronized void sync()
    {
        // command 7: redraw display
        addCommand(new int[] { 7 });
    }

    /**
     * Receives one command array; the default implementation passes it to addCommand.
     */
    public interface PushCommandHandler
    {
        void pushCommand(int[] cmd);
    }

    private static class DefaultPushCommandHandler implements PushCommandHandler
    {
        /**
         * Created eagerly when the nested class is first loaded. It has no state, so one instance
         * serves all callers.
         */
        private static DefaultPushCommandHandler instance = new DefaultPushCommandHandler();

        public static DefaultPushCommandHandler getInstance()
        {
            return instance;
        }

        public void pushCommand(final int[] cmd)
        {
            addCommand(cmd);
        }
    }
}

/*
 * Snaps requested AWT video sizes to sizes the video plane supports, and reads and writes the
 * plane's size through BDJPlaneControlHelper using the plane type given to the constructor.
 * checkSize first picks a source size from fixed tables, chosen by keep-resolution mode and by the
 * aspect ratio of the first active playlist player. It then scales that source by
 * getSupportedScalingFactors to get destination candidates and clamps the destination origin.
 * getDefaultSize and getSourceVideoSize fall back to the title's initial HAVi resolution or to
 * 1920x1080 when the plane reports nothing usable. getSize and setSize are synchronized on the
 * instance, and setSize delegates to the overridable setSizeImp.
 */
package com.cl.bdj.media.control;

import com.cl.bdj.helper.AppsDatabaseHelper;
import com.cl.bdj.helper.BDJPlaneControlHelper;
import com.cl.bdj.helper.BDJTitleInfoHelper;
import com.cl.bdj.helper.VideoAttribute;
import com.cl.bdj.media.BasicPlayer;
import com.cl.bdj.media.PlayListPlayer;
import com.cl.bdj.media.PlayerManager;
import com.cl.bdj.ui.helper.HDeviceConfigurationHelper;
import com.cl.bdj.util.BDJTrace;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.tv.media.AWTVideoSize;
import javax.tv.media.AWTVideoSizeControl;

import org.havi.ui.HScreen;
import org.havi.ui.HVideoConfiguration;

/**
 * 视像尺寸控制
 *
 */
public class BasicVideoSizeControl implements AWTVideoSizeControl {
    /**
     * Source sizes used outside keep-resolution mode; checkSize snaps the request's source
     * rectangle to the nearest of these.
     */
    protected final static Dimension[] m_SupportedSourceDimension = {
            new Dimension(1920, 1080), new Dimension(1280, 720), new Dimension(720, 576), new Dimension(720, 480)
    };

    /**
     * Tried first in keep mode; the result is kept only when it equals the requested source
     * exactly, otherwise an aspect-specific keep table is used instead.
     */
    protected final static Dimension[] m_SupportedSourceDimensionOfKeepSpecial = { // keep mode only
            new Dimension(1920, 1080), new Dimension(1280, 720)
    };

    /**
     * Keep-mode table used when no video aspect ratio is known from the active player.
     */
    protected final static Dimension[] m_SupportedSourceDimensionOfKeep = { // keep mode only
            new Dimension(1024, 576), new Dimension(768, 576), new Dimension(852, 480), new Dimension(640, 480)
    };
    
    /**
     * Keep-mode table used when the player's aspect ratio is known and is not 4:3.
     */
    protected final static Dimension[] m_SupportedSourceDimensionOf16_9Keep = { // keep mode only,  16:9 
            new Dimension(1024, 576), new Dimension(852, 480)
    };
    
    /**
     * Keep-mode table used when the player's aspect ratio equals 4:3.
     */
    protected final static Dimension[] m_SupportedSourceDimensionOf4_3Keep = { // keep mode only,  4:3
            new Dimension(768, 576), new Dimension(640, 480)        
    };
    
    /**
     * Passed to BDJPlaneControlHelper on every get and set, so one instance always works on the
     * one plane chosen in the constructor.
     */
    protected int m_VideoPlaneType = 2;

    protected boolean m_Debug = false;

    /**
     * Builds a new array on each call, and only when the system property equals "YES" does it add
     * the upscaling factors 1.875 and 2.25, which checkSize then handles specially.
     */
    public static final float[] getSupportedScalingFactors() {
        // the upscaling factors are only offered when fullscreen SD is enabled
        if ("YES".equals(System.getProperty("bluray.video.fullscreenSD"))) {
            return new float[]  {0.25f, 0.5f, 1, 1.875f, 2.25f};
        }

        return new float[] {0.25f, 0.5f, 1};
    }

    /**
     * Constructor
     *
     * @param type the video plane type
     */
    public BasicVideoSizeControl(int type) {
        m_VideoPlaneType = type;
    }

    /**
     * Returns the supported video size closest to the given one.
     *
     * @param videoSize the requested video size
     * @return the approximated supported video size
     */
    public AWTVideoSize checkSize(AWTVideoSize videoSize) {
        Rectangle src = videoSize.getSource();
        Rectangle dest = videoSize.getDestination();

        Dimension expectedSourceSize = null;
        // expectedSourceSize stays null when no player of type 1 is active or it has no video
        // attribute; that selects the aspect-neutral keep table below.
        BasicPlayer[] player = PlayerManager.getInstance().getActivePlayer(1);
        if (null != player && 0 != player.length) {
            PlayListPlayer plPlayer = (PlayListPlayer) player[0];
            VideoAttribute attr = plPlayer.getVideoAttribute();
            if (null != attr) {
                expectedSourceSize = attr.getVideoAspectRatio();
            }
        }

		boolean isKeepResolution = HDeviceConfigurationHelper.isCurrentKeepResolution();

        // 1. Deal with source
	    Dimension support = null;
	    if (isKeepResolution) {
	    	support = getClosestDimension(src.width, src.height, m_SupportedSourceDimensionOfKeepSpecial);
	    	// Example: a 1000x560 source is not exactly 1920x1080 or 1280x720, so with no known
	    	// aspect it snaps to 1024x576 (distance about 28.8).
	    	if (support.width == src.width && support.height == src.height) {
	    		// already an exactly supported size
	    	} else {
		    	if (null == expectedSourceSize) {
	    			support = getClosestDimension(src.width, src.height, m_SupportedSourceDimensionOfKeep);
	    		} else if (expectedSourceSize.equals(new Dimension(4, 3))) {
	    			support = getClosestDimension(src.width, src.height, m_SupportedSourceDimensionOf4_3Keep);
	    		} else {
	    			support = getClosestDimension(src.width, src.height, m_SupportedSourceDimensionOf16_9Keep);
	    		}
	    	}
	    } else {
	    	support = getClosestDimension(src.width, src.height, m_SupportedSourceDimension);
	    }

        float[] factors = getSupportedScalingFactors();
        Dimension[] supportSourceDimensionOfScaling = new Dimension[factors.length];
        for (int i = 0; i < factors.length; i++) {
            // Example: an 852x480 source gives 213x120 at 0.25 and 426x240 at 0.5, because the int
            // cast truncates.
            supportSourceDimensionOfScaling[i] = new Dimension((int)(support.width * factors[i]), (int)(support.height * factors[i]));
            // An upscaled candidate is kept only if it lands exactly on 1920x1080 or 1440x1080, as
            // 1024x576 and 768x576 do at 1.875. Otherwise it collapses to the unscaled source, so
            // duplicate candidates can appear, and getClosestDimension keeps the first of equal
            // ones.
            if (1 < factors[i]) {
                if ((1920 != supportSourceDimensionOfScaling[i].width || 1080 != supportSourceDimensionOfScaling[i].height)
                        && (1440 != supportSourceDimensionOfScaling[i].width || 1080 != supportSourceDimensionOfScaling[i].height)) {
                    // 852x480 at 2.25 gives 1917x1080, which misses full HD, so it is replaced by
                    // exactly 1920x1080.
                    if (852 == support.width && 480 == support.height && 2.25f <= factors[i]) {
                        // 852x480 upscaled to full HD
                        supportSourceDimensionOfScaling[i] = new Dimension(1920, 1080);
                    } else {
                        supportSourceDimensionOfScaling[i] = new Dimension(support.width, support.height);
                    }
                }
            }
        }

        // 2. Deal with dest
        Dimension dest_support = getClosestDimension(dest.width, dest.height, supportSourceDimensionOfScaling);

        // Negative origins become 0 before the upper limits below are applied.
        int dest_x = Math.max(0, dest.x);
        int dest_y = Math.max(0, dest.y);

        if (isKeepResolution) {
            // Each of these branches caps the origin with a fixed limit for one quarter- or
            // half-size window of a keep-mode source.
            if (256 == dest_support.width && 144 == dest_support.height) { // 0.25 of 1024x576
                dest_x = Math.min(dest_x, 1664);
                dest_y = Math.min(dest_y, 972);
            } else if (384 == dest_support.width && 288 == dest_support.height) { // 0.5 of 768x576
                dest_x = Math.min(dest_x, 1494);
                dest_y = Math.min(dest_y, 792);
            } else if (192 == dest_support.width && 144 == dest_support.height) { // 0.25 of 768x576
                dest_x = Math.min(dest_x, 1728);
                dest_y = Math.min(dest_y, 972);
            } else if (426 == dest_support.width && 240 == dest_support.height) { // 0.5 of 852x480
                dest_x = Math.min(dest_x, 1458);
                dest_y = Math.min(dest_y, 840);
            } else if (213 == dest_support.width && 120 == dest_support.height) { // 0.25 of 852x480
                dest_x = Math.min(dest_x, 1708);
                dest_y = Math.min(dest_y, 960);
            } else if (1440 == dest_support.width) {
                dest_x = 240;
                dest_y = Math.min(dest_y, 1080 - dest_support.height);
            } else if (1920 == support.width || 1280 == support.width) {
                dest_x = Math.min(dest_x, support.width - dest_support.width);
                dest_y = Math.min(dest_y, support.height - dest_support.height);
            } else {
                // Remaining keep-mode sources are clamped against a 1920x1080 screen rather than
                // against their own smaller size.
                dest_x = Math.min(dest_x, 1920 - dest_support.width);
                dest_y = Math.min(dest_y, 1080 - dest_support.height);
            }
        } else {


        // An upscaled window is wider than its source, so it is pinned to the origin instead of
        // being clamped.
        if (dest_support.width > support.width) {
            dest_x = 0;
            dest_y = 0;
        } else if (213 == dest_support.width) {
            // For a 213-wide window the limit subtracts 212, which is 212.5 truncated by the int
            // cast, not 213.
            dest_x = Math.min(dest_x, support.width - (int)(212.5f));
            dest_y = Math.min(dest_y, support.height - dest_support.height);
        } else {
        	dest_x = Math.min(dest_x, support.width - dest_support.width);
        	dest_y = Math.min(dest_y, support.height - dest_support.height);
        }

        }

        AWTVideoSize approximateSize;

        // quarter of 852 is drawn 212 pixels wide but still reports a 0.25 scale
        if (852 == support.width && 213 == dest_support.width) {
            // The anonymous subclass reports an x scale of exactly 0.25, although the 212-pixel
            // width gives 212/852, about 0.2488.
            approximateSize = new AWTVideoSize(
      				new Rectangle(support.width, support.height),
      				new Rectangle(dest_x, dest_y, 212, dest_support.height) ) {

                public float getXScale() {
                    return 0.25F;
                }
            };
        } else {
            approximateSize = new AWTVideoSize(
                    new Rectangle(support.width, support.height),
                    new Rectangle(dest_x, dest_y, dest_support.width, dest_support.height)
            );
        }

        if (m_Debug) BDJTrace.info("Want check videoSize = " + videoSize + ", Approximated videoSize = " + approximateSize);

        return approximateSize;
    }

    /**
     * Returns the control component; there is none.
     *
     * @return always null
     */
    public Component getControlComponent() {
        if (m_Debug) BDJTrace.info("return null ___");
        return null;
    }

    /**
     * Returns the default video size. Falls back to the initial HAVi
     * resolution of the current title when the plane size is unavailable.
     */
    public AWTVideoSize getDefaultSize() {
        AWTVideoSize videoSize = null;

        boolean isNeedGetDefaultFromRegistration = false;
        try {
            // A NullPointerException anywhere along this chain, from the plane size or the screen
            // and its device, is caught below and treated like an invalid size.
            videoSize = BDJPlaneControlHelper.getAWTVideoSize(m_VideoPlaneType);

            Rectangle rect = videoSize.getSource();
           if (0 >= rect.width || 0 >= rect.height) {
                isNeedGetDefaultFromRegistration = true;
            } else {
                HScreen screen = HScreen.getDefaultHScreen();
                HVideoConfiguration videoConfig =
                    screen.getDefaultHVideoDevice().getCurrentConfiguration();
                if (null == videoConfig) {
                    isNeedGetDefaultFromRegistration = true;
                } else {
                    Dimension dim = videoConfig.getPixelResolution();
                    if (null != dim) {
                        if (0 >= dim.width || 0 >= dim.height) {
                            isNeedGetDefaultFromRegistration = true;
                        }
                    } else {
                        isNeedGetDefaultFromRegistration = true;
                    }
                }
            }
        } catch (NullPointerException npe) {
            isNeedGetDefaultFromRegistration = true;
        }

        if (isNeedGetDefaultFromRegistration) {  // initial HAVi resolution of the current title
            // Only a four-element result is accepted, and only its first two entries are used, as
            // width and height.
            int[] defaultSize = AppsDatabaseHelper.getInitHAViVideoResolution(
                    AppsDatabaseHelper.getInitHAVIConfigId(BDJTitleInfoHelper.getCurrentTitleNumberFromC()));
            if (null == defaultSize || 4 != defaultSize.length) {
                if (m_Debug) BDJTrace.error("Can't get initial HAVi resolution");

                defaultSize = new int[] { // Default 1920x1080
                        1920, 1080
                };
            }

            Rectangle sizeRect = new Rectangle(defaultSize[0], defaultSize[1]);
            // The fallback uses the same rectangle at the origin for both source and destination,
            // meaning unscaled full-plane video.
            videoSize = new AWTVideoSize(sizeRect, sizeRect);
        }

        if (m_Debug) BDJTrace.info("Default AWTVideoSize = " + videoSize);

        return videoSize;
    }

    /**
     * Returns the current video size of the video plane.
     */
    public synchronized AWTVideoSize getSize() {
        // Synchronized with setSize on this instance, so a read never interleaves with a write
        // through this control; checkSize and getDefaultSize take no lock.
        AWTVideoSize videoSize = BDJPlaneControlHelper.getAWTVideoSize(m_VideoPlaneType);
        if (m_Debug) BDJTrace.info("getSize = " + videoSize);
        return videoSize;
    }

    /**
     * Returns the source size of the video plane.
     *
     * @return the source size, or 1920x1080 if it can't be determined
     */
    public Dimension getSourceVideoSize() {
        Dimension sourceSize = null;

        try {
            AWTVideoSize videoSize = BDJPlaneControlHelper.getAWTVideoSize(m_VideoPlaneType);
            // Any non-positive dimension, or a null size anywhere in this chain, yields 1920x1080.
            sourceSize = videoSize.getSource().getSize();
            if (0 >= sourceSize.width || 0 >= sourceSize.height) {
                if (m_Debug) BDJTrace.info("Can't get original plane size");
                sourceSize = new Dimension(1920, 1080);
            }
        } catch (NullPointerException npe) {
            if (m_Debug) BDJTrace.info("Can't get original plane size");

            sourceSize = new Dimension(1920, 1080);
        }

        if (m_Debug) BDJTrace.info("SourceVideoSize = " + sourceSize);

        return sourceSize;
    }

    /**
     * Sets the video size of the video plane.
     */
    public synchronized boolean setSize(AWTVideoSize vs) {
        // Holds the instance lock while setSizeImp runs, so subclasses that override it inherit
        // the locking.
        return setSizeImp(vs);
    }

    /**
     * Applies the video size to the video plane.
     *
     * @param vs the video size to set
     * @return <code>true</code> if the size was set, <code>false</code> otherwise
     */
    protected boolean setSizeImp(AWTVideoSize vs) {
        boolean result = BDJPlaneControlHelper.setAWTVideoSize(vs, m_VideoPlaneType);

        if (m_Debug) BDJTrace.info("setSize(" + vs + ") = " + result);

        return result;
    }

    /**
     * Finds the dimension closest to the given size.
     *
     * @param width
     * @param height
     * @param dims candidate dimensions
     * @return the candidate with the smallest distance to width and height
     */
    protected final Dimension getClosestDimension(int width, int height, Dimension[] dims) {
        // Picks the candidate with the smallest Euclidean distance. The strict comparison keeps
        // the earliest on ties, and an empty array fails at dims[0]. Example: 800x600 against the
        // main source table gives 720x576 (about 83.5), ahead of 720x480 (about 144.2).
        int index = 0;
        double minValue = Integer.MAX_VALUE;
        double value = Integer.MAX_VALUE;

        for (int loop = 0; loop < dims.length; loop++) {
            value =  Math.pow(Math.pow(width - dims[loop].width, 2) + Math.pow(height - dims[loop].height, 2), 0.5);

            if (minValue > value) {
                index = loop;
                minValue = value;
            }
        }

        return dims[index];
    }

}

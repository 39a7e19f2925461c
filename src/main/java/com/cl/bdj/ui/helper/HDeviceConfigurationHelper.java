/*
 * Chooses and applies HAVi screen configurations for the default graphics, video and background
 * devices of a BD-J screen. A static table links each supported resolution and pixel aspect ratio
 * to a frame aspect ratio, and lookups in it in both directions drive the aspect-ratio checks and
 * the pixel aspect ratios requested from the devices. Requests arrive as raw widths and heights
 * (initial application resolutions or a configuration change) or as partial sets of
 * configurations; helpers fill in the missing planes, reject conflicting sets and let each device
 * pick its best match. Chosen configurations go to the low-level plane control first and are
 * installed on the devices and announced only if that step succeeds. Two check methods let callers
 * refuse a change when the current context does not hold the device reservation or when it clashes
 * with the video being presented.
 */
package com.cl.bdj.ui.helper;

import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.helper.AppsDatabaseHelper;
import com.cl.bdj.helper.BDJPlaneControlHelper;
import com.cl.bdj.helper.ScreenConfiguration;
import com.cl.bdj.helper.VideoAttribute;
import com.cl.bdj.media.BasicPlayer;
import com.cl.bdj.media.PlayListPlayer;
import com.cl.bdj.media.PlayerManager;
import com.cl.bdj.ui.BDJHBackgroundConfiguration;
import com.cl.bdj.ui.BDJHBackgroundDevice;
import com.cl.bdj.ui.BDJHGraphicsConfiguration;
import com.cl.bdj.ui.BDJHGraphicsDevice;
import com.cl.bdj.ui.BDJHVideoConfiguration;
import com.cl.bdj.ui.BDJHVideoDevice;

import java.awt.Dimension;

import org.havi.ui.HBackgroundConfigTemplate;
import org.havi.ui.HBackgroundConfiguration;
import org.havi.ui.HBackgroundDevice;
import org.havi.ui.HConfigurationException;
import org.havi.ui.HGraphicsConfigTemplate;
import org.havi.ui.HGraphicsConfiguration;
import org.havi.ui.HGraphicsDevice;
import org.havi.ui.HPermissionDeniedException;
import org.havi.ui.HScreen;
import org.havi.ui.HScreenConfigTemplate;
import org.havi.ui.HScreenConfiguration;
import org.havi.ui.HScreenDevice;
import org.havi.ui.HScreenRectangle;
import org.havi.ui.HVideoConfigTemplate;
import org.havi.ui.HVideoConfiguration;
import org.havi.ui.HVideoDevice;

/**
 * Device configuration help class
 */
public class HDeviceConfigurationHelper {

    /**
     * Inclusive range of template preference identifiers that the Dimension-based
     * best-configuration lookups relax from REQUIRED to PREFERRED before setting their own
     * required values.
     */
    private static final int MinPreference = 6;
    private static final int MaxPreference = 17;

    // resolution, pixel aspect ratio, frame aspect ratio
    private static Dimension[][] resRatioTable = {
            {new Dimension(1920, 1080), new Dimension(1, 1), new Dimension(16, 9)},
            {new Dimension(1280, 720), new Dimension(1, 1), new Dimension(16, 9)},
            {new Dimension(960, 540), new Dimension(1, 1), new Dimension(16, 9)},
            {new Dimension(720, 480), new Dimension(32, 27), new Dimension(16, 9)},
            {new Dimension(720, 480), new Dimension(852, 720), new Dimension(16, 9)},
            {new Dimension(720, 480), new Dimension(120, 99), new Dimension(16, 9)},
            {new Dimension(720, 480), new Dimension(8, 9), new Dimension(4, 3)},
            {new Dimension(720, 480), new Dimension(11, 10), new Dimension(4, 3)},
            {new Dimension(720, 576), new Dimension(64, 45), new Dimension(16, 9)},
            {new Dimension(720, 576), new Dimension(16, 15), new Dimension(4, 3)},
    };

    /**
     * check resolution or ratio has changed
     *
     * @param conf   :
     * @param reso   :
     * @param aspect :
     * @return boolean
     */
    private static boolean checkResolutionChange(HScreenConfiguration conf, Dimension reso, Dimension aspect) {
        // Rows of resRatioTable hold resolution, pixel aspect ratio and frame aspect ratio, in
        // that order. The current frame aspect ratio is derived from that table, because a
        // configuration exposes only resolution and pixel aspect ratio.
        Dimension oldDim = conf.getPixelResolution();
        Dimension oldAspect = getFrameAspectRatio(oldDim, conf.getPixelAspectRatio());
        // Example: a current 1920x1080 configuration with 1:1 pixels maps to 16:9, so a request of
        // 1920x1080 at 16:9 returns false, while 1280x720 at 16:9 returns true because the
        // resolution differs.
        return !reso.equals(oldDim) || !aspect.equals(oldAspect);
    }

    /**
     * Set up the initial device configurations from the application's initial HAVi resolutions
     *
     * @param appId
     * @param region
     * @param forceBDJO
     */
    public static void setInitHDeviceConfiguration(int appId, int region, boolean forceBDJO) {
        // init graphics device config
        int[] reso = AppsDatabaseHelper.getInitHAViGraphicsResolution(appId);
        // Each initial-resolution array is read as graphics width, graphics height, then two
        // values that the lookups use as the frame aspect ratio. Passing isDefault true builds the
        // templates from the devices' default configurations rather than their current ones.
        BDJHGraphicsConfiguration gfxConf = getBestHGraphicsDeviceConfiguration(reso[0], reso[1], reso[2], reso[3], region, forceBDJO, true);

        // init background device config
        reso = AppsDatabaseHelper.getInitHAViBackgroundResolution(appId);

        BDJHBackgroundConfiguration bkgdConf = getBestHBackgroundDeviceConfiguration(reso[0], reso[1], reso[2], reso[3], region, forceBDJO, true);

        // init video device config
        reso = AppsDatabaseHelper.getInitHAViVideoResolution(appId);
        // All three configurations are chosen before any is applied. The apply step below is then
        // forced, so every plane is sent even if it already matches, and the graphics offset is
        // reset to 0 only when that succeeds and the caller's forceBDJO is false.
        BDJHVideoConfiguration videoConf = getBestHVideoDeviceConfiguration(reso[0], reso[1], reso[2], reso[3], region, forceBDJO, true);

        // set configuration immediately
        if (setAllHDeviceConfigurationsImp(gfxConf, videoConf, bkgdConf, true) && !forceBDJO) {
            //gfx offset after setting configuration
            BDJPlaneControlHelper.setGraphicsOffsetValue(0);
        }

    }

    /**
     * handle all devices configuration change
     *
     * @param gfxWidth
     * @param gfxHeight
     * @param vidWidth
     * @param vidHeight
     * @param region
     */
    public static void handleHDeviceConfigChange(int gfxWidth, int gfxHeight, int vidWidth, int vidHeight, int region) {
        // Only planes whose current configuration differs from the target get a new configuration.
        // The others stay null, and the shared apply step receives them as null.
        HScreen scr = HScreen.getDefaultHScreen();
        HGraphicsConfiguration gfxConf = scr.getDefaultHGraphicsDevice().getCurrentConfiguration();
        HBackgroundConfiguration bkgdConf = scr.getDefaultHBackgroundDevice().getCurrentConfiguration();
        HVideoConfiguration videoConf = scr.getDefaultHVideoDevice().getCurrentConfiguration();

        // vidWidth and vidHeight are treated as a frame aspect ratio throughout this method. They
        // are compared with the derived frame ratio and passed on as the aspect arguments of the
        // best-configuration lookups.
        Dimension gfxReso = new Dimension(gfxWidth, gfxHeight);
        Dimension vidReso = new Dimension(vidWidth, vidHeight);
        BDJHGraphicsConfiguration newGfxConf = null;
        BDJHVideoConfiguration newVidConf = null;
        BDJHBackgroundConfiguration newBkgdConf = null;

        // Without keepResolution, every plane is retargeted to the requested graphics resolution
        // and aspect ratio, each judged against its own current configuration.
        if (!isCurrentKeepResolution()) { // keepResolution is false
            // check graphics configuration change
            if (checkResolutionChange(gfxConf, gfxReso, vidReso)) {
                newGfxConf = HDeviceConfigurationHelper.getBestHGraphicsDeviceConfiguration(gfxWidth, gfxHeight, vidWidth, vidHeight, region, true, false);
            }
            // check background configuration change
            if (checkResolutionChange(bkgdConf, gfxReso, vidReso)) {
                newBkgdConf = HDeviceConfigurationHelper.getBestHBackgroundDeviceConfiguration(gfxWidth, gfxHeight, vidWidth, vidHeight, region, true, false);
            }
            // check video configuration change
            if (checkResolutionChange(videoConf, gfxReso, vidReso)) {
                newVidConf = HDeviceConfigurationHelper.getBestHVideoDeviceConfiguration(gfxWidth, gfxHeight, vidWidth, vidHeight, region, true, false);
            }
        } else { //keepResolution is true
            // With keepResolution, the current video resolution becomes the target for graphics
            // and background, and the video configuration is never replaced in this branch.
            Dimension vidDim = videoConf.getPixelResolution();
            // check graphics configuration change
            Dimension gfxDim = gfxConf.getPixelResolution();
            if (gfxDim.equals(vidDim)) {
                // When graphics already matches the video resolution, nothing is changed at all,
                // including the background, which is not checked in this case.
                return;
            } else {
                // when the resolution is 960*540, graphics should not change
                if (gfxDim.width != 960 || gfxDim.height != 540) {
                    // A 960x540 graphics plane is left alone here, while any other graphics
                    // resolution is moved to the video resolution if it or its frame ratio
                    // differs.
                    if (checkResolutionChange(gfxConf, vidDim, vidReso)) {
                        newGfxConf = HDeviceConfigurationHelper.getBestHGraphicsDeviceConfiguration(vidDim.width, vidDim.height, vidWidth, vidHeight, region, true, false);
                    }
                }

            }
            // check background configuration change
            if (checkResolutionChange(bkgdConf, vidDim, vidReso)) {
                // The background is re-evaluated against the video resolution regardless of what
                // happened to graphics.
                newBkgdConf = HDeviceConfigurationHelper.getBestHBackgroundDeviceConfiguration(vidDim.width, vidDim.height, vidWidth, vidHeight, region, true, false);
            }
        }

        // The public entry point compares each non-forced entry with the device's current
        // configuration before applying it.
        setAllHDeviceConfigurations(newGfxConf, newVidConf, newBkgdConf);
    }


    /**
     * get best fit pixel aspect ratio with specified resolution and current frame aspect ratio
     *
     * @param resolutionWidth   :
     * @param resolutionHeight  :
     * @param frameAspectWidth  :
     * @param frameAspectHeight :
     * @return Dimension
     */
    public static Dimension getPixelAspectRatio(int resolutionWidth,
                                                int resolutionHeight,
                                                int frameAspectWidth,
                                                int frameAspectHeight) {
        // Wraps the raw numbers in Dimensions and defers to the table lookup below.
        return getPixelAspectRatio(new Dimension(resolutionWidth, resolutionHeight),
                new Dimension(frameAspectWidth, frameAspectHeight));
    }

    public static Dimension getPixelAspectRatio(Dimension resolution, Dimension frameAspect) {
        // Any null input yields null instead of a default ratio.
        if (resolution == null || frameAspect == null)
            return null;
        // Square pixels are returned when no table row has this resolution and frame aspect ratio.
        // For example, 1280x720 with 4:3 matches no row and gives 1:1.
        Dimension bestPixelAspectRatio = new Dimension(1, 1);

        for (int i = 0; i < resRatioTable.length; i++) {
            // The scan stops at the first matching row. For 720x480 with 16:9 there are three
            // rows, so this always returns the first one, 32:27.
            if (resolution.equals(resRatioTable[i][0]) && frameAspect.equals(resRatioTable[i][2])) {
                // The table entry is cloned so that callers cannot change the shared static table
                // through the returned object.
                bestPixelAspectRatio = (Dimension) resRatioTable[i][1].clone();
                break;
            }
        }
        return bestPixelAspectRatio;
    }

    /**
     * get best fit frame aspect ratio with specified resolution and current pixel aspect ratio
     *
     * @param resolutionWidth   :
     * @param resolutionHeight  :
     * @param pixelAspectWidth  :
     * @param pixelAspectHeight :
     * @return Dimension
     */
    public static Dimension getFrameAspectRatio(int resolutionWidth,
                                                int resolutionHeight,
                                                int pixelAspectWidth,
                                                int pixelAspectHeight) {
        return getFrameAspectRatio(new Dimension(resolutionWidth, resolutionHeight),
                new Dimension(pixelAspectWidth, pixelAspectHeight));
    }

    /**
     * Inverse lookup: it finds the frame aspect ratio for a resolution and pixel aspect ratio
     * pair. Null inputs give null.
     */
    public static Dimension getFrameAspectRatio(Dimension resolution, Dimension pixelAspect) {
        if (resolution == null || pixelAspect == null)
            return null;
        // 16:9 is returned when there is no matching row. For example, 1920x1080 with 8:9 pixels
        // is not in the table and yields 16:9.
        Dimension bestFrameAspectRatio = new Dimension(16, 9);

        for (int i = 0; i < resRatioTable.length; i++) {
            // Example: 720x576 with 16:15 pixels matches the last row and yields 4:3.
            if (resolution.equals(resRatioTable[i][0]) && pixelAspect.equals(resRatioTable[i][1])) {
                bestFrameAspectRatio = (Dimension) resRatioTable[i][2].clone();
                break;
            }
        }
        return bestFrameAspectRatio;
    }


    /**
     * @return boolean
     */
    public static boolean isCurrentKeepResolution() {
        // The cast assumes that the default video device reports a BDJHVideoConfiguration. Any
        // other type would throw ClassCastException here.
        HScreen scr = HScreen.getDefaultHScreen();
        BDJHVideoConfiguration videoConf = (BDJHVideoConfiguration) scr.getDefaultHVideoDevice().getCurrentConfiguration();
        return videoConf.getKeepResolution();
    }

    /**
     * check configuration can be set or not
     *
     * @param newGfxConf        :
     * @param newVideoConf      :
     * @param newBackgroundConf :
     * @return boolean
     */
    public static boolean checkConfigSettingAllowed(HGraphicsConfiguration newGfxConf,
                                                    HVideoConfiguration newVideoConf,
                                                    HBackgroundConfiguration newBackgroundConf) throws HConfigurationException {
        // Returns false rather than throwing when any of the three configurations is missing.
        // Callers must therefore supply a complete set, for example one produced by
        // getHSConfigsCombination.
        if (newGfxConf == null || newVideoConf == null || newBackgroundConf == null)
            return false;


        // With no active player, or none presenting media, every change is allowed, and the
        // video-dependent checks below are skipped.
        BasicPlayer[] players = PlayerManager.getInstance().getActivePlayer(1);
        if (players == null || players.length == 0)
            return true;
        if (!players[0].isMediaPresented())
            return true;

        BDJHVideoConfiguration curVideoConf = (BDJHVideoConfiguration) HScreen.getDefaultHScreen()
                .getDefaultHVideoDevice().getCurrentConfiguration();
        BDJHGraphicsConfiguration curGraphicsConf = (BDJHGraphicsConfiguration) HScreen.getDefaultHScreen()
                .getDefaultHGraphicsDevice().getCurrentConfiguration();
        VideoAttribute attribute = null;
        Dimension videoSize = null;
        Dimension videoRatio = null;

        // Only the first active player is inspected, and it must be a PlayListPlayer or this cast
        // fails.
        attribute = ((PlayListPlayer) players[0]).getVideoAttribute();

        if (null != attribute) {
            videoSize = attribute.getVideoResolution();
            videoRatio = attribute.getVideoAspectRatio();
        } else {
            // Without a video attribute, the checks assume 1920x1080 video at 16:9.
            videoSize = new Dimension(1920, 1080);
            videoRatio = new Dimension(16, 9);
        }

        boolean newHKeepResolution;
        boolean curHKeepResolution;
        curHKeepResolution = curVideoConf.getKeepResolution();
        newHKeepResolution = ((BDJHVideoConfiguration) newVideoConf).getKeepResolution();

        // True only when keepResolution is switched from on to off by this change.
        boolean keepResolutionChange = curHKeepResolution && !newHKeepResolution;

        //check for not keep resolution
        int currentVideoResoltuon = curVideoConf.getPixelResolution().width;
        // Video resolutions are compared by width only from here on. For example, 720x480 and
        // 720x576 count as the same.
        int newVideoResolution = newVideoConf.getPixelResolution().width;

        if (!newHKeepResolution) {
            // When the new video configuration does not keep resolution, its pixel aspect ratio
            // applied to the playing video's resolution must reproduce the video's frame ratio.
            // For example, 1920x1080 video at 16:9 with new 1:1 pixels passes, while new 8:9
            // pixels give the default 16:9 for that resolution and also pass.
            if (!videoRatio.equals(getFrameAspectRatio(videoSize, newVideoConf.getPixelAspectRatio()))) {
                throw new HConfigurationException("want to change aspect ratio and video is played!");
            }
        }

        //check if the same video resolution is set
        if (currentVideoResoltuon == newVideoResolution) {
            // Same width, but leaving keepResolution, is allowed only while 1920-wide video is
            // playing.
            if (keepResolutionChange) {
                if (videoSize.width != 1920) {
                    throw new HConfigurationException("only if no video or 1920 video is played");
                }
            }
        } else {
            // A change of width passes in two cases only: keepResolution is currently on and the
            // new 720 width equals the video width, or the current width is 720 and the new
            // configuration keeps resolution. Everything else is rejected below.
            if ((curHKeepResolution && newVideoResolution == 720) && (newVideoResolution == videoSize.width)) {
                //pass
            } else if (currentVideoResoltuon == 720 && newHKeepResolution) {
                //pass
            } else {
                throw new HConfigurationException("can't set resolution conflict with hvc");
            }
        }

        int currentGraphicsResoltuon = curGraphicsConf.getPixelResolution().width;
        int newGraphicsResolution = newGfxConf.getPixelResolution().width;
        // Switching graphics between 1920 and 960 widths, in either direction, while also leaving
        // keepResolution, again needs 1920-wide video.
        boolean flag = ((currentGraphicsResoltuon == 1920 && newGraphicsResolution == 960) ||
                (currentGraphicsResoltuon == 960 && newGraphicsResolution == 1920));
        if (flag && keepResolutionChange) {
            //only if no video or 1920 video is played
            if (videoSize.width != 1920) {
                throw new HConfigurationException("only if no video or 1920 video is played");
            }
        }

        // Reaching here means every applicable rule passed. Failures are reported only through
        // HConfigurationException.
        return true;
    }

    /**
     * @param dev
     * @return boolean
     */
    public static boolean checkHDeviceReserver(HScreenDevice dev) throws HPermissionDeniedException {
        // The caller's context must be the device's reserver, and having no current context is
        // refused as well.
        MainXletContext cctx = MainXletContext.getCurrentContext();

        if (dev instanceof BDJHGraphicsDevice) {

            if (cctx == null || ((BDJHGraphicsDevice) dev).getReserver() != cctx) {
                throw new HPermissionDeniedException("Graphics Configuration can't be set");
            }
        } else if (dev instanceof BDJHVideoDevice) {
            if (cctx == null || ((BDJHVideoDevice) dev).getReserver() != cctx) {
                throw new HPermissionDeniedException("Video Configuration can't be set");
            }
        } else if (dev instanceof BDJHBackgroundDevice) {
            if (cctx == null || ((BDJHBackgroundDevice) dev).getReserver() != cctx) {
                throw new HPermissionDeniedException("Background Configuration can't be set");
            }
        } else {
            // Devices of other types are neither checked nor refused, and false tells the caller
            // that no check applied.
            return false;
        }
        return true;
    }

    /**
     * @param newGfxConf        :
     * @param newVideoConf      :
     * @param newBackgroundConf :
     * @return boolean
     */
    public static boolean setAllHDeviceConfigurations(BDJHGraphicsConfiguration newGfxConf,
                                                      BDJHVideoConfiguration newVideoConf,
                                                      BDJHBackgroundConfiguration newBackgroundConf) {
        // Applies without forcing, so an entry equal to the device's current configuration is
        // skipped.
        return setAllHDeviceConfigurationsImp(newGfxConf, newVideoConf, newBackgroundConf, false);
    }

    /**
     * Apply the changed configurations to the low level planes and then to the devices
     *
     * @param newGfxConf        :
     * @param newVideoConf      :
     * @param newBackgroundConf :
     * @param forceBDJO
     * @return boolean
     */
    private static boolean setAllHDeviceConfigurationsImp(BDJHGraphicsConfiguration newGfxConf,
                                                          BDJHVideoConfiguration newVideoConf,
                                                          BDJHBackgroundConfiguration newBackgroundConf,
                                                          boolean forceBDJO) {
        // Nothing to apply when all three are null, so this is reported as success.
        if (newGfxConf == null && newVideoConf == null && newBackgroundConf == null)
            return true;

        BDJHGraphicsDevice gfxDev = (BDJHGraphicsDevice) HScreen.getDefaultHScreen().getDefaultHGraphicsDevice();
        BDJHVideoDevice vidDev = (BDJHVideoDevice) HScreen.getDefaultHScreen().getDefaultHVideoDevice();
        BDJHBackgroundDevice bgDev = (BDJHBackgroundDevice) HScreen.getDefaultHScreen().getDefaultHBackgroundDevice();

        boolean gfxPend;
        boolean videoPend;
        boolean bgPend;

        // When forced, every plane is pending. Otherwise a plane is pending when its device's
        // current configuration does not equal the new one.
        gfxPend = forceBDJO ? true : (gfxDev.getCurrentConfiguration().equals(newGfxConf) ? false : true);
        videoPend = forceBDJO ? true : (vidDev.getCurrentConfiguration().equals(newVideoConf) ? false : true);
        bgPend = forceBDJO ? true : (bgDev.getCurrentConfiguration().equals(newBackgroundConf) ? false : true);

        if (!gfxPend && !videoPend && !bgPend) {
            return true;
        }

        // Pending entries are packed from index 0 in graphics, video, background order, and count
        // tells the low-level call how many slots are used.
        ScreenConfiguration[] scrsConfs = {null, null, null};
        int count = 0;
        // save each pending request
        if (gfxPend) {
            // A null configuration that is pending converts to a null entry in this array.
            scrsConfs[count++] = convertToSreenCongfiguration(newGfxConf);
        }

        if (videoPend) {
            scrsConfs[count++] = convertToSreenCongfiguration(newVideoConf);
        }

        if (bgPend) {
            scrsConfs[count++] = convertToSreenCongfiguration(newBackgroundConf);
        }

        // setup pending request to low level
        boolean result = BDJPlaneControlHelper.setAllScreenConfiguration(scrsConfs, count);

        // if setup succeeds, set pending request to bdj client
        if (result) {
            // Devices are updated only after the low-level planes accepted the whole batch. If
            // that fails, no device changes and false is returned.
            if (gfxPend) {
                gfxDev.setupConfiguration(newGfxConf);
            }
            if (videoPend) {
                vidDev.setupConfiguration(newVideoConf);
            }
            if (bgPend) {
                bgDev.setupConfiguration(newBackgroundConf);
            }
            // Notifications are sent only after all pending devices are set up, so any listener
            // sees the final state of every plane.
            if (gfxPend) {
                gfxDev.notifyHsconfigChange();
            }
            if (videoPend) {
                vidDev.notifyHsconfigChange();
            }
            if (bgPend) {
                bgDev.notifyHsconfigChange();
            }
        }

        return result;
    }

    /**
     * Convert specified HScreenConfiguration to ScreenConfiguration
     *
     * @param conf
     * @return converted ScreenConfiguration
     */
    private static ScreenConfiguration convertToSreenCongfiguration(HScreenConfiguration conf) {
        // Null input passes through as a null entry.
        if (conf == null) {
            return null;
        }


        Dimension resolution = conf.getPixelResolution();
        Dimension pixelRatio = conf.getPixelAspectRatio();
        // The frame ratio is not stored on the configuration, so it is looked up from resolution
        // and pixel aspect ratio. An unlisted pair gets the 16:9 default.
        Dimension frameRatio = getFrameAspectRatio(resolution, pixelRatio);
        // plane type: 1 graphics, 2 video, 4 background
        int pt;
        // Plane type codes are 1, 2 and 4, one per device kind.
        if (conf instanceof BDJHGraphicsConfiguration) {
            pt = 1;
        } else if (conf instanceof BDJHVideoConfiguration) {
            pt = 2;
        } else if (conf instanceof BDJHBackgroundConfiguration) {
            pt = 4;
        } else {
            // A configuration of any other type is tagged as the video plane.
            pt = 2;
        }

        ScreenConfiguration sconf = new ScreenConfiguration();
        sconf.setPixelResolution(resolution);
        sconf.setPixelAspectRatio(pixelRatio);
        sconf.setFrameAspectRatio(frameRatio);
        sconf.setScreenArea(conf.getScreenArea());
        // The returned object carries resolution, both aspect ratios, screen area and plane type
        // for the low-level call.
        sconf.setPlaneType(pt);

        return sconf;
    }

    /**
     * @param graphics   :
     * @param video      :
     * @param background :
     * @return HScreenConfiguration[]
     */
    public static HScreenConfiguration[] getHSConfigsCombination(BDJHGraphicsConfiguration graphics,
                                                                 BDJHVideoConfiguration video,
                                                                 BDJHBackgroundConfiguration background) {
        // The array keeps the caller's order: graphics, video, background.
        HScreenConfiguration[] confs = new HScreenConfiguration[]{graphics, video, background};
        Dimension[] resoArray = null;
        Dimension[] pixelArray = null;
        HScreenRectangle[] recArray = null;

        // All three helpers run even when every configuration is given, so a conflicting full set
        // still returns null.
        resoArray = chooseResolutionCombination(graphics, video, background);
        pixelArray = choosePixelAspectRatioCombination(graphics, video, background);
        recArray = chooseHScreenRecCombination(graphics, video, background);

        // null means no configuration was given or the resolutions or frame ratios disagree.
        if (resoArray == null || pixelArray == null || recArray == null) {
            return null;
        }

        // if user sets all settings, just return them
        if (graphics != null && video != null && background != null) {
            // A complete, consistent set is returned unchanged, and no device lookup is done.
            return confs;
        }

        // graphics
        if (confs[0] == null) {
            // Each missing plane is asked for the device's best match to the chosen resolution,
            // pixel aspect ratio and screen rectangle, which can yield null as HAVi defines when
            // nothing fits.
            confs[0] = getBestHGraphicsDeviceConfiguration(resoArray[0], pixelArray[0], recArray[0]);
        }

        // video
        if (confs[1] == null) {
            confs[1] = getBestHVideoDeviceConfiguration(resoArray[1], pixelArray[1], recArray[1]);
        }

        // background
        if (confs[2] == null) {
            confs[2] = getBestHBackgroundDeviceConfiguration(resoArray[2], pixelArray[2], recArray[2]);
        }

        return confs;
    }

    /**
     * @param resolution :
     * @param aspectRatio   :
     * @param configurationArea   :
     * @return BDJHGraphicsConfiguration
     */
    private static BDJHGraphicsConfiguration getBestHGraphicsDeviceConfiguration(Dimension resolution, Dimension aspectRatio, HScreenRectangle configurationArea) {
        // The search starts from the current configuration's template, so preferences the caller
        // does not override stay as the current configuration has them.
        HGraphicsDevice dev = HScreen.getDefaultHScreen().getDefaultHGraphicsDevice();
        HGraphicsConfiguration conf = dev.getCurrentConfiguration();
        HGraphicsConfigTemplate template = conf.getConfigTemplate();
        // relax every required preference to preferred
        for (int i = MinPreference; i <= MaxPreference; i++) {
            // Earlier requirements are loosened so they act only as tie-breakers. An identifier
            // that the template rejects throws IllegalArgumentException and is skipped.
            try {
                Object pref = template.getPreferenceObject(i);
                if (pref != null) {
                    int pri = template.getPreferencePriority(i);
                    if (pri == HScreenConfigTemplate.REQUIRED) {
                        template.setPreference(i, pref, HScreenConfigTemplate.PREFERRED);
                    }
                }
            } catch (IllegalArgumentException e) {
            }
        }

        // Only non-null arguments become hard requirements. A null argument leaves that preference
        // as relaxed above.
        if (resolution != null) {
            template.setPreference(HScreenConfigTemplate.PIXEL_RESOLUTION, resolution, HScreenConfigTemplate.REQUIRED);
        }

        if (aspectRatio != null) {
            template.setPreference(HScreenConfigTemplate.PIXEL_ASPECT_RATIO, aspectRatio, HScreenConfigTemplate.REQUIRED);
        }

        if (configurationArea != null) {
            template.setPreference(HScreenConfigTemplate.SCREEN_RECTANGLE, configurationArea, HScreenConfigTemplate.REQUIRED);
        }

        // The device returns its best match for the template, and the cast assumes it is a
        // BDJHGraphicsConfiguration.
        conf = dev.getBestConfiguration(template);
        return (BDJHGraphicsConfiguration) conf;
    }

    /**
     * @param resolution :
     * @param aspectRatio   :
     * @param configurationArea   :
     * @return BDJHVideoConfiguration
     */
    private static BDJHVideoConfiguration getBestHVideoDeviceConfiguration(Dimension resolution, Dimension aspectRatio, HScreenRectangle configurationArea) {
        // Same relax-then-require search as the graphics version, on the default video device.
        HVideoDevice dev = HScreen.getDefaultHScreen().getDefaultHVideoDevice();
        HVideoConfiguration conf = dev.getCurrentConfiguration();
        HVideoConfigTemplate template = conf.getConfigTemplate();

        for (int i = MinPreference; i <= MaxPreference; i++) {
            try {
                Object pref = template.getPreferenceObject(i);
                if (pref != null) {
                    int pri = template.getPreferencePriority(i);
                    if (pri == HScreenConfigTemplate.REQUIRED) {
                        template.setPreference(i, pref, HScreenConfigTemplate.PREFERRED);
                    }
                }
            } catch (IllegalArgumentException e) {
            }
        }

        if (resolution != null) {
            template.setPreference(HScreenConfigTemplate.PIXEL_RESOLUTION, resolution, HScreenConfigTemplate.REQUIRED);
        }

        if (aspectRatio != null) {
            template.setPreference(HScreenConfigTemplate.PIXEL_ASPECT_RATIO, aspectRatio, HScreenConfigTemplate.REQUIRED);
        }

        if (configurationArea != null) {
            template.setPreference(HScreenConfigTemplate.SCREEN_RECTANGLE, configurationArea, HScreenConfigTemplate.REQUIRED);
        }

        conf = dev.getBestConfiguration(template);
        return (BDJHVideoConfiguration) conf;
    }

    /**
     * @param resolution :
     * @param aspectRatio   :
     * @param configurationArea   :
     * @return BDJHBackgroundConfiguration
     */
    private static BDJHBackgroundConfiguration getBestHBackgroundDeviceConfiguration(Dimension resolution, Dimension aspectRatio, HScreenRectangle configurationArea) {
        // Same relax-then-require search as the graphics version, on the default background
        // device.
        HBackgroundDevice dev = HScreen.getDefaultHScreen().getDefaultHBackgroundDevice();
        HBackgroundConfiguration conf = dev.getCurrentConfiguration();
        HBackgroundConfigTemplate template = conf.getConfigTemplate();
        for (int i = MinPreference; i <= MaxPreference; i++) {
            try {
                Object pref = template.getPreferenceObject(i);
                if (pref != null) {
                    int pri = template.getPreferencePriority(i);
                    if (pri == HScreenConfigTemplate.REQUIRED) {
                        template.setPreference(i, pref, HScreenConfigTemplate.PREFERRED);
                    }
                }
            } catch (IllegalArgumentException e) {
            }
        }


        if (resolution != null) {
            template.setPreference(HScreenConfigTemplate.PIXEL_RESOLUTION, resolution, HScreenConfigTemplate.REQUIRED);
        }

        if (aspectRatio != null) {
            template.setPreference(HScreenConfigTemplate.PIXEL_ASPECT_RATIO, aspectRatio, HScreenConfigTemplate.REQUIRED);
        }

        if (configurationArea != null) {
            template.setPreference(HScreenConfigTemplate.SCREEN_RECTANGLE, configurationArea, HScreenConfigTemplate.REQUIRED);
        }

        conf = dev.getBestConfiguration(template);
        return (BDJHBackgroundConfiguration) conf;
    }

    /**
     * Rule:
     * 1. given resolutions shall all be the same, except a 960x540 graphics
     *    resolution, which requires 1920x1080 for video and background
     * 2. return array shall be a complete resolution set (no element is null)
     * 3. return null if no configuration is given or the resolutions conflict
     *
     * @param gfx   :
     * @param video :
     * @param bg    :
     * @return Dimension[]
     */
    private static Dimension[] chooseResolutionCombination(BDJHGraphicsConfiguration gfx, BDJHVideoConfiguration video, BDJHBackgroundConfiguration bg) {
        // Resolution is fixed by the first given plane in graphics, video, background order, and
        // each later given plane must match it.
        Dimension hd1080p = new Dimension(1920, 1080);
        Dimension hd720p = new Dimension(1280, 720);
        Dimension hd540p = new Dimension(960, 540);
        Dimension previous = null;
        Dimension[] returnArray = {null, null, null};


        if (gfx != null) {
            previous = gfx.getPixelResolution();
            returnArray[0] = previous; // save gfx resolution
            // A 960x540 graphics plane is the one allowed mismatch: video and background must be
            // absent or 1920x1080. Example: graphics 960x540 alone gives {960x540, 1920x1080,
            // 1920x1080}.
            if (previous.equals(hd540p)) {
                if ((video == null || video.getPixelResolution().equals(hd1080p)) && (bg == null || bg.getPixelResolution().equals(hd1080p))) {
                    returnArray[2] = hd1080p;
                    returnArray[1] = hd1080p;
                    return returnArray;
                } else {
                    // Example: graphics 960x540 with 1280x720 video is a conflict and gives null.
                    return null;
                }
            }
        }

        if (video != null) {
            if (previous != null) {
                // Example: graphics 1280x720 with 1920x1080 video gives null.
                if (!previous.equals(video.getPixelResolution())) {
                    return null;
                }
            } else {
                previous = video.getPixelResolution();
            }
            returnArray[1] = previous; // save video resolution
        }

        if (bg != null) {
            if (previous != null) {
                if (!previous.equals(bg.getPixelResolution())) {
                    return null;
                }
            } else {
                previous = bg.getPixelResolution();
            }
            returnArray[2] = previous;  // save bg resolution
        }

        // all parameter are null?
        if (previous == null) {
            // No configuration was given, so there is nothing to base a resolution on.
            return null;
        } else {
            // When graphics is not given and the target is 1920x1080, a current 960x540 graphics
            // plane keeps 960x540 instead of being raised.
            if (previous.equals(hd1080p)) {
                if (returnArray[0] == null) {
                    // if previous gfx is 540p, keep it 540p
                    HGraphicsConfiguration gfxConf = HScreen.getDefaultHScreen().getDefaultHGraphicsDevice().getCurrentConfiguration();
                    // The cast assumes the default graphics device reports a
                    // BDJHGraphicsConfiguration.
                    if (((BDJHGraphicsConfiguration) gfxConf).getPixelResolution().equals(hd540p)) {
                        returnArray[0] = hd540p;
                    }
                }
            }

            // Every unset slot takes the common resolution, so the result never contains null.
            // Example: video 1280x720 alone gives 1280x720 for all three planes.
            for (int i = 0; i < 3; i++) {
                if (returnArray[i] == null) {
                    returnArray[i] = previous;
                }
            }
            return returnArray;
        }
    }

    /**
     * Rule:
     * 1. given configurations shall all have the same frame aspect ratio
     * 2. return array shall be a complete pixel aspect ratio set (no element is null)
     * 3. return null if no configuration is given or the frame aspect ratios conflict
     *
     * @param gfx   :
     * @param video :
     * @param bg    :
     * @return Dimension[]
     */
    private static Dimension[] choosePixelAspectRatioCombination(
            BDJHGraphicsConfiguration gfx,
            BDJHVideoConfiguration video,
            BDJHBackgroundConfiguration bg) {
        // Planes are compared by frame aspect ratio derived from the table, but each given plane
        // keeps its own pixel aspect ratio in the result.
        Dimension previousFrameRatio = null;
        Dimension previousPixelRatio = null;
        Dimension[] returnArray = {null, null, null};

        if (gfx != null) {
            previousFrameRatio = getFrameAspectRatio(gfx.getPixelResolution(), gfx.getPixelAspectRatio());
            previousPixelRatio = gfx.getPixelAspectRatio();
            returnArray[0] = previousPixelRatio; // save gfx pixel aspect ratio
        }

        if (video != null) {
            if (previousFrameRatio != null) {
                // Example: graphics 1920x1080 at 1:1 gives 16:9, and video 720x480 at 8:9 gives
                // 4:3, so the set conflicts and null is returned.
                if (!previousFrameRatio.equals(
                        getFrameAspectRatio(video.getPixelResolution(), video.getPixelAspectRatio()))) {
                    return null;
                }
            } else {
                previousFrameRatio = getFrameAspectRatio(video.getPixelResolution(), video.getPixelAspectRatio());
                previousPixelRatio = video.getPixelAspectRatio();
            }
            // The video's own pixel ratio is stored even when it differs from the graphics ratio,
            // as long as the frame ratios agree.
            returnArray[1] = video.getPixelAspectRatio(); // save video pixel aspect ratio
        }

        if (bg != null) {
            if (previousFrameRatio != null) {
                if (!previousFrameRatio.equals(
                        getFrameAspectRatio(bg.getPixelResolution(), bg.getPixelAspectRatio()))) {
                    return null;
                }
            } else {
                previousFrameRatio = getFrameAspectRatio(bg.getPixelResolution(), bg.getPixelAspectRatio());
                previousPixelRatio = bg.getPixelAspectRatio();
            }
            returnArray[2] = bg.getPixelAspectRatio();  // save bg pixel aspect ratio
        }

        // all parameter are null?
        if (previousFrameRatio == null) {
            return null;
        } else {
            // Missing planes copy the pixel ratio of the first given plane in graphics, video,
            // background order.
            for (int i = 0; i < 3; i++) {
                if (returnArray[i] == null) {
                    returnArray[i] = previousPixelRatio;
                }
            }
            return returnArray;
        }
    }

    /**
     * Rule:
     * return each plane's given screen rectangle, or its current one if not given
     *
     * @param gfx   :
     * @param video :
     * @param bg    :
     * @return HScreenRectangle[]
     */
    private static HScreenRectangle[] chooseHScreenRecCombination(BDJHGraphicsConfiguration gfx, BDJHVideoConfiguration video, BDJHBackgroundConfiguration bg) {
        // With nothing given, null matches the other choose helpers and makes
        // getHSConfigsCombination return null.
        if (gfx == null && video == null && bg == null) {
            return null;
        }
        HScreenRectangle[] returnArray = {null, null, null};
        HGraphicsDevice gfxDev = HScreen.getDefaultHScreen().getDefaultHGraphicsDevice();
        HVideoDevice videoDev = HScreen.getDefaultHScreen().getDefaultHVideoDevice();
        HBackgroundDevice bgDev = HScreen.getDefaultHScreen().getDefaultHBackgroundDevice();

        // Rectangles are never checked against each other: each plane keeps its own or its
        // device's current screen area.
        if (gfx != null) {
            returnArray[0] = gfx.getScreenArea();
        } else {
            returnArray[0] = gfxDev.getCurrentConfiguration().getScreenArea();
        }
        if (video != null) {
            returnArray[1] = video.getScreenArea();
        } else {
            returnArray[1] = videoDev.getCurrentConfiguration().getScreenArea();
        }
        if (bg != null) {
            returnArray[2] = bg.getScreenArea();
        } else {
            returnArray[2] = bgDev.getCurrentConfiguration().getScreenArea();
        }

        return returnArray;
    }

    /**
     * @param gfxWidth     :
     * @param gfxHeight    :
     * @param videoWidth   :
     * @param videoHeight  :
     * @param region
     * @param forceBDJO    :
     * @param isDefault    :
     * @return BDJHBackgroundConfiguration
     */
    private static BDJHBackgroundConfiguration getBestHBackgroundDeviceConfiguration(int gfxWidth, int gfxHeight, int videoWidth, int videoHeight, int region, boolean forceBDJO, boolean isDefault) {
        // isDefault chooses the default configuration's template as the starting point, otherwise
        // the current one's template. The new requirements are added on top of the existing
        // preferences without relaxing them first.
        HBackgroundDevice bgDev = HScreen.getDefaultHScreen().getDefaultHBackgroundDevice();
        HBackgroundConfigTemplate template = null;
        if (isDefault) {
            template = bgDev.getDefaultConfiguration().getConfigTemplate();
        } else {
            template = bgDev.getCurrentConfiguration().getConfigTemplate();
        }

        // resolution and aspect ratio setting
        template.setPreference(template.PIXEL_RESOLUTION, new Dimension(gfxWidth, gfxHeight), template.REQUIRED);

        // The pixel aspect ratio is the table entry for the graphics resolution with the last two
        // values as frame ratio. For example, 1920x1080 with 16 and 9 requires 1:1.
        template.setPreference(template.PIXEL_ASPECT_RATIO, getPixelAspectRatio(gfxWidth, gfxHeight, videoWidth, videoHeight), template.REQUIRED);

        // The cast assumes that the device's best match is a BDJHBackgroundConfiguration.
        return (BDJHBackgroundConfiguration) bgDev.getBestConfiguration(template);
    }

    /**
     * @param gfxWidth     :
     * @param gfxHeight    :
     * @param videoWidth   :
     * @param videoHeight  :
     * @param region
     * @param forceBDJO    :
     * @param isDefault    :
     * @return BDJHGraphicsConfiguration
     */
    private static BDJHGraphicsConfiguration getBestHGraphicsDeviceConfiguration(int gfxWidth, int gfxHeight, int videoWidth, int videoHeight, int region, boolean forceBDJO, boolean isDefault) {
        // Same template choice and requirements as the background version, applied to the default
        // graphics device.
        HGraphicsDevice gfxDev = HScreen.getDefaultHScreen().getDefaultHGraphicsDevice();
        HGraphicsConfigTemplate template = null;
        if (isDefault) {
            template = gfxDev.getDefaultConfiguration().getConfigTemplate();
        } else {
            template = gfxDev.getCurrentConfiguration().getConfigTemplate();
        }

        // resolution and aspect ratio setting
        template.setPreference(template.PIXEL_RESOLUTION, new Dimension(gfxWidth, gfxHeight), template.REQUIRED);

        // Example: 720x480 with 4 and 3 matches the first 4:3 row for that size and requires 8:9
        // pixels.
        template.setPreference(template.PIXEL_ASPECT_RATIO, getPixelAspectRatio(gfxWidth, gfxHeight, videoWidth, videoHeight), template.REQUIRED);


        return (BDJHGraphicsConfiguration) gfxDev.getBestConfiguration(template);
    }

    /**
     * @param gfxWidth     :
     * @param gfxHeight    :
     * @param videoWidth   :
     * @param videoHeight  :
     * @param region
     * @param forceBDJO    :
     * @param isDefault    :
     * @return BDJHVideoConfiguration
     */
    private static BDJHVideoConfiguration getBestHVideoDeviceConfiguration(int gfxWidth, int gfxHeight, int videoWidth, int videoHeight, int region, boolean forceBDJO, boolean isDefault) {
        // The required resolution here is also built from gfxWidth and gfxHeight, so video is
        // asked for the same resolution as graphics.
        HVideoDevice videoDev = HScreen.getDefaultHScreen().getDefaultHVideoDevice();
        HVideoConfigTemplate template = null;
        if (isDefault) {
            template = videoDev.getDefaultConfiguration().getConfigTemplate();
        } else {
            template = videoDev.getCurrentConfiguration().getConfigTemplate();
        }
        // resolution and aspect ratio setting
        template.setPreference(template.PIXEL_RESOLUTION, new Dimension(gfxWidth, gfxHeight), template.REQUIRED);

        // The pixel ratio comes from the same table lookup as for graphics and background, so all
        // three planes request matching ratios for the same input.
        template.setPreference(template.PIXEL_ASPECT_RATIO, getPixelAspectRatio(gfxWidth, gfxHeight, videoWidth, videoHeight), template.REQUIRED);
        return (BDJHVideoConfiguration) videoDev.getBestConfiguration(template);
    }

}

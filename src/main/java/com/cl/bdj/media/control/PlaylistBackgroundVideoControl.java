/*
 * Background video presentation control for a play list player that snaps each requested
 * transformation to the nearest supported source dimension, scaling factor and position, and
 * forwards to the player only requests already identical to that snapped form. In state 600 clip
 * and size queries use the base class; otherwise they come from the player's stored selected
 * transform, its video attributes, or the active video area scaled to the screen resolution, with
 * 1920x1080 as fallback. Keep-resolution mode switches both the dimension table and the position
 * limits.
 */
package com.cl.bdj.media.control;

import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.helper.VideoAttribute;
import com.cl.bdj.media.PlayListPlayer;
import com.cl.bdj.ui.helper.HDeviceConfigurationHelper;
import com.cl.bdj.util.BDJTrace;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.tv.media.AWTVideoSizeControl;

import org.dvb.media.BackgroundVideoPresentationControl;
import org.dvb.media.VideoTransformation;
import org.havi.ui.HScreen;
import org.havi.ui.HScreenPoint;
import org.havi.ui.HScreenRectangle;
import org.havi.ui.HVideoConfiguration;

/**
 * BackgroundVideoPresentationControl implementation for play list player
 * 
 */

public class PlaylistBackgroundVideoControl extends
		BackgroundVideoPresentationControlImpl implements
		BackgroundVideoPresentationControl {

	/**
	 * Source sizes matched when keep-resolution is off.
	 */
	protected static final Dimension m_SupportedSourceDimension[] = {
			new Dimension(1920, 1080), new Dimension(1280, 720),
			new Dimension(720, 576), new Dimension(720, 480) };
	/**
	 * Keep-resolution sizes include SD sizes widened by aspect ratio, such as 852x480 and
	 * 1024x576.
	 */
	protected static final Dimension m_SupportedKeepResolutionSourceDimension[] = {
			new Dimension(1920, 1080), new Dimension(1280, 720),
			new Dimension(1024, 576), new Dimension(768, 576),
			new Dimension(852, 480), new Dimension(640, 480) };
	/**
	 * Only the exact property value "YES" adds 1.875 and 2.25, which scale 576 and 480 lines to
	 * 1080; a new array is built on each call.
	 */
	static public final float[] getSupportedScalingFactors() {
		float m_SupportedScalingFactors[];
		if ("YES"
				.equals(System.getProperty("bluray.video.fullscreenSD"))) {
			m_SupportedScalingFactors = new float[] { 0.25F, 0.5F, 1.0F, 1.875F,
					2.25F };
		} else {
			m_SupportedScalingFactors = new float[] { 0.25F, 0.5F, 1.0F };
		}
		return m_SupportedScalingFactors;
	}

	// The player we belong to
	private PlayListPlayer m_Player = null;

	public PlaylistBackgroundVideoControl(PlayListPlayer player) {
		super(2);
		m_Player = player;

		m_Debug = RegistryHelper.isDumpPlayListControl();
	}

	/**
	 * Inherited from {@link BackgroundVideoPresentationControlImpl}
	 */
	public boolean applyVideoTransformation(VideoTransformation transformation) {
		// Calls the base implementation directly, so the closest-match check of this class's
		// setVideoTransformation is not applied; null changes nothing.
		if (null != transformation) {
			super.setVideoTransformation(transformation);
			return true;
		}
		return false;
	}

	/**
	 * @see BackgroundVideoPresentationControlImpl
	 */
	public Rectangle getClipRegion() {
		Rectangle rect = null;
		switch (m_Player.getState()) {
		case 600:
			// current video transformation takes effect
			rect = super.getClipRegion();
			break;
		default: {
			VideoTransformation vt = null;
			// get setting which set by setTransform successfully before
			// configuration changes
			synchronized (this) {
				vt = m_Player.m_SelectedTransform;
			}
			if (null != vt) {
				rect = vt.getClipRegion();
			} else {
				// when configuration changes getNormalScreenArea cannot be used
				final HScreenRectangle activeScreen = getActiveVideoArea();
				final HVideoConfiguration c = HScreen.getDefaultHScreen()
						.getDefaultHVideoDevice().getCurrentConfiguration();
				// 1920x1080 is used when there is no configuration, no resolution, or a
				// non-positive one.
				Dimension currentScreenSize = null;
				if (null == c) {
					if (m_Debug)
						BDJTrace.error("Can't get screen configuration");
					currentScreenSize = new Dimension(1920, 1080);
				} else {
					currentScreenSize = c.getPixelResolution();
					if (null == currentScreenSize) {
						if (m_Debug)
							BDJTrace.error("Can't get pixel resolution");
						currentScreenSize = new Dimension(1920, 1080);
					} else if (0 >= currentScreenSize.width
							|| 0 >= currentScreenSize.height) {
						if (m_Debug)
							BDJTrace.error("pixel resolution is invalid");
						currentScreenSize = new Dimension(1920, 1080);
					}
				}

				rect = new Rectangle(
						(int) (activeScreen.x * currentScreenSize.width),
						(int) (activeScreen.y * currentScreenSize.height),
						(int) (activeScreen.width * currentScreenSize.width),
						(int) (activeScreen.height * currentScreenSize.height));
			}
		}
		}
		if (m_Debug)
			BDJTrace.info("ClipRegion = " + rect);
		return rect;
	}

	/**
	 * @see BackgroundVideoPresentationControlImpl check the param
	 *      and return a new VideoTransformation matched one of standard
	 *      resolution
	 */
	public VideoTransformation getClosestMatch(VideoTransformation transform) {
		boolean isKeepResolution = HDeviceConfigurationHelper
				.isCurrentKeepResolution();
		final Dimension source = getClosestDimension(isKeepResolution,
				transform.getClipRegion());
		final float supportedScales[] = getSupportedScalingFactors();
		final float scales[] = transform.getScalingFactors();

		// Picks the supported factor nearest to (sx, sy) by Euclidean distance, keeping the
		// earlier one on ties; for (0.6,0.4), 0.5 is about 0.14 away against about 0.38 for 0.25,
		// so 0.5 wins.
		double distance = 0;
		distance = Double.MAX_VALUE;
		double a = Double.MAX_VALUE;
		float source_factor = supportedScales[0];
		for (int index = 0; index < supportedScales.length; index++) {
			// 1.875 is tried only for 1024x576 or 768x576 and 2.25 only for 852x480 or 640x480, so
			// neither can win outside keep-resolution mode.
			if ((1.875f == supportedScales[index])
					&& (((1024 == source.width || 768 == source.width) && 576 == source.height) == false))
				continue;
			else if ((2.25f == supportedScales[index])
					&& (((852 == source.width || 640 == source.width) && 480 == source.height) == false))
				continue;

			a = Math.pow(Math.pow(scales[0] - supportedScales[index], 2)
					+ Math.pow(scales[1] - supportedScales[index], 2), 0.5);
			if (a < distance) {
				distance = a;
				source_factor = supportedScales[index];
			}
		}

		HScreenPoint P = transform.getVideoPosition();
		// Negative positions are clamped to 0 before the limits below.
		float x = Math.max(0F, P.x);
		float y = Math.max(0F, P.y);
		double max_x = 0;
		double max_y = 0;
		// Keep-resolution limits keep the scaled picture inside 1920x1080, e.g. 1280x720 at 0.5
		// gives x up to (1920-640)/1920 = 0.667.
		if (isKeepResolution) {
			if ((0.25f == source_factor && 852 == source.width && 480 == source.height)) {
				max_x = Math.min(x, 0.88958335F);
			} else if ((1.875f == source_factor && 768 == source.width)
					|| (2.25f == source_factor && 640 == source.width)) {
				// 768*1.875 and 640*2.25 are both 1440 wide, and 0.125*1920 = 240 leaves equal
				// margins, so only 0 and 0.125 are kept and other x values become 0.125.
				if (0 == x || 0.125f == x)
					max_x = x;
				else
					max_x = 0.125f;
			} else if (2.25f == source_factor && 852 == source.width) {
				// 852*2.25 is 1917 wide, so x is forced to 0.
				max_x = 0;
			} else {
				max_x = Math
						.min(x, (1920 - (source.width * source_factor)) / 1920);
			}

			max_y = Math.min(y, (1080 - (source.height * source_factor)) / 1080);
		} else {
			// Factors above 1 occur only with the extra factors enabled; max_x and max_y stay 0,
			// so the result sits at the origin.
			if (1F < source_factor) {
				x = y = 0;
			} else if (null == transform.getClipRegion()
					|| 0 == source.width || 0 == source.height) {
				// Normalized limit without a usable clip, e.g. factor 0.5 allows up to 0.5.
				max_x = Math.min(x, (1 - (source_factor)));
				max_y = Math.min(y, (1 - (source_factor)));
			} else {
				// With a clip, the limit shrinks by the clip's share of the snapped source, e.g. a
				// 1920x1080 clip at 0.5 allows up to 0.5.
				int ax = transform.getClipRegion().width;
				int ay = transform.getClipRegion().height;
				max_x = Math.min(x,
						(1 - (source_factor * ((float) ax / source.width))));
				max_y = Math.min(y,
						(1 - (source_factor * ((float) ay / source.height))));
			}
		}

		// The original clip is kept and one factor is used for both axes, so requests with unequal
		// factors never match their closest form.
		VideoTransformation viedeoTransformation = new VideoTransformation(transform.getClipRegion(), source_factor,
				source_factor, new HScreenPoint((float) max_x, (float) max_y));
		if (m_Debug)
			BDJTrace.info("closest transformation = " + viedeoTransformation);
		// return closest standard resolution
		return viedeoTransformation;
	}

	/**
	 * @see org.dvb.media.VideoPresentationControl
	 */
	public Dimension getInputVideoSize() {
		// Falls back to 1920x1080 when attributes are absent or incomplete.
		Dimension vs = null;
		try {
			final VideoAttribute attr = m_Player.getVideoAttribute();
			if (null != attr) {
				vs = attr.getVideoResolution();
			} else {
				if (m_Debug)
					BDJTrace.error("Can't get source video size!");
				vs = new Dimension(1920, 1080);
			}
		} catch (NullPointerException e) {
			if (m_Debug)
				BDJTrace.error("Can't get source video size!");
			vs = new Dimension(1920, 1080);
		}

		if (m_Debug)
			BDJTrace.info("InputVideoSize = " + vs);

		return vs;
	}

	/**
	 * @see org.dvb.media.VideoPresentationControl
	 */
	public Dimension getVideoSize() {
		Dimension d = null;
		switch (m_Player.getState()) {
		case 600:
			d = super.getVideoSize();
			break;
		default:
			d = this.getInputVideoSize();
			break;
		}
		if (m_Debug)
			BDJTrace.info("VideoSize = " + d);
		return d;
	}

	/**
	 * @see org.dvb.media.BackgroundVideoPresentationControl
	 */
	public synchronized VideoTransformation getVideoTransformation() {
		VideoTransformation transformation = m_Player.getVideoTransformation();
		if (m_Debug)
			BDJTrace.info("Current transformation = " + transformation);
		return transformation;
	}

	/**
	 * @see org.dvb.media.BackgroundVideoPresentationControl
	 */
	public synchronized boolean setVideoTransformation(
			VideoTransformation transformation) {
		if (m_Debug)
			BDJTrace.info("setVideoTransformation = " + transformation);

		// Accepted only if clip, position, both factors and pan-and-scan already equal the snapped
		// form.
		final VideoTransformation closest = getClosestMatch(transformation);
		if (isEqual(transformation, closest) == false) {
			if (m_Debug)
				BDJTrace.info(transformation + " is not supported!");
			return false;
		}

		boolean r = m_Player.setVideoTransform(transformation);
		if (m_Debug)
			BDJTrace.info("setVideoTransformation(" + transformation + ") = " +
					r);
		return r;
	}

	/**
	 * Null clips or positions match only null; factors are compared on the first two elements with
	 * ==.
	 */
	protected boolean isEqual(VideoTransformation a, VideoTransformation b) {
		if (null == a || null == b)
			return false;
		final Rectangle a_r = a.getClipRegion();
		final Rectangle b_r = b.getClipRegion();
		final HScreenPoint a_p = a.getVideoPosition();
		final HScreenPoint b_p = b.getVideoPosition();
		final float a_s[] = a.getScalingFactors();
		final float b_s[] = b.getScalingFactors();

		if ((null == a_r && null != b_r) || null != a_r && !a_r.equals(b_r))
			return false;

		if ((null == a_p && null != b_p) || null != a_p && !a_p.equals(b_p))
			return false;

		if (a_s[0] == b_s[0] && a_s[1] == b_s[1])
			;
		else
			return false;

		if (a.isPanAndScan() != b.isPanAndScan())
			return false;

		return true;
	}

	/*
	 * get closest dimension according to clip region
	 */
	protected final Dimension getClosestDimension(
			boolean keepCurrentResolution, Rectangle clip) {
		Object d = null;
		// Without a clip, the source size of the player's AWTVideoSizeControl is matched; if it
		// cannot be read, 640x480 or 1920x1080 is used.
		if (null == clip) {
			try {
				AWTVideoSizeControl sizeControl = (AWTVideoSizeControl) m_Player
						.getControl("javax.tv.media.AWTVideoSizeControl");
				d = sizeControl.getSize().getSource().getSize();
			} catch (NullPointerException e) {
				if (keepCurrentResolution)
					d = new Dimension(640, 480);
				else
					d = new Dimension(1920, 1080);
			}
		} else {
			d = clip.getSize();
		}

		// Nearest entry by Euclidean distance, earlier entry on ties, e.g. 1000x560 in
		// keep-resolution mode is about 29 from 1024x576 and snaps to it.
		double distance = 0;
		distance = Double.MAX_VALUE;
		double a = Double.MAX_VALUE;
		int index = 0;
		if (keepCurrentResolution) {
			for (int i = 0; i < m_SupportedKeepResolutionSourceDimension.length; i++) {
				a = Math
						.pow(
								Math
										.pow(
												((Dimension) d).width
														- m_SupportedKeepResolutionSourceDimension[i].width,
												2)
										+ Math
												.pow(
														((Dimension) d).height
																- m_SupportedKeepResolutionSourceDimension[i].height,
														2), 0.5);
				if (distance > a) {
					distance = a;
					index = i;
				}
			}

			return m_SupportedKeepResolutionSourceDimension[index];
		} else {
			for (int i = 0; i < m_SupportedSourceDimension.length; i++) {
				a = Math
						.pow(
								Math
										.pow(
												((Dimension) d).width
														- m_SupportedSourceDimension[i].width,
												2)
										+ Math
												.pow(
														((Dimension) d).height
																- m_SupportedSourceDimension[i].height,
														2), 0.5);
				if (distance > a) {
					distance = a;
					index = i;
				}
			}

			return m_SupportedSourceDimension[index];
		}
	}
}

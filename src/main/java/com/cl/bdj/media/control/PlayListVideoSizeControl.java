/*
 * Adapts the basic AWT video size control to a play list player: size reads and writes go to the
 * player, while the default size is built from the player's video attributes. getDefaultSize falls
 * back to the base default whenever attributes are missing or incomplete, and setSize forwards a
 * request only when it passes checkSize unchanged and the player allows PiP scaling.
 */
package com.cl.bdj.media.control;

import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.helper.VideoAttribute;
import com.cl.bdj.media.PlayListPlayer;
import com.cl.bdj.ui.helper.HDeviceConfigurationHelper;
import com.cl.bdj.util.BDJTrace;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.tv.media.AWTVideoSize;

/**
 * Video size control for play list player
 * 
 */
public class PlayListVideoSizeControl extends BasicVideoSizeControl {

	// The player we belong to
	private PlayListPlayer m_Player = null;

	/**
	 * Constructor
	 * 
	 * @param player
	 *            the player that this control will attach to
	 */

	public PlayListVideoSizeControl(PlayListPlayer player) {
		super(2);
		m_Player = player;

		// Gates every BDJTrace call in this control.
		m_Debug = RegistryHelper.isDumpPlayListControl();
	}

	/**
	 * Inherited from {@link BasicVideoSizeControl}
	 */
	public boolean applySetting(AWTVideoSize size) {
		if (null != size) {
			// The result of setSizeImp is only logged; any non-null size reports true and null
			// reports false.
			final boolean applied = super.setSizeImp(size);
			if (m_Debug)
				BDJTrace.info("Apply current video setting = " + applied);
			return true;
		}
		return false;
	}

	/**
	 * @see javax.tv.media.AWTVideoSizeControl
	 */
	public AWTVideoSize getDefaultSize() {
		AWTVideoSize size = null;
		try {
			final VideoAttribute attr = m_Player.getVideoAttribute();
			if (null == attr)
				return super.getDefaultSize();

			final Dimension videoResolution = attr.getVideoResolution();
			final Dimension ratio = attr.getVideoAspectRatio();
			// In keep-resolution mode, SD widths are widened by aspect ratio, e.g. 576 high at
			// 16:9 gives 576*16/9 = 1024, and 480 at 16:9 is fixed to 852; the non-zero ratio
			// height avoids division by zero.
			if (HDeviceConfigurationHelper.isCurrentKeepResolution() == true
					&& 0 != ratio.height && 720 >= videoResolution.width) {
				if (480 == videoResolution.height && 16 == ratio.width
						&& 9 == ratio.height)
					videoResolution.width = 852;
				else
					videoResolution.width = videoResolution.height
							* ratio.width / ratio.height;
			}

			// The same rectangle at origin 0,0 serves as both source and destination.
			final Rectangle videoSize = new Rectangle(videoResolution.width,
					videoResolution.height);
			size = new AWTVideoSize(videoSize, videoSize);
		} catch (NullPointerException e) {
			return super.getDefaultSize();
		}

		if (m_Debug)
			BDJTrace.info("Default AWTVideoSize = " + size);
		return size;
	}

	/**
	 * @see javax.tv.media.AWTVideoSizeControl
	 */
	public synchronized AWTVideoSize getSize() {
		final AWTVideoSize size = m_Player.getSize();
		if (m_Debug)
			BDJTrace.info("getSize = " + size);
		return size;
	}

	/**
	 * Get the source video size
	 * 
	 * @return
	 */
	public Dimension getSourceVideoSize() {
		// Without attributes, the source rectangle of the player's current size is used.
		final VideoAttribute attr = m_Player.getVideoAttribute();
		if (null != attr)
			return attr.getVideoResolution();
		else
			return getSize().getSource().getSize();
	}

	/**
	 * @see javax.tv.media.AWTVideoSizeControl
	 */
	public synchronized boolean setSize(AWTVideoSize size) {
		boolean result = false;

		// A size that checkSize would adjust is rejected, not adjusted.
		if (checkSize(size).equals(size) && m_Player.isPiPScalingValid())
			result = m_Player.setSize(size);

		if (m_Debug)
			BDJTrace.info("setSize(" + size + ") = " + result);
		return result;
	}
}

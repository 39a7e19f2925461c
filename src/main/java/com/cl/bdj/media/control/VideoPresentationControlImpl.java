/*
 * Reports the size and placement of one video plane by reading that plane's AWTVideoSize from
 * BDJPlaneControlHelper on every call. The source rectangle gives the input size and the clip
 * region, and the destination gives the on-screen size and the active area. The active area is the
 * destination scaled to fractions of the current video device resolution. Nothing is cached, so
 * each getter reflects the plane's state at the time of the call.
 */
package com.cl.bdj.media.control;

import com.cl.bdj.helper.BDJPlaneControlHelper;
import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.util.BDJTrace;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.tv.media.AWTVideoSize;

import org.havi.ui.HScreen;
import org.havi.ui.HScreenRectangle;
import org.havi.ui.HVideoConfiguration;

/**
 * Base of the video presentation controls (org.dvb.media.VideoPresentationControl) of one video plane.
 * The source rectangle of the plane's AWTVideoSize is the clip region, its destination the video on screen.
 */
public abstract class VideoPresentationControlImpl {

	protected boolean	m_Debug	= RegistryHelper.isDumpPlayListControl();

	/** video plane: 2 primary video, 3 secondary (PiP) video, 4 background (drip feed) */
	protected int		m_nVideoPlaneType;

	public VideoPresentationControlImpl(int videoPlaneType) {
		m_nVideoPlaneType = videoPlaneType;
	}

	public Component getControlComponent() {
		return null;
	}

	public Dimension getInputVideoSize() {
		Dimension size = getAWTVideoSize().getSource().getSize();
		if (m_Debug)
			BDJTrace.info("InputVideoSize = " + size);
		return size;
	}

	public Dimension getVideoSize() {
		Dimension size = getAWTVideoSize().getDestination().getSize();
		if (m_Debug)
			BDJTrace.info("VideoSize = " + size);
		return size;
	}

	public HScreenRectangle getActiveVideoArea() {
		Rectangle dest = getAWTVideoSize().getDestination();
		Dimension screen = getScreenSize();
		// Each coordinate is divided as a float by the matching screen side; e.g. a destination of
		// (960, 540, 960, 540) on 1920x1080 gives the area (0.5, 0.5, 0.5, 0.5).
		HScreenRectangle area = new HScreenRectangle((float) dest.x / screen.width, (float) dest.y / screen.height,
				(float) dest.width / screen.width, (float) dest.height / screen.height);
		if (m_Debug)
			BDJTrace.info("ActiveVideoArea = " + area);
		return area;
	}

	public Rectangle getClipRegion() {
		Rectangle clip = getAWTVideoSize().getSource();
		if (m_Debug)
			BDJTrace.info("ClipRegion = " + clip);
		return clip;
	}

	private AWTVideoSize getAWTVideoSize() {
		return BDJPlaneControlHelper.getAWTVideoSize(m_nVideoPlaneType);
	}

	private Dimension getScreenSize() {
		HVideoConfiguration config = HScreen.getDefaultHScreen().getDefaultHVideoDevice().getCurrentConfiguration();
		Dimension size = null == config ? null : config.getPixelResolution();
		// A missing configuration, a missing resolution or a zero or negative side falls back to
		// 1920x1080, so the divisions in getActiveVideoArea never produce infinite or NaN
		// fractions.
		if (null == size || 0 >= size.width || 0 >= size.height)
			size = new Dimension(1920, 1080);
		return size;
	}
}

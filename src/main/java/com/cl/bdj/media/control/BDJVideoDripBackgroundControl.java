/*
 * Background presentation control of the drip-feed video plane: it is built with plane number 4,
 * and its debug tracing follows the video-drip registry setting instead of the inherited one.
 */
package com.cl.bdj.media.control;

import com.cl.bdj.helper.RegistryHelper;

import org.dvb.media.BackgroundVideoPresentationControl;

/**
 * BackgroundVideoPresentationControl of the video drip-feed player (background plane).
 */
public class BDJVideoDripBackgroundControl extends BackgroundVideoPresentationControlImpl implements
		BackgroundVideoPresentationControl {

	public BDJVideoDripBackgroundControl() {
		super(4);
		m_Debug = RegistryHelper.isDumpVideoDripControl();
	}
}

package org.bluray.media;

import javax.media.GainControl;

/**
 * Gain control of the overall audio.
 */
public interface OverallGainControl extends GainControl
{
}

package org.bluray.media;

import javax.media.GainControl;

/**
 * Gain control of the secondary audio.
 */
public interface SecondaryGainControl extends GainControl
{
}

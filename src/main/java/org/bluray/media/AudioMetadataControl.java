package org.bluray.media;

import javax.media.Control;

/**
 * Control of the processing of the audio metadata.
 */
public interface AudioMetadataControl extends Control
{
	public boolean isMetaDataProcessingOn();

	/**
	 * Setter that matches isMetaDataProcessingOn; passing true turns the processing on.
	 */
	public void setMetaDataProcessingOn(boolean on);
}

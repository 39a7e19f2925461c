package org.bluray.media;

import javax.media.Control;

/**
 * Access to the user operation mask table of the playback.
 */
public interface UOMaskTableControl extends Control
{
	public void addUOMaskTableEventListener(UOMaskTableListener listener);

	public void removeUOMaskTableEventListener(UOMaskTableListener listener);

	/**
	 * One boolean per user operation; true means that operation is masked.
	 */
	public boolean[] getMaskedUOTable();
}

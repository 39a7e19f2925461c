package com.cl.bdj.media;

/**
 * Listener of the playback progress of the playlist players (used by the DSMCC stream events).
 */
public interface PlayListListener {
	/**
	 * Each method receives the new id after playback moves to it.
	 */
	void updatePlayItemChange(int playItemId);

	void updatePlayListChange(int playListId);

	void updatePlayMarkChange(int markId);
}

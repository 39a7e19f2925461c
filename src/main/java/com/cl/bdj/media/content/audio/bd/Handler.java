/*
 * Ties this content package to the audio player by passing the xlet context straight to
 * AudioPlayer.
 */
package com.cl.bdj.media.content.audio.bd;

import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.media.AudioPlayer;

public final class Handler extends AudioPlayer {	
	public Handler(MainXletContext xletContext) {
		super(xletContext);
	}
}

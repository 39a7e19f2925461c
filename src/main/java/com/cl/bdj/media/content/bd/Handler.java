/*
 * Ties this content package to the playlist player by passing the xlet context straight to
 * PlayListPlayer.
 */
package com.cl.bdj.media.content.bd;

import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.media.PlayListPlayer;

public final class Handler extends PlayListPlayer {
	
	public Handler(MainXletContext xletContext) {
		super(xletContext);
	}
}

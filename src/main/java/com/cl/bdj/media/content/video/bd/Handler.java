/*
 * Ties this content package to the playlist player; unlike its siblings the class is not final, so
 * it can be subclassed.
 */
package com.cl.bdj.media.content.video.bd;

import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.media.PlayListPlayer;

public class Handler extends PlayListPlayer {
	
	public Handler(MainXletContext xletContext) {
		super(xletContext);
	}
}

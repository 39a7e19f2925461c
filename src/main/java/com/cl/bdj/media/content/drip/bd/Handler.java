/*
 * Ties this content package to the video drip player by passing the xlet context straight to
 * VideoDripPlayer.
 */
package com.cl.bdj.media.content.drip.bd;

import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.media.VideoDripPlayer;

public final class Handler extends VideoDripPlayer { 
	
	public Handler(MainXletContext xletContext) {
		super(xletContext);		
	}
}

/*
 * PiP control for a PlayListPlayer that adds no behaviour to BasicPiPControl; it passes the player
 * and event manager to the superclass and declares the PiPControl interface.
 */
package com.cl.bdj.media.control;

import com.cl.bdj.media.BDJMediaEventManager;
import com.cl.bdj.media.PlayListPlayer;

import org.bluray.media.PiPControl;

public class BDJPiPControl extends BasicPiPControl implements PiPControl {	

    /**
	 * 
	 * Constructor
	 * 
	 * @param player
	 *            PlayListPlayer instance
	 * @param eventManager
	 *            EventManager instance
	 */
	public BDJPiPControl(PlayListPlayer player, BDJMediaEventManager eventManager) {
		super(player, eventManager);
	}
}

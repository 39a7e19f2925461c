/*
 * Translates arrow and page key presses into one of the four DIR constants, chosen by the
 * HOrientable's orientation value.
 */
package com.cl.bdj.ui.helper;

import java.awt.event.KeyEvent;

import org.havi.ui.HOrientable;

public final class HOrientableHelper 
{
	public static final int DIR_PRIMARY = 0;
	public static final int DIR_REVERSE = 1;
	public static final int DIR2_PRIMARY = 2;
	public static final int DIR2_REVERSE = 3;

	// Maps arrow and page keys to a direction relative to the orientation; other keys are returned unchanged.
	public static int normalizekeyDirection(HOrientable horientable, KeyEvent keyEvent) 
	{
		int keyCode = keyEvent.getKeyCode();
		// Results equal the DIR constants: with orientation 0, key 39 gives 0 (DIR_PRIMARY) and
		// key 38 gives 2 (DIR2_PRIMARY). Orientation 1 has no page-key cases, so 33 and 34 come
		// back unchanged, as do all keys for an orientation outside 0 to 3.
		switch (horientable.getOrientation()) 
        {
        case 0:
			switch (keyCode) 
			{
			case 37:
				return 1;
			case 38:
				return 2;
			case 39:
				return 0;
			case 40:
				return 3;
			case 33:
				return 1;
			case 34:
				return 0;
			default:
				return keyCode;
			}

		case 1:
			switch (keyCode) 
			{
			case 37:
				return 0;
			case 38:
				return 2;
			case 39:
				return 1;
			case 40:
				return 3;
			default:
				return keyCode;
			}

		case 2:
			switch (keyCode) 
			{
			case 33:
				return 1;
			case 34:
				return 0;
			case 37:
				return 2;
			case 38:
				return 1;
			case 39:
				return 3;
			case 40:
				return 0;
			default:
				return keyCode;
			}

		case 3:
			switch (keyCode) 
			{
			case 33:
				return 0;
			case 34:
				return 1;
			case 37:
				return 2;
			case 38:
				return 0;
			case 39:
				return 3;
			case 40:
				return 1;
			default:
				return keyCode;
			}

		default:
			return keyCode;
        }
	}
	
	private HOrientableHelper()
	{
	}
	
}

package com.cl.bdj.titleinfo;

import com.cl.bdj.helper.BDJTitleInfoHelper;

import org.bluray.ti.Disc;

/**
 * The disc that is currently played.
 */
public class DiscImp implements Disc {
	public String getId() {
		return BDJTitleInfoHelper.getCurrent32LengthDiscIDFromC();
	}
}

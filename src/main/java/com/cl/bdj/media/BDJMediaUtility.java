/*
 * Guards media calls: checkMediaHelper rejects a null helper with NullPointerException, and
 * checkMediaResult logs the caller's stack trace whenever a result is negative.
 */
package com.cl.bdj.media;

import com.cl.bdj.helper.BDJMediaControlHelper;
import com.cl.bdj.util.BDJTrace;

public class BDJMediaUtility {

	public BDJMediaUtility() {

	}

	public void checkMediaHelper(BDJMediaControlHelper mediaHelper) {
		if (null == mediaHelper) {
			throw new NullPointerException("Use null MediaHelper");
		}
	}

	public void checkMediaResult(int mediaResult) {
		if (mediaResult < 0) {
			BDJTrace.printStack(new Exception().getStackTrace());
		}
	}

}

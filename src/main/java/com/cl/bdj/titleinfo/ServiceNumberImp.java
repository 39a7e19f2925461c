package com.cl.bdj.titleinfo;

import com.cl.bdj.helper.BDJTitleInfoHelper;

import javax.tv.service.ServiceNumber;

/**
 * This class is to implement the ServiceNumber interface.
 */
public class ServiceNumberImp implements ServiceNumber {

	/*
	 * (non-Javadoc)
	 * @see javax.tv.service.ServiceNumber#getServiceNumber()
	 */
	public int getServiceNumber() {
		// here will get the current title-number from the native code 
		return BDJTitleInfoHelper.getCurrentTitleNumberFromC() ;
	}

}

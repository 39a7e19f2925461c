/*
 * Reports the service provider name as the current xlet context's organization ID, turned into a
 * decimal string by concatenation.
 */
package com.cl.bdj.titleinfo;

import com.cl.bdj.appmanager.MainXletContext;

import javax.tv.service.navigation.ServiceProviderInformation;

public class ServiceProviderInformationImp implements
		ServiceProviderInformation {

	public String getProviderName() {
		MainXletContext objMainXletContext = MainXletContext
				.getCurrentContext();
		return objMainXletContext.getXletOrgID() + "";
	}

}

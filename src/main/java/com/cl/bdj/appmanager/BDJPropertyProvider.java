/*
 * Supplies user.dir per running xlet: when a MainXletContext is current, its base directory is
 * returned, otherwise the process user.dir captured at construction.
 */
package com.cl.bdj.appmanager;

import com.sun.cdc.config.PropertyProvider;

public class BDJPropertyProvider implements PropertyProvider {
	private String defaultUserDir;
	
	public BDJPropertyProvider() {
		defaultUserDir = System.getProperty("user.dir");
	}
	
	public boolean cacheProperties() {
		return false;
	}
	
	public String getValue(String key, boolean bCache) {
		if(key.equals("user.dir")) {
			MainXletContext mainXletContext = MainXletContext.getCurrentContext();
			if(mainXletContext == null) {
				return defaultUserDir;
			}
			
			return mainXletContext.getBaseDirectory();
		} 
		
		// Every key other than user.dir also yields the captured default directory.
		return defaultUserDir;
	}
}

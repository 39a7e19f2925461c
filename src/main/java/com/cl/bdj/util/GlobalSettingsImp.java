/*
 * Supplies global settings with debugging always on and a Java root path held in a static field
 * shared by every instance.
 */
package com.cl.bdj.util;

public class GlobalSettingsImp extends GlobalSettings
{
    private static String s_javaRootPath = null;
	
	public GlobalSettingsImp()
	{
		super();
	}
	
	public static void setJavaRootPath(String path)
	{
		s_javaRootPath = path;
	}

    // @see GlobalSettings#debugEnabled()
    public boolean debugEnabled()
    {
        return true;
    }

    // @see GlobalSettings#getJavaRootPath()
    public String getJavaRootPath()
    {
        return s_javaRootPath;
    }
}

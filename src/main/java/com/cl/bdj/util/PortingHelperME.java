/*
 * Suspends, resumes and stops threads inside privileged blocks, and sets the default title font by
 * mapping it under the name sansserif.
 */
package com.cl.bdj.util;

import com.cl.bdj.security.BDJSecurityManager;

import java.security.AccessController;
import java.security.PrivilegedAction;

/** PortingHelper Helper Module
 */
class PortingHelperME extends PortingHelper
{
	/**
	 * Created once, when the class is initialized, and shared by all callers.
	 */
	public static PortingHelperME s_instance = new PortingHelperME();
	// Suspend the given thread
	public void suspendThread(final Thread thread)
	{
		// doPrivileged runs the thread operation with this class's own permissions, so a less
		// privileged caller further up the stack does not make the security check fail.
		AccessController.doPrivileged( new PrivilegedAction() 
		{
			public Object run() 
			{
				thread.suspend();
				return null;
			} 
		} );
	}

	// Resume the given thread
	public void resumeThread(final Thread thread)
	{
		AccessController.doPrivileged( new PrivilegedAction() 
		{
			public Object run() 
			{
				thread.resume();
				return null;
			} 
		} );
	}
	// Stop the given thread
	public void stopThread(final Thread thread)
	{
		AccessController.doPrivileged( new PrivilegedAction() 
		{
			public Object run() 
			{
				thread.stop();
				return null;
			} 
		} );
	}

	public void mapFontName(String name, String face)
	{
        BDJSecurityManager.getInstance().enterMiddleWare();
	}
	
	public void setDefaultTitleFontName(String fontName)
	{
		mapFontName(new String("sansserif"), fontName);
	}
}

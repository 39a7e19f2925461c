/*
 * Prints debug trace lines to standard output, gated by a global on/off switch and by a severity
 * threshold read from the registry when the class loads. Each public method picks a severity and
 * an optional tag, then hands off to traceImp. traceImp builds the line from a [BDJ] tag, the
 * thread name, an optional time fragment, the calling methods and the message.
 */
package com.cl.bdj.util;

import com.cl.bdj.helper.CUtil;
import com.cl.bdj.helper.RegistryHelper;

public final class BDJTrace
{
	/**
	 * Starts false, so every trace call prints nothing until enable(true) is called.
	 */
	private static boolean DEBUG = false;
	private static final int SEVERITY_TRIVIAL = 0;
	private static final int SEVERITY_INFO = 100;
	private static final int SEVERITY_WARNING = 300;
	private static final int SEVERITY_ERROR = 500;
	private static final int SEVERITY_CRITICAL = 1000;
    private static final String LOG_FILTER = "LogFilter";
    private static final String LOG_FILTER_DEFAULT = "*";   // default accept all
	
    private static String[] s_filter = null;
	private static int s_threshold = 0;
	private static boolean s_fullClassname = false;
	private static boolean s_showTime = true;

	static
	{
		s_filter = StringUtil.split(CUtil.getRegistryString(LOG_FILTER, LOG_FILTER_DEFAULT), ';');
		// traceImp drops any message whose severity is below this value; a threshold of 300 passes
		// warning, error and critical but drops info, trivial and plain trace (200).
		s_threshold = RegistryHelper.getLogThreshold();
		s_showTime = RegistryHelper.isLogShowTime();
		s_fullClassname = RegistryHelper.isLogFullClassname();
	}
	
	private BDJTrace()
	{
	}
	/**
	 * enable or disable trace
	 * @param flag true if enable, false if disable
	 */
	public static void enable(boolean flag)
	{
		DEBUG = flag;
	}

	public static void critical(String message)
	{
		traceImp(SEVERITY_CRITICAL, "[CRITICAL!!!]" + message, 4);
	}
	public static void info(String message)
	{
		traceImp(SEVERITY_INFO, message, 4);
	}
	public static void error(String message)
	{
		traceImp(SEVERITY_ERROR, "[ERROR!]" + message, 4);
	}
	public static void printStack(StackTraceElement[] stack)
	{
		for(int ii = 0; ii < stack.length; ii++)
		{
			traceImp(SEVERITY_INFO, stack[ii].toString(), 4);	
		}
	}
	public static void trace(int severity, String message)
	{
		traceImp(severity, message, 4);
	}
	public static void trace(String message)
	{
		traceImp(200, message, 4);
	}
	public static void trivial(String message)
	{
		traceImp(SEVERITY_TRIVIAL, message, 4);
	}
	public static void trace(int severity, String message, int depth)
	{
		traceImp(severity, message, depth);
	}
	public static void warning(String message)
	{
		traceImp(SEVERITY_WARNING, "[WARNING]" + message, 4);
	}
    private static void traceImp(int severity, String message, int depth)
    {
		if ( !DEBUG )
			return;
		if ( severity < s_threshold )
			return;
        String currentThreadName = "[" + Thread.currentThread().getName() + "]";
		String millis = "";
		
		{
			long time = System.currentTimeMillis();
			if ( s_showTime == true )
			{
				millis = new String(time + " ");
				// Keeps the last six characters, which are the five lowest digits and the space:
				// 1234567890123 becomes "90123 ".
				millis = millis.substring(millis.length() - 6);
			}
		}
		String caller = "[BDJTrace.traceImp()]";  // no caller information

		StackTraceElement[] ste = (new Throwable()).getStackTrace();
		
		// Frame 0 is traceImp and frame 1 is the public entry method, so the default depth of 4
		// shows the caller's caller, then the direct caller. A shorter stack, or a depth below 2,
		// keeps the fallback text.
		if ( ste != null && ste.length >= depth && depth >= 2)
		{
			String s1 = ste[depth-1].getClassName();
			String s2 = ste[depth-1].getMethodName();
			
			String s3 = ste[depth-2].getClassName();
			String s4 = ste[depth-2].getMethodName();
			//compact
			int res = s1.lastIndexOf(".");
			if ( res != -1 )
			{
				s1 = s1.substring(res+1);
			}
			res = s3.lastIndexOf(".");
			if ( res != -1 )
			{
				s3 = s3.substring(res+1);
			}
			caller = "[" + s1 + "." + s2 + "() => "
				 + s3 + "." + s4 + "()] ";
		}
		
		System.out.print("[BDJ]" + currentThreadName + millis + caller + message + "\n");
    }

}

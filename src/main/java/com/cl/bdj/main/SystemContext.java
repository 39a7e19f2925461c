/*
 * Builds the shared system and graphics-command event queues once, when the class loads, in the
 * base thread group. A logger queue is built only if the registry enables some log output. An
 * optional watcher monitors the system queue and any queue passed to addEventQueueWatch. Adding
 * and removing watched queues does nothing when watching is off.
 */
package com.cl.bdj.main;

import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.event.BDJEventQueue;
import com.cl.bdj.event.BDJEventQueueWatch;
import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.util.BDJAssert;

/**
 * A system environment context
 */
public final class SystemContext {

	/**
	 * System queue
	 */
	private static BDJEventQueue s_systemQueue;

	/**
	 * Graphics command queue
	 */
	private static BDJEventQueue s_grfxCmdQueue;

	/**
	 * Stays null unless debug-view, file or BD-feature logging is enabled when the class loads.
	 */
	private static BDJEventQueue s_systemLogEventQueue = null;

	/**
	 * Null when event-queue watching was disabled at class load, which is why add and remove check
	 * it first.
	 */
	private static BDJEventQueueWatch s_systemQueueWatch;

	static {
		ThreadGroup TG = MainXletContext.getBaseThreadGroup();
		s_systemQueue = new BDJEventQueue(null, TG, "BDJEventQueue-System", true);
		s_grfxCmdQueue = new BDJEventQueue(null, TG, "BDJEventQueue-GrfxCmd", true);

		if( RegistryHelper.isDebugViewOutput()
				|| RegistryHelper.isFileOutput()
				|| RegistryHelper.isLogBDFeature() ) {
			s_systemLogEventQueue = new BDJEventQueue(null, TG, "BDJEventQueue-Logger", true);
		}

		if ( RegistryHelper.isEnableEventQueueWatch() ) {
			s_systemQueueWatch = new BDJEventQueueWatch("BDJEventQueueWatch-System");
			s_systemQueueWatch.addWatch(s_systemQueue);
		}
	}
	

	public static void addEventQueueWatch(BDJEventQueue qe) {
		if( null != s_systemQueueWatch ) {
			s_systemQueueWatch.addWatch(qe);
		} 
	}
	
	/**
	 * Get the graphics command event queue
	 */
	public static BDJEventQueue getGrfxCmdEventQueue() {
		return s_grfxCmdQueue;
	}
	
	/**
	 * @return the logger event queue, or null if no log output is enabled
	 */
	public static BDJEventQueue getLogEventQueue() {
		return s_systemLogEventQueue;
	}

	public static BDJEventQueue getSystemEventQueue() {

		BDJAssert.doAssert( (s_systemQueue != null),
				"the system event queue is not yet initialed");
		
		// The registry is read again here, so this assert fails if watching is enabled now but was
		// off when the class loaded.
		if( RegistryHelper.isEnableEventQueueWatch() ) {
			BDJAssert.doAssert( (s_systemQueueWatch != null),
					"the system event queue watch is not yet initialed");
		}

		return s_systemQueue;
	}

	public static boolean isSystemEventQueueReady(){
		return ( s_systemQueue != null );
	}
	

	public static void removeEventQueueWatch(BDJEventQueue qe) {
		if( null != s_systemQueueWatch ) {
			s_systemQueueWatch.removeWatch(qe);
		} 
	}	

	private SystemContext() {
	}

}

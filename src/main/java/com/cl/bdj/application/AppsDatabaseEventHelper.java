/*
 * Keeps one static container of AppsDatabaseEventListeners and notifies them when the applications
 * database is replaced. notifyDatabaseEvent builds a NEW_DATABASE event with no AppID and the
 * current AppsDatabase as source, then passes it to the container's process. iterate is the
 * per-listener step: it casts both arguments and calls newDatabase.
 */
package com.cl.bdj.application;

import com.cl.bdj.util.BDJListenerContainer;

import java.util.EventListener;

import org.dvb.application.AppsDatabase;
import org.dvb.application.AppsDatabaseEvent;
import org.dvb.application.AppsDatabaseEventListener;

public final class AppsDatabaseEventHelper {

	private static class AppsDatabaseListeners extends BDJListenerContainer {
		public void iterate(EventListener listener, Object event) {
			AppsDatabaseEvent e = (AppsDatabaseEvent) event;
			((AppsDatabaseEventListener) listener).newDatabase(e);
		}
	}

	private static AppsDatabaseListeners s_databaseEventListeners = new AppsDatabaseListeners();

	/**
	 * Adds an AppsDatabaseEventListener.
	 * 
	 * @param l
	 *            The listener to add.
	 */
	public static void addListener(AppsDatabaseEventListener l) {
		s_databaseEventListeners.put(l);
	}

	/**
	 * notify the listeners AppsDatabaseEventListener.
	 */
	public static void notifyDatabaseEvent() {
		AppsDatabase db = AppsDatabase.getAppsDatabase();
		AppsDatabaseEvent event = new AppsDatabaseEvent(
				AppsDatabaseEvent.NEW_DATABASE, null, db);
		s_databaseEventListeners.process(event);
	}

	/**
	 * Removes an AppsDatabaseEventListener.
	 * 
	 * @param l
	 *            The listener to remove.
	 */
	public static void removeListener(AppsDatabaseEventListener l) {
		s_databaseEventListeners.remove(l);
	}

	/**
	 * The constructor is private, so no instances can be created.
	 */
	private AppsDatabaseEventHelper() {
	}
}

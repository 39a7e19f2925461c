/*
 * A single instance, created lazily under a lock, exposes two player status registers. get and set
 * read and write PSR 104 directly on the calling thread. send instead queues a write of PSR 103
 * and a change trigger on a command runner created in the root thread group. Listeners are stored
 * in the current xlet context's list rather than in this object, and each add or remove locks that
 * list.
 */
package org.bluray.bdplus;

import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.event.StatusCommand;
import com.cl.bdj.event.StatusCommandRunner;
import com.cl.bdj.helper.RegisterAccessHelper;

import java.security.AccessController;
import java.security.PrivilegedAction;

public class Status {

	private static Object InstanceLock = new Object();
	private static Status s_instance = null;
	private StatusCommandRunner cmdRunner;

	public static Status getInstance() {
		synchronized (InstanceLock) {
			if (s_instance == null) {
				s_instance = new Status();
			}
		}

		return s_instance;
	}

	protected Status() {

		// Runs with this class's permissions, so walking up to the root group and creating the
		// runner there do not depend on the caller's rights.
		AccessController.doPrivileged(new PrivilegedAction() {
			public Object run() {
				ThreadGroup root = Thread.currentThread().getThreadGroup();
				while (root.getParent() != null) {
					root = root.getParent();
				}
				// create the command runner in the root thread group
				cmdRunner = new StatusCommandRunner(root, "BD+ Command Runner");
				return null;
			}
		});

	}

	/**
	 * Inner class for command execution.
	 * 
	 * 
	 */
	private class TriggerPSR103Change implements StatusCommand {
		private int data;

		public TriggerPSR103Change(int data) {
			this.data = data;
		}

		public void execute() {
			// Writes the value first so the trigger that follows reports the new PSR 103 contents.
			RegisterAccessHelper.setPSR(103, data);
			RegisterAccessHelper.triggerPSR103change();
		}
	}

	public void addListener(StatusListener listener) {
		synchronized (MainXletContext.getCurrentContext().m_BDPlusStatusListener) {
			MainXletContext.getCurrentContext().m_BDPlusStatusListener
					.add(listener);
		}
	}

	public int get() {
		return RegisterAccessHelper.getPSR(104);
	}

	public void removeListener(StatusListener listener) {
		synchronized (MainXletContext.getCurrentContext().m_BDPlusStatusListener) {
			MainXletContext.getCurrentContext().m_BDPlusStatusListener
					.remove(listener);
		}
	}

	public void send(int data) {
		// If no runner was set, the data is dropped without error.
		if (cmdRunner != null) {
			cmdRunner.sendCommand(new TriggerPSR103Change(data));
		}
	}

	public void set(int value) {
		RegisterAccessHelper.setPSR(104, value);
	}
}

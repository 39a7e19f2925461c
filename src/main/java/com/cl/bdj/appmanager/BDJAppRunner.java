/*
 * Runs xlet lifecycle commands for one XletRunnerContext on a BDJCommandRunner. Each lifecycle
 * method wraps the xlet id and its BDJAppNotifyInfo in a command object, passes it to sendCommand,
 * and returns false only when sending fails. run loads the default BD-J font and creates a new AWT
 * AppContext stored in the runner context before the base runner takes over. release clears the
 * context; commands built after that get a null context.
 */
package com.cl.bdj.appmanager;

import com.cl.bdj.event.BDJCommandRunner;
import com.cl.bdj.jar.JarPath;
import com.cl.bdj.util.BDJTrace;

import java.awt.BDRootScene;

import sun.awt.SunToolkit;

/**
 * This is a concreate Runner for Xlet objects.
 */
final class BDJAppRunner extends BDJCommandRunner {

	private XletRunnerContext m_runnerContext;

	/**
	 * Constructor.
	 * 
	 * @param runnerContext class runner context
	 */
	public BDJAppRunner(XletRunnerContext runnerContext) {
		super(runnerContext.toString(), "AppRunner");
		m_runnerContext = runnerContext;
	}

	/**
	 * Like the other command methods, this one is synchronized on the runner, so two commands are
	 * never built and sent at the same time.
	 */
	public synchronized boolean destroyXlet(boolean force, int id,
			BDJAppNotifyInfo info) {
		// Only a forced destroy passes a nonzero timeout (1000) to sendCommand. Every other
		// command, including a non-forced destroy, passes 0.
		int timeout = 0;
		if (force == true) {
			timeout = 1000;
		}
		
		DestroyXletCommand command = new DestroyXletCommand(m_runnerContext,
				id, info, force);
		if (sendCommand(command, timeout) == false) {
			BDJTrace.error("sendCommand failed");
			return false;
		}

		return true;
	}

	/**
	 * Get the ClassLoader
	 * 
	 * @return instance of ClassLoader
	 */
	public ClassLoader getClassLoader() {
		return m_runnerContext.classLoader;
	}

	public void updateClassLoader(JarPath[] classRoot) {
		// A null array leaves both the stored classRoot and the loader unchanged.
		if (classRoot == null) {
			return;
		}

		m_runnerContext.classRoot = classRoot;
		// Update Classpath for ClassLoader
		BDJClassLoader cloader = (BDJClassLoader) m_runnerContext.classLoader;
		// setPath appends only URLs not already present (compared case-insensitively), so earlier
		// entries stay in the loader.
		cloader.setPath(classRoot);
	}

	public synchronized boolean initXlet(int id, BDJAppNotifyInfo info) {
		InitXletCommand command = new InitXletCommand(m_runnerContext, id, info);

		if (sendCommand(command, 0) == false) {
			BDJTrace.error("sendCommand failed");
			return false;
		}

		return true;
	}

	public synchronized boolean loadXlet(int id, BDJAppNotifyInfo info) {
		LoadXletCommand command = new LoadXletCommand(m_runnerContext, id, info);

		if (sendCommand(command, 0) == false) {
			BDJTrace.error("sendCommand failed");
			return false;
		}

		return true;
	}

	public synchronized boolean pauseXlet(int id, BDJAppNotifyInfo info) {
		PauseXletCommand command = new PauseXletCommand(m_runnerContext, id,
				info);

		if (sendCommand(command, 0) == false) {
			BDJTrace.error("sendCommand failed");
			return false;
		}

		return true;
	}

	public void release() {
		m_runnerContext = null;
	}

	public synchronized boolean resumeXlet(int id, BDJAppNotifyInfo info) {
		ResumeXletCommand command = new ResumeXletCommand(m_runnerContext, id,
				info);
		if (sendCommand(command, 0) == false) {
			BDJTrace.error("sendCommand failed");
			return false;
		}

		return true;
	}

	public void run() {

		// Load default font.
		BDRootScene.getInstance().loadBDJODefaultFont();

		// After release the context is null, so the AppContext step is skipped and the font load
		// and base run still happen.
		if (m_runnerContext != null) {
			m_runnerContext.appContext = SunToolkit.createNewAppContext();
		}

		super.run();
	}

	public synchronized boolean startXlet(int id, BDJAppNotifyInfo info) {
		StartXletCommand command = new StartXletCommand(m_runnerContext, id,
				info);

		if (sendCommand(command, 0) == false) {
			BDJTrace.error("sendCommand failed");
			return false;
		}

		return true;
	}

}

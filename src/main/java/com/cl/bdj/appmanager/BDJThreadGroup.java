/*
 * Thread group bound to one MainXletContext, keeping both the context and its hash code; dispose
 * clears the context reference while the hash stays readable. Uncaught ThreadDeath is only traced
 * when app-manager tracing is on; other throwables have their stack printed and then go to
 * ThreadGroup's default handling.
 */
package com.cl.bdj.appmanager;

import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.util.BDJTrace;

class BDJThreadGroup extends ThreadGroup {
	private MainXletContext m_context;
	private int m_contextHashcode;
	
	public BDJThreadGroup(ThreadGroup parent, String name, MainXletContext context) {
		super(parent, name);
		this.m_context = context;
		// Stored at construction, so getXletContextHashcode still answers after dispose sets the
		// context to null.
		this.m_contextHashcode = context.hashCode();
	}
	
	public void dispose() {
		m_context = null;
	}
	
	public MainXletContext getXletContext() {
		return m_context;
	}
	
	public int getXletContextHashcode() {
		return m_contextHashcode;
	}
	
	public void uncaughtException(Thread t, Throwable e) {
		// ThreadDeath comes from a stopped thread; only trace it
		if(e instanceof ThreadDeath) {
			if(RegistryHelper.isTraceAppManager()) {
				BDJTrace.trace("caught ThreadDeath on thread: " + t);
			}
			return;
		}
			
		BDJTrace.printStack(e.getStackTrace());
		super.uncaughtException(t, e);
	}
}

/*
 * Keeps, for each AWT AppContext, an AppContextResource that maps registered objects to their
 * Disposers. register and unregister file entries under the caller's current AppContext, while the
 * static dispose methods remove a context's entry and dispose it. The shared map is static and is
 * locked on itself while it is changed.
 */
package com.cl.bdj.appmanager;

import java.util.HashMap;
import java.util.Map;

import misc.bluray.jvmbi.Disposer;
import misc.bluray.jvmbi.ResourceRegistry;

import sun.awt.AppContext;

public class BDJResourceRegistry extends ResourceRegistry {
	private static Map resources = new HashMap();
	
	public static void dispose() {
		// Loops over a snapshot of the keys, so each dispose(ac) can remove its entry during the
		// loop; one context's failure is printed and the rest still run.
		Object [] all = resources.keySet().toArray();
		for(int i = 0 ; i < all.length ; i++){
			try {
				dispose((AppContext) all[i]);
			} catch(Throwable e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void dispose(AppContext ac) {
		if(ac == null) {
			return;
		}
		
		AppContextResource acr;
		synchronized(resources) {
			// Removed under the lock but disposed outside it, so Disposers do not run while the
			// map is locked, and a second call for the same context finds nothing.
			acr = (AppContextResource) resources.remove(ac);
		}
		if(acr == null) return;
		
		acr.dispose();
	}
	
	public static boolean hasMouseListener(){
		// Returns true at the first context reporting a mouse listener; contexts that throw are
		// skipped.
		Object [] all = resources.values().toArray();
		for(int i = 0 ; i < all.length ; i++){
			try {
				if(((AppContextResource)all[i]).hasMouseListener()){
					return true;
				}
			} catch(Throwable e){
				e.printStackTrace();
			}
		}
		
		return false;
	}
	
	public BDJResourceRegistry() {
	}
	
	public void register(Object o, Disposer d) {
		// A null object or disposer is ignored; with no current AppContext the call is dropped
		// after printing a MissingAppContextException stack.
		if((o == null) || (d == null)) {
			return;
		}
		
		AppContext ac = AppContext.getAppContext();
		if(ac == null) {
			MissingAppContextException exception = new MissingAppContextException();
			exception.printStackTrace();
			return;
		}
		
		AppContextResource acr = null;
		synchronized(resources) {
			acr = (AppContextResource) resources.get(ac);
			// The per-context holder is created lazily on the first registration.
			if(acr == null) {
				acr = new AppContextResource();
				resources.put(ac, acr);
			}
			acr.put(o, d);
		}
	}
	
	public void unregister(Object o, Disposer d) {
		if((o == null) || (d == null)) {
			return;
		}
		
		AppContext ac = AppContext.getAppContext();
		if(ac == null) {
			MissingAppContextException exception = new MissingAppContextException();
			exception.printStackTrace();
			return;
		}
		
		synchronized(resources) {
			AppContextResource acr = (AppContextResource) resources.get(ac);
			if(acr == null) {
				return;
			}
			
			acr.remove(o);
			// Drops the context's entry once empty, so the map keeps only contexts with live
			// registrations.
			if(acr.isEmpty()) {
				resources.remove(ac);
			}
		}
	}
}

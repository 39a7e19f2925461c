/*
 * Keeps registered resources for an AppContext, each key paired with the Disposer that frees it,
 * in two maps chosen by the key's type. Keys that implement any of the AWT mouse listener
 * interfaces go to one map and every other key goes to the second. dispose hands every key to its
 * own Disposer and then empties both maps.
 */
package com.cl.bdj.appmanager;

import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.util.HashMap;
import java.util.Map;

import misc.bluray.jvmbi.Disposer;

/**
 * This class is the container of the AppContext related resource.
 */
class AppContextResource {
	private Map mouseListeners 	= new HashMap();
	private Map otherResources 	= new HashMap();

	/**
	 * Dispose all registered resources.
	 */
	public void dispose() {
		Disposer disposer = null;
		Object disposalObj=null;

		// mouse listener disposal ...
		Object[] listeners = mouseListeners.keySet().toArray();
		// The loop walks a copy of the key set made before any Disposer runs.
		for (int i = 0; i < listeners.length; i++) {
			// Values stored through put must be Disposer instances, or this cast throws
			// ClassCastException.
			disposer 		= (Disposer) mouseListeners.get(listeners[i]);
			disposalObj 	= listeners[i];
			disposer.dispose(disposalObj);
		}
		mouseListeners.clear();

		// other resources disposal ...
		Object[] otherRsc = otherResources.keySet().toArray();
		for (int i = 0; i < otherRsc.length; i++) {
			disposer 		= (Disposer) otherResources.get(otherRsc[i]);
			disposalObj 	= otherRsc[i];
			disposer.dispose(disposalObj);
		}
		otherResources.clear();
	}

	/**
	 * True as soon as at least one mouse, motion or wheel listener is registered.
	 */
	public boolean hasMouseListener() {
		return  (mouseListeners.isEmpty()== true)?false:true;
	}

	public boolean isEmpty() {
		return  (mouseListeners.isEmpty() && otherResources.isEmpty())? true:false;
	}

	/**
	 * Add AppContext resources.
	 */
	public Object put(Object key, Object value) {
	    // A key implementing any one of the three interfaces goes to the mouse map. A null key
	    // fails every instanceof test and lands in otherResources. The result is the Disposer
	    // previously mapped to the key, or null.
	    if(( key instanceof MouseListener)
			||( key instanceof MouseMotionListener)
	       ||( key instanceof MouseWheelListener)) {
	    	 return mouseListeners.put(key, value);
		}
	    else {
	    	return otherResources.put(key, value);
		}
	}

	/**
	 * Remove AppContext resources.
	 */
	public Object remove(Object key) {
	    // Uses the same type test as put, so a key is looked up in the map it was stored in.
	    if(( key instanceof MouseListener)
				||( key instanceof MouseMotionListener)
				||(key instanceof MouseWheelListener)) {
			return mouseListeners.remove(key);
		}
		else {
			return otherResources.remove(key);
		}
	}
}

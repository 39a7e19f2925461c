/*
 * Keeps the screen-location-modified listeners of a video component as a single chain built by
 * HEventMulticaster. Adding and removing a listener each log it first when listener tracing is
 * switched on in RegistryHelper.
 */
package org.havi.ui;

import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.util.BDJTrace;
import com.cl.bdj.util.NotImplementedAssert;

import org.havi.ui.event.HScreenLocationModifiedListener;

public class HVideoComponent extends HComponent {
    private static final long serialVersionUID = -2729982569604493491L;
    /**
     * Starts as null and always holds the chain last returned by HEventMulticaster, so add and
     * remove must write their result back here.
     */
    HScreenLocationModifiedListener m_listener;

	protected HVideoComponent() {
        NotImplementedAssert.doAssert();
	}

	public void addOnScreenLocationModifiedListener(
			HScreenLocationModifiedListener listener) {
        if (RegistryHelper.isTraceListener()) {
            BDJTrace.info("Listener = " + listener);
        }
        // The combined listener comes back as a return value, so dropping this assignment would
        // leave the chain unchanged.
        m_listener = HEventMulticaster.add(m_listener, listener);
	}

	public HVideoDevice getVideoDevice() {
        NotImplementedAssert.doAssert();
        return null;
	}

	public void removeOnScreenLocationModifiedListener(
			HScreenLocationModifiedListener listener) {
        if (RegistryHelper.isTraceListener()) {
            BDJTrace.info("Listener = " + listener);
        }
        m_listener = HEventMulticaster.remove(m_listener, listener);
	}
}

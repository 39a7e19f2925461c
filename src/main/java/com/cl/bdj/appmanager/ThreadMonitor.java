/*
 * Runs one background thread that scans the registered thread groups for a thread whose name
 * matches fixed patterns. Once it finds one, it alternately suspends and resumes that thread
 * through PortingHelper: the thread runs about 30 ms, then is held about 20 ms. While nothing
 * matches, it rescans every 5 s. Interrupting the monitor ends the loop, after resuming the target
 * if it was suspended.
 */
package com.cl.bdj.appmanager;

import com.cl.bdj.util.PortingHelper;

import java.util.ArrayList;
import java.util.Iterator;

class ThreadMonitor extends Thread {
    private ArrayList m_monitorThreadGroups = new ArrayList();
    private static ThreadMonitor obj = null;
    private Thread m_workaroundThread = null;

    /**
     * The singleton is recreated whenever the previous monitor thread has ended. Synchronization
     * keeps concurrent callers from starting two threads.
     */
    public synchronized static ThreadMonitor getInstance() {
        if (obj == null || !obj.isAlive()) {
            obj = new ThreadMonitor();
            obj.start();
        }
        return obj;
    }

    /**
     * Interrupting makes run resume a suspended target before it returns. Clearing obj makes the
     * next getInstance start a fresh monitor.
     */
    public static void stopMonitor() {
        if (obj == null) {
            return;
        }
        obj.interrupt();
        PortingHelper.getInstance().stopThread(obj);
        obj = null;
    }

    public void addMonitor(BDJThreadGroup group) {
        synchronized (m_monitorThreadGroups) {
            m_monitorThreadGroups.add(group);
        }
    }

    public void removeMonitor(BDJThreadGroup group) {
        synchronized (m_monitorThreadGroups) {
            if (m_monitorThreadGroups.contains(group)) {
                m_monitorThreadGroups.remove(group);
            }
        }
    }

    /**
     * Matching is by substring of the thread name.
     */
    private boolean isNeedWorkaround(String threadName) {
        if (threadName.indexOf("App[title.") != -1) {
            return true;
        }

        if ((threadName.indexOf("App[com.foxbd.dds.") != -1) &&
                (threadName.indexOf("StandardMenuXlet") != -1)) {
            return true;
        }

        return false;
    }

    /**
     * Returns the first match, walking groups in registration order. The array is sized from
     * activeCount, and enumerate's returned count bounds the loop, so fewer threads than that
     * estimate are handled.
     */
    private Thread findWorkaroundThread() {
        synchronized (m_monitorThreadGroups) {
        Iterator it = m_monitorThreadGroups.iterator();
        while (it.hasNext()) {
            ThreadGroup group = (ThreadGroup) it.next();
            Thread[] threads = new Thread[group.activeCount()];
            int count = group.enumerate(threads);
            for (int i = 0; i < count; i++) {
                if (isNeedWorkaround(threads[i].getName())) {
                    return threads[i];
                }
            }
        }
        }
        return null;
    }

    public void run() {
        // state tracks what the monitor last did to m_workaroundThread, so that each pass does the
        // opposite.
        int state = 0; // 0->running, 1->suspended
        int sleep;

        while (true) {
            // Toggling happens only while the found thread is alive. Once it dies, the next pass
            // resets state and searches again.
            if (m_workaroundThread != null && m_workaroundThread.isAlive()) {
                if (state == 0) {
                    PortingHelper.getInstance().suspendThread(m_workaroundThread);
                } else {
                    PortingHelper.getInstance().resumeThread(m_workaroundThread);
                }
                // Example: on a fresh match state is 0, so the thread runs 30 ms; the next pass
                // suspends it and sets 1, so it is held 20 ms; then it is resumed and state is 0
                // again.
                state = 1 - state;  // 0->1, 1->0
            } else {
                state = 0;
                m_workaroundThread = findWorkaroundThread();
            }

            if (m_workaroundThread == null) {
                sleep = 5000;
            } else {
                if (state == 0) {
                    sleep = 30;
                } else {
                    sleep = 20;
                }
            }

            try {
                Thread.sleep(sleep);
            } catch (InterruptedException e) {
                // Without this resume, an interrupt during the 20 ms hold would leave the target
                // thread suspended after the monitor exits.
                if (state == 1 && m_workaroundThread != null) {
                    PortingHelper.getInstance().resumeThread(m_workaroundThread);
                }
                return;
            }
        }
    }
}

/*
 * When the event-queue watch registry option is on, a thread checks each registered BDJEventQueue
 * every 3 s. A queue counts as blocked on a check when its last-started event ID differs from its
 * last-finished ID and has not changed since the previous check. After more than three blocked
 * checks in a row, it dumps the handling event and the queued tickets, once per stuck event ID,
 * and logs again when the queue moves. With the option off, no thread runs and addWatch ignores
 * queues.
 */
package com.cl.bdj.event;

import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.util.BDJTrace;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class BDJEventQueueWatch implements Runnable {
    /**
     * removeWatch drops a queue only from the list and leaves its map entry. Once more than 20
     * such stale entries pile up, the map is rebuilt from the list.
     */
    private static final int RECREATE_THRESHOLD = 20;

    /**
     * Read once at construction, so changing the registry option later has no effect on this
     * instance.
     */
    private final boolean    DEBUG;
    private List             m_toWatchList = new LinkedList();
    private Map              m_watchData   = new HashMap();

    public BDJEventQueueWatch(String name) {
        DEBUG = RegistryHelper.isEnableEventQueueWatch();

        if (DEBUG) {
            new Thread(this, name).start();
        }
    }

    public synchronized void addWatch(BDJEventQueue toWatch) {
        if (!DEBUG) {
            return;
        }
        // A queue already in the list is not added twice, which also keeps its existing WatchData.
        if (m_toWatchList.indexOf(toWatch) != -1) {
            BDJTrace.trace("this queue is already watched: " + toWatch);
            return;
        }

        m_toWatchList.add(toWatch);
        m_watchData.put(toWatch, new WatchData());
    }

    /**
     * Runs even when DEBUG is off; the map cleanup is left to recreateWatchData.
     */
    public synchronized void removeWatch(BDJEventQueue toRemove) {
        if (m_toWatchList.indexOf(toRemove) == -1) {
            BDJTrace.trace("this queue is not watched: " + toRemove);
        }
        m_toWatchList.remove(toRemove);
        if (m_watchData.size() - m_toWatchList.size() > RECREATE_THRESHOLD) {
            recreateWatchData();
        }
    }

    public void run() {
        while (DEBUG) {
            check();
            synchronized (this) {
                try {
                    wait(3000); // check duration is 3 seconds
                } catch (InterruptedException e) {
                    BDJTrace.printStack(e.getStackTrace());
                }
            }
        }
    }

    private synchronized void check() {
        BDJEventQueue queue;
        WatchData data;

        Iterator iter = m_toWatchList.iterator();
        while (iter.hasNext()) {
            queue = (BDJEventQueue) iter.next();
            data = (WatchData) m_watchData.get(queue);
            int started  = queue.getLastStartedID();
            int finished = queue.getLastFinishedID();

            boolean blocked = false;
            // Example: started 7 and finished 6. The first check that sees 7 only records it,
            // without counting it as blocked. Each later check that still sees 7 adds one, and at
            // a count of 4, the fifth such check, the queue is reported.
            if (started != finished) {
                // not finished
                int startedInLastCheck = data.currentStartedCount;
                data.currentStartedCount = started;
                // If the started ID moved, other events ran meanwhile, so the queue is not blocked
                // even though one is still open.
                if (started == startedInLastCheck) {
                    blocked = true;
                }
            } else {
                // finished, not blocked is the normal case
            }

            if (blocked) {
                data.blockCount++;
            } else {
                // The recovery message is logged only when the queue had reached the reporting
                // count.
                if (DEBUG && data.blockCount > 3) {
                    BDJTrace.trace(1000,
                            "the blocked BDJEventQueue has resumed" + queue +
                            ", blocked: " + data.blockCount + " times");
                }
                data.blockCount = 0;
            }

            if (DEBUG && data.blockCount > 3 &&
                    data.reportedEvent != data.currentStartedCount) {
                BDJTrace.error(
                        "the BDJEventQueue was blocked for more than 9 secs: " +
                        queue);
                BDJTrace.error("the blocked event is: " +
                        queue.getHandlingEvent());
                BDJTrace.error("events in the queue:");
                BDJEventTicket[] tickets = queue.getQueueTickets();
                for (int i = 0; i < tickets.length; i++) {
                    BDJTrace.error("\t" + tickets[i].getEventObject());
                }

                data.reportedEvent = data.currentStartedCount;
            }
        }
    }

    /**
     * Keeps the WatchData of queues still in the list and drops the rest.
     */
    private synchronized void recreateWatchData() {
        Map newDataMap = new HashMap();
        Object obj;
        Object key;

        Iterator iter = m_toWatchList.iterator();
        while (iter.hasNext()) {
            key = iter.next();
            obj = m_watchData.get(key);
            if (obj == null) { // should never happen
                BDJTrace.error("item not found in the WatchData map");
                // A missing entry is replaced with fresh counters, so check never reads a null
                // WatchData.
                obj = new WatchData();
            }
            newDataMap.put(key, obj);
        }

        m_watchData = newDataMap;
    }

    //
    // internal data structure
    //
    private static class WatchData {
        /**
         * Counts consecutive checks on which the queue was blocked.
         */
        public int blockCount          = 0;

        // the event ID of the last issued event
        public int currentStartedCount = 0;

        // the cached value to prevent from multiply reports
        public int reportedEvent       = -1;
    }
}

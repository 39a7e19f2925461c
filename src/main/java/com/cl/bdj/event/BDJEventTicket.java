/*
 * Pairs an event object with its ID and two one-way flags, started and finished. Each flag has its
 * own lock, so threads can block until processing of the event begins or ends. The processing side
 * calls setEventStart and setEventFinished, and each setter wakes every thread waiting on its
 * flag.
 */
package com.cl.bdj.event;

import com.cl.bdj.util.BDJTrace;

/**
 * This is the Ticket of an BDJEventObject.
 */
public class BDJEventTicket {
    private final int     m_eventID;
    private BDJEventObject m_eventObj      = null;
    private boolean       m_finished       = false;
    private boolean       m_started        = false;
    private final Object  m_ticketLock     = new Object();
    private final Object  m_ticketStartLock = new Object();

    BDJEventTicket(BDJEventObject event, int eventID) {
        m_eventObj = event;
        m_eventID  = eventID;
    }

    /**
     * Get event ID.
     * 
     * @return Event ID
     */
    public int getEventID() {
        return m_eventID;
    }

    /**
     * Get event object.
     * 
     * @return Event object
     */
    public BDJEventObject getEventObject() {
        return m_eventObj;
    }

    public boolean isEventFinished() {
        return m_finished;
    }

    /**
     * Drops only the event reference; the ID and both flags stay readable.
     */
    public void release() {
        m_eventObj = null;
    }

    public void setEventFinished() {
        synchronized (m_ticketLock) {
            m_finished = true;
            m_ticketLock.notifyAll();
        }
    }

    public void setEventStart() {
        synchronized (m_ticketStartLock) {
            m_started = true;
            m_ticketStartLock.notifyAll();
        }
    }

    /**
     * Wait for event to finish.
     */
    public void waitForEventFinish() {
        this.waitForEventFinish(0);
    }

    /**
     * Wait for event to finish.
     */
    public void waitForEventFinish(long timeout) {
        synchronized (m_ticketLock) {
            while (false == m_finished) {
                try {
                    m_ticketLock.wait(timeout);
                    break;
                } catch (InterruptedException e) {
                    BDJTrace.error(e.getMessage());
                }
            }
        }
        BDJTrace.info(this.toString() + " finished");
    }

    /**
     * Has no timeout. It loops until the start flag is set, and an interrupt is logged and the
     * wait continues.
     */
    public void waitForEventStart() {
        synchronized (m_ticketStartLock) {
            while (false == m_started) {
                try {
                    m_ticketStartLock.wait();
                } catch (InterruptedException e) {
                    BDJTrace.error(e.getMessage());
                }
            }
        }
        BDJTrace.info("[Start] process event " + this.toString());
    }
}

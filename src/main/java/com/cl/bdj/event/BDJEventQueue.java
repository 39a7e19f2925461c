/*
 * Runs a single consumer thread over a FIFO of tickets. Each post wraps the event in a
 * BDJEventTicket with the next sequence number, appends it under m_queueLock and releases the
 * semaphore once. run() acquires once per ticket, calls the event, then marks and releases the
 * ticket. Static helpers pick the system, graphics, log or current-Xlet queue from SystemContext
 * or MainXletContext. stop() posts a terminate event that ends the thread after releasing every
 * ticket still queued.
 */
package com.cl.bdj.event;

import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.main.SystemContext;
import com.cl.bdj.util.BDJAssert;
import com.cl.bdj.util.BDJTrace;
import com.cl.bdj.util.Semaphore;

import java.util.LinkedList;

/**
 * Runs posted events one at a time, in order, on its own thread. A queue made
 * with an Xlet's thread group runs its events in that Xlet's context.
 */
public class BDJEventQueue implements Runnable {

	/**
	 * Next ticket id, read and incremented only under m_queueLock, so ids start at 0 and follow
	 * posting order.
	 */
	private int m_eventID = 0;

	private LinkedList m_queue = new LinkedList();

	private Object m_queueLock = new Object();

	private Thread m_thread = null;

	/**
	 * Counts posted tickets not yet taken. Each release in postEventImp allows exactly one
	 * removeFirst in run.
	 */
	private Semaphore m_semaphore = new Semaphore();

	/**
	 * Ids of the last event begun and the last finished, -1 before any. They are volatile so other
	 * threads read current values.
	 */
	private volatile int m_lastStartedID = -1;

	private volatile int m_lastFinishedID = -1;

	private volatile Object m_handlingEvent = null;

	public BDJEventQueue(MainXletContext ctx, ThreadGroup tg,
			String threadName, boolean isDaemon) {
		// The thread starts in the constructor, so events may be posted as soon as the queue
		// exists.
		m_thread = new Thread(tg, this, threadName);
		m_thread.setDaemon(isDaemon);
		m_thread.start();
	}

	public static BDJEventTicket postSystemEvent(BDJSystemEventObject obj) {
		return SystemContext.getSystemEventQueue().postEventImp(obj);
	}

	public static BDJEventTicket postGrfxCmdEvent(BDJGrfxCmdEventObject obj) {
		return SystemContext.getGrfxCmdEventQueue().postEventImp(obj);
	}

	// the logger queue exists only while log output is enabled
	public static void postLogEvent(BDJSystemEventObject obj) {
		BDJEventQueue queue = SystemContext.getLogEventQueue();
		if (null != queue) {
			queue.postEventImp(obj);
		}
	}

	// outside any Xlet the event goes to the system queue
	public static void postEventToCurrentContext(BDJUserEventObject obj) {
		MainXletContext ctx = MainXletContext.getCurrentContext();
		if (null != ctx) {
			ctx.getEventQueue().postEvent(obj);
		} else {
			SystemContext.getSystemEventQueue().postEventImp(obj);
		}
	}

	public BDJEventTicket postEvent(BDJUserEventObject obj) {
		return postEventImp(obj);
	}

	public void stop() {
		postEventImp(new BDJTerminateEvent());
	}

	public int getLastStartedID() {
		return m_lastStartedID;
	}

	public int getLastFinishedID() {
		return m_lastFinishedID;
	}

	public Object getHandlingEvent() {
		return m_handlingEvent;
	}

	public BDJEventTicket[] getQueueTickets() {
		synchronized (m_queueLock) {
			return (BDJEventTicket[]) m_queue.toArray(new BDJEventTicket[0]);
		}
	}

	public void run() {
		while (true) {
			try {
				m_semaphore.acquire();
			} catch (InterruptedException e) {
				// An interrupt while waiting is treated as an assertion failure and ends the
				// thread.
				BDJAssert.doAssert(false);
				return;
			}

			BDJEventTicket ticket = null;
			synchronized (m_queueLock) {
				ticket = (BDJEventTicket) m_queue.removeFirst();
			}

			BDJEventObject eventObject = ticket.getEventObject();
			if (eventObject instanceof BDJTerminateEvent) {
				// release the callers waiting on this and the remaining tickets
				synchronized (m_queueLock) {
					// The terminate ticket goes back to the front so it is released along with
					// those behind it. None of these events has its callEvent run.
					m_queue.addFirst(ticket);
					while (!m_queue.isEmpty()) {
						ticket = (BDJEventTicket) m_queue.removeFirst();
						ticket.setEventStart();
						ticket.setEventFinished();
						ticket.release();
					}
				}
				return;
			}

			m_handlingEvent = eventObject;
			m_lastStartedID = ticket.getEventID();
			ticket.setEventStart();
			try {
				eventObject.callEvent();
			} catch (ThreadDeath e) {
				BDJTrace.trace("caught ThreadDeath on event queue: " + this);
				ticket.setEventFinished();
				return;
			} catch (Throwable e) {
				// Any other failure is logged, and the loop goes on to the next event.
				BDJTrace.printStack(e.getStackTrace());
			}
			m_lastFinishedID = ticket.getEventID();
			m_handlingEvent = null;
			ticket.setEventFinished();
			eventObject.release();
			ticket.release();
		}
	}

	public String toString() {
		return "com.cl.bdj.event.BDJEventQueue( " + m_thread.getName() + " )";
	}

	private BDJEventTicket postEventImp(BDJEventObject obj) {
		BDJEventTicket ticket = null;
		synchronized (m_queueLock) {
			ticket = new BDJEventTicket(obj, m_eventID++);
			m_queue.addLast(ticket);
		}
		// Released after the lock is left and once the ticket is in the list, so run never takes
		// from an empty queue.
		m_semaphore.release();
		return ticket;
	}

	/**
	 * A marker that run recognises by its type; its own methods do nothing.
	 */
	private static class BDJTerminateEvent implements BDJEventObject {

		public void callEvent() {
		}

		public void release() {
		}
	}
}

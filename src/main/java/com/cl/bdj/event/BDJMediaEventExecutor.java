/*
 * Runs posted event tickets one at a time, in posting order, on a thread of its own.
 * postEventTicket adds a ticket to a locked list and releases the semaphore once per ticket, so
 * each acquire in run matches one queued item. For each ticket, run marks it started, calls the
 * event, marks it finished and then notifies waiters on the executor lock, so a caller can limit
 * how long it waits for a single event.
 */
package com.cl.bdj.event;

import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.util.BDJAssert;
import com.cl.bdj.util.BDJTrace;
import com.cl.bdj.util.Semaphore;

import java.util.LinkedList;

public class BDJMediaEventExecutor implements Runnable {
	private static final boolean TRACE_EVENT = false;

	private String m_context = null;

	private LinkedList m_queue = new LinkedList();

	private Object m_queueLock = new Object();

	private Thread m_thread = null;

	private Semaphore m_semaphore = new Semaphore();

	private boolean m_terminated = false;
	private Object m_executeEventLock = new Object();

	public BDJMediaEventExecutor(String ctx, ThreadGroup tg, String threadName,
			boolean isDeamon) {
		m_context = ctx;
		m_thread = new Thread(tg, this, threadName);
		m_thread.setDaemon(false);
		m_thread.start();
	}

	public Object getExecutorEventLock() {
		return m_executeEventLock;
	}

	public String getName() {
		return m_thread.getName();
	}

	public void postEventTicket(BDJEventTicket ticket) {
		postEventTicketImp(ticket);
	}

	public void run() {

		// The flag is checked only here. After Terminate, the thread still finishes the event in
		// hand, then blocks in acquire until another ticket is posted.
		while (!m_terminated) {
			try {
				m_semaphore.acquire();
			} catch (InterruptedException e) {
				BDJAssert.doAssert(false);
				return;
			}

			BDJEventTicket ticket = null;
			Object obj = null;
			synchronized (m_queueLock) {
				obj = m_queue.removeFirst();
			}

			if (obj instanceof BDJEventTicket) {
				ticket = (BDJEventTicket) obj;
				BDJEventObject eventObject = ticket.getEventObject();
				boolean allowExceptions = true;
				ticket.setEventStart();
				{
					if (allowExceptions) {
						try {
							eventObject.callEvent();
						} catch (ThreadDeath e) {
							BDJTrace.trace("caught ThreadDeath on event queue: "
									+ this);
							return;
						} catch (Throwable e) {
							BDJTrace.printStack(e.getStackTrace());
						}
					} else {
						eventObject.callEvent();
					}
					// Finish is recorded before the notify, so a waiter that wakes from it already
					// sees isEventFinished as true.
					ticket.setEventFinished();
					synchronized (m_executeEventLock) {
						m_executeEventLock.notify();
					}
					eventObject.release();
					eventObject = null;
				}
				ticket.release();
				ticket = null;
			} else {
				BDJAssert.doAssert(false, "obj is not a BDJEventObject");
			}

		}

	}

	public void Terminate() {
		m_terminated = true;
		m_context = null;
	}

	public String toString() {
		if (RegistryHelper.isDebugLogEnabled()) {
			return "com.cl.bdj.event.BDJMediaEventExecutor( " + m_thread.getName() + ", "
					+ m_context + " )";
		}
		return "";
	}

	private void postEventTicketImp(BDJEventTicket ticket) {
		synchronized (m_queueLock) {
			m_queue.addLast(ticket);
		}
		m_semaphore.release();
	}

}

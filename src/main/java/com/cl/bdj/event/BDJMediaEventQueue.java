/*
 * Takes events from any thread, wraps each in a numbered ticket and hands the tickets one by one
 * to a BDJMediaEventExecutor from its own thread. After each hand-off it waits once, up to 1500
 * ms, for the executor to report the event finished. If the event is still running, that executor
 * is told to terminate and a new one is started, so later events do not queue behind it. stop
 * enqueues a private terminate marker behind any pending events, so the queue thread exits after
 * forwarding them.
 */
package com.cl.bdj.event;

import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.util.BDJAssert;
import com.cl.bdj.util.BDJTrace;
import com.cl.bdj.util.Semaphore;

import java.util.LinkedList;

public class BDJMediaEventQueue implements Runnable {
	public static boolean DEBUG = RegistryHelper.isDebugLogEnabled();
	private static final boolean TRACE_EVENT = false;

	private String m_context = null;
	private ThreadGroup m_threadGroup;
	private int m_eventID = 0;

	private LinkedList m_queue = new LinkedList();

	private Object m_queueLock = new Object();

	private Thread m_thread = null;

	private Semaphore m_semaphore = new Semaphore();
	private BDJMediaEventExecutor m_executor;
	private boolean m_haveWaited = false;

	public BDJMediaEventQueue(MainXletContext ctx, ThreadGroup tg,
			String threadName, boolean isDaemon) {
		if (RegistryHelper.isDebugLogEnabled()) {
			// m_context is filled only when debug logging is on. Otherwise it stays null and is
			// passed to every executor as null.
			m_context = null != ctx ? ctx.toString() : "null";
		}
		m_thread = new Thread(tg, this, threadName);
		m_threadGroup = tg;
		m_thread.setDaemon(isDaemon);
		m_thread.start();
		m_executor = new BDJMediaEventExecutor(m_context, tg,
				"BDJMediaEventExecutor-" + ctx.getMainClassname(),
				isDaemon);
	}

	public BDJEventTicket postEvent(BDJUserEventObject obj) {
		return postEventImp(obj);
	}

	public void run() {

		while (true) {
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
				// The terminate marker is never forwarded; reaching it ends this thread.
				if (ticket.getEventObject() instanceof BDJTerminateEvent) {
					return;
				}

				boolean allowExceptions = true;
				{
					if (allowExceptions) {
						try {
							m_executor.postEventTicket(ticket);
						} catch (ThreadDeath e) {
							BDJTrace.trace("caught ThreadDeath on event queue: "
									+ this);
							return;
						} catch (Throwable e) {
							BDJTrace.printStack(e.getStackTrace());
						}
					} else {
						m_executor.postEventTicket(ticket);
					}
					
					// wait once for the executor; if the event is still running afterwards the executor is replaced
					m_haveWaited = false;
					// The body runs at most once, because m_haveWaited is set after the first wait
					// whether a notify or the timeout ended it, and an already finished ticket
					// skips it. Example: an event taking 200 ms notifies within the wait and the
					// executor is kept. One taking 2000 ms outlasts the 1500 ms wait and the
					// executor is replaced.
					while(!ticket.isEventFinished() && m_haveWaited == false){
						try {
							synchronized(m_executor.getExecutorEventLock()){
								m_executor.getExecutorEventLock().wait(1500L);
								m_haveWaited = true;
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
							break;
						}
					}
					
					if(m_haveWaited == true && ticket.isEventFinished() == false){
						if(DEBUG)
							BDJTrace.info("Create New BDJMediaEventExecutor!!");
						m_executor.Terminate();
						// m_executor.getName() is read before the assignment, so the new executor
						// reuses the old thread's name. The old thread keeps running its current
						// event until that call returns.
						m_executor = new BDJMediaEventExecutor(m_context,
								m_threadGroup, m_executor.getName(), m_thread
										.isDaemon());
					}
					
				}
				ticket = null;
			} else {
				BDJAssert.doAssert(false, "obj is not a BDJEventObject");
			}

		}

	}

	public void stop() {
		BDJTerminateEvent terminateEvent = new BDJTerminateEvent();
		postEventImp(terminateEvent);
		m_executor.Terminate();
		m_context = null;
		m_threadGroup = null;
	}

	public String toString() {
		if (RegistryHelper.isDebugLogEnabled()) {
			return "com.cl.bdj.main.BDJEventQueue( " + m_thread.getName() + ", "
					+ m_context + " )";
		}
		return "";
	}

	private int getEventID() {
		return this.m_eventID++;
	}

	private BDJEventTicket postEventImp(BDJEventObject obj) {
		BDJEventTicket ticket = null;
		synchronized (m_queueLock) {
			// IDs are taken under the queue lock, so they rise 0, 1, 2 in queue order; the
			// terminate marker from stop uses one too.
			ticket = new BDJEventTicket(obj, getEventID());
			m_queue.addLast(ticket);
		}
		m_semaphore.release();
		return ticket;
	}

	private static class BDJTerminateEvent implements BDJEventObject {

		public void callEvent() {
		}

		public void release() {
		}
	}

}

/*
 * Drives a BDJEventQueue directly, without a disc. Three events are posted while the first blocks
 * on a latch, and a separate thread waits on the last event's ticket. Opening the latch must let
 * all three run in posting order on one queue thread of the given group, and must release the
 * waiter.
 */
package com.cl.bdj.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class BDJEventQueueTest {

	/**
	 * Both lists are synchronized because the queue's thread appends to them while the test thread
	 * reads them.
	 */
	private final List<String> m_order = Collections.synchronizedList(new ArrayList<String>());
	private final List<Thread> m_threads = Collections.synchronizedList(new ArrayList<Thread>());

	private BDJUserEventObject event(final String name, final CountDownLatch gate) {
		return new BDJUserEventObject() {
			public void callEvent() {
				m_threads.add(Thread.currentThread());
				try {
					// The 5 s timeout keeps a broken queue from hanging the test; events given the
					// latch with count 0 pass straight through.
					gate.await(5, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
				m_order.add(name);
			}

			public void release() {
			}
		};
	}

	@Test
	public void runsEventsInOrderOnItsThreadAndReleasesTheWaiter() throws Exception {
		ThreadGroup group = new ThreadGroup("xlet");
		BDJEventQueue queue = new BDJEventQueue(null, group, "test-queue", true);
		CountDownLatch gate = new CountDownLatch(1);
		CountDownLatch open = new CountDownLatch(0);

		queue.postEvent(event("a", gate));
		queue.postEvent(event("b", open));
		final BDJEventTicket last = queue.postEvent(event("c", open));

		Thread waiter = new Thread() {
			public void run() {
				try {
					last.waitForEventFinish();
				} catch (Throwable e) {
					// the trace after the wait needs the native registry, absent here
				}
			}
		};
		waiter.start();
		// With the first event still held at its gate after 100 ms, the waiter must still be
		// blocked and the ticket unfinished.
		Thread.sleep(100);
		assertTrue("the waiter returned before the events ran", waiter.isAlive());
		assertFalse(last.isEventFinished());

		gate.countDown();
		waiter.join(5000);
		assertFalse("the waiting ticket was not released", waiter.isAlive());
		assertTrue(last.isEventFinished());
		assertEquals("[a, b, c]", m_order.toString());
		assertEquals(3, m_threads.size());
		for (Thread t : m_threads) {
			assertSame(m_threads.get(0), t);
			assertSame(group, t.getThreadGroup());
		}
		queue.stop();
	}
}

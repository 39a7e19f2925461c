package com.cl.bdj.event;

import com.cl.bdj.util.BDJTrace;

import java.util.LinkedList;

/**
 * Runs the queued BD+ status commands one after another on its own thread, so
 * that the sender never waits. A TerminateCommand ends the thread.
 */
public class StatusCommandRunner implements Runnable {

	private LinkedList m_queue = new LinkedList();

	private Thread m_thread = null;

	public StatusCommandRunner(ThreadGroup root, String name) {
		m_thread = new Thread(root, this, name);
		m_thread.setDaemon(true);
		m_thread.start();
	}

	public void sendCommand(StatusCommand command) {
		synchronized (m_queue) {
			m_queue.addLast(command);
			m_queue.notify();
		}
	}

	public void run() {
		while (true) {
			StatusCommand command = null;
			synchronized (m_queue) {
				while (m_queue.isEmpty()) {
					try {
						m_queue.wait();
					} catch (InterruptedException e) {
						BDJTrace.printStack(e.getStackTrace());
					}
				}
				command = (StatusCommand) m_queue.removeFirst();
			}

			try {
				command.execute();
			} catch (StopByRequest e) {
				return;
			} catch (Exception e) {
				BDJTrace.printStack(e.getStackTrace());
			}
		}
	}
}

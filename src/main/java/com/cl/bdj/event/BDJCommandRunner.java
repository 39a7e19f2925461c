/*
 * Hands commands from caller threads to one worker thread, one at a time, through the shared
 * m_currentCommand slot and two RequestSync flags. sendCommand calls waitSet on
 * m_requestProcessing, fills the slot and sets m_readyToProcessNext. run calls waitReset on that
 * flag, executes and releases the command, then clears the slot and resets m_requestProcessing.
 * forceExit stops the worker by sending a TerminateCommand, and an optional watcher logs commands
 * that stay in execution too long.
 */
package com.cl.bdj.event;

import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.util.BDJAssert;
import com.cl.bdj.util.BDJTrace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs commands one at a time. A command implementing BDJCommand is handed
 * over with sendCommand(BDJCommand, int) and executed by the thread that runs
 * this object; after execution the command is released.
 */
public class BDJCommandRunner implements Runnable {
    private BDJCommand                 m_currentCommand    = null;
    /**
     * Set only by the worker once its loop has ended.
     */
    private boolean                    m_exited            = false;
    /**
     * Cleared by forceExit. After that, sendCommand fails its assertion and the run loop stops at
     * its next check.
     */
    private boolean                    m_isActive          = true;
    private final String               m_Name;
    private final String               m_Owner;
    private final RequestSync          m_readyToProcessNext = new RequestSync();
    private final RequestSync          m_requestProcessing = new RequestSync();
    /**
     * Once set, sendCommand rejects everything except a TerminateCommand.
     */
    private boolean                    m_Terminate         = false;
    /**
     * Non-null only when the event-queue watch registry option is on.
     */
    private final BDJCommandRunnerWatch m_Watcher;

    public BDJCommandRunner(String owner, String name) {
        m_Owner = owner;
        m_Name  = name;
        if (RegistryHelper.isEnableEventQueueWatch()==true) {
            m_Watcher = new BDJCommandRunnerWatch("ToWatch:" + this);
        } else {
            m_Watcher = null;
        }
    }

    /**
	 * Close the command runner.
	 * 
	 * @param timeout
	 *            Time to wait for the running command and for the terminate
	 *            request. 0 means the default of 10 seconds.
	 */
    public void forceExit(int timeout) {
        if (!m_isActive) {
            BDJTrace.trace("the command runner has already stopped");
            return;
        }

        if (timeout == 0) {
            timeout = 10000; // default 10s
        }

        m_Terminate = true;

        TerminateCommand command = new TerminateCommand();

        // If a command is in progress, this waits the whole timeout rather than waiting for
        // completion. It then resets m_requestProcessing so that the terminate request can take
        // the slot.
        if (null == m_currentCommand) {
        } else {
            try {
                Thread.sleep(timeout);
            } catch (InterruptedException e) {
                BDJTrace.printStack(e.getStackTrace());
            }
            m_requestProcessing.reset();
        }

        if (!sendCommand(command, timeout)) {
            BDJTrace.error("sendCommand failed");
        }
        m_isActive = false;
        // This only logs: the worker may still be handling the terminate request, because nothing
        // here waits for it.
        if (m_exited == false) {
            BDJTrace.trace("the runner: " + this + " was not stopped");
        }
    }

    public void run() {
        while (m_isActive) {
            try {
                m_readyToProcessNext.waitReset(0);
                // The terminate request is recognized by type and never executed. The finally
                // block still clears the slot before the loop breaks.
                if (m_currentCommand instanceof TerminateCommand) {
                    m_currentCommand = null;
                    m_requestProcessing.reset();
                    break;
                } else {
                    // Do the job.
                    m_currentCommand.execute();
                    m_currentCommand.release();
                    if (null != m_Watcher) {
                        // The watch is keyed by the command object, so removal after release still
                        // finds the same entry.
                        m_Watcher.removeWatch(m_currentCommand);
                    }
                }

            } catch (Exception e) {
                BDJTrace.printStack(e.getStackTrace());
            } finally {
                m_currentCommand = null;
                m_requestProcessing.reset();
            }
        }
        m_exited = true;
        if (null != m_Watcher) {
            m_Watcher.exit();
        }
    }

    /**
     * When it is busy, it will not accept this command.
     */
    public synchronized boolean sendCommand(BDJCommand command, int timeout) {
        BDJAssert.doAssert(m_isActive, "the command runner has been destroyed.");
        // Synchronized, so concurrent senders queue up here and each waits its turn for the slot.
        if (m_Terminate && !(command instanceof TerminateCommand)) {
            BDJTrace.info("Currently termination is processing, so reject this command");
            return false;
        }

        // Just wait for the previous command finished
        m_requestProcessing.waitSet(timeout);

        // While there is a command in processing
        // You should not execute another command.
        // Just return false.
        if (m_currentCommand != null) {
            BDJTrace.error("current command is not null: " + m_currentCommand);
            return false;
        }

        // Now no command is in processing
        if (null != m_Watcher) {
            m_Watcher.addWatch(command);
        }
        m_currentCommand = command;
        m_readyToProcessNext.set();
        return true;
    }

    @Override
	public String toString() {
        return new StringBuffer().append("BDJCommandRunner:Name<")
                   .append(m_Name).append(">,Owner<").append(m_Owner)
                   .append(">").toString();
    }

    public synchronized boolean waitForCompletion(int timeout) {
        // Returns true once m_requestProcessing is false, meaning no command is in progress. If it
        // is still set after the timeout, the method logs the current command and returns false.
        m_requestProcessing.waitForState(false, timeout);

        final boolean ret = !m_requestProcessing.getState();
        if (!ret) {
            BDJTrace.trace("wait the command: " + m_currentCommand + " timed out");
        }
        return ret;
    }

    /**
     * Just stop itself.
     */
    private static class TerminateCommand implements BDJCommand {

        public void execute() {
            // Nothing to do.
        }

        public void release() {
            // Nothing to release.
        }
    }

    // Logs commands that stay in execution for several check periods
    private final class BDJCommandRunnerWatch implements Runnable {
        /**
         * When its own thread is running, it checks every 3 s and adds one to a per-command
         * counter for each command still registered.
         */
        private boolean m_toWatch = false;
        private ArrayList m_toWatchList = new ArrayList();
        private Map m_watchData = new HashMap();

        public BDJCommandRunnerWatch(String name) {
            m_toWatch = RegistryHelper.isEnableEventQueueWatch();
            if (true == m_toWatch) {
                // The thread starts only when the registry option is on. With the option off,
                // addWatch ignores commands and no checks run.
                new Thread(this, name).start();
            }
        }

        public void addWatch(BDJCommand command) {
            if (! m_toWatch) {
                return;
            }
            synchronized (this.m_toWatchList) {
                if (-1 == m_toWatchList.indexOf(command)) {
                    m_toWatchList.add(command);
                    // Example: the count starts at 0, and the checks that see 0, 1, 2 and 3 stay
                    // silent. From the fifth check on, roughly 12 s or more after registration,
                    // the command is logged on every check until removeWatch.
                    m_watchData.put(command, new Integer(0));
                }
            }
        }

        public void exit() {
            // Clearing the flag ends the run loop, and notifyAll cuts short the current 3 s wait
            // so the thread exits promptly.
            m_toWatch = false;
            synchronized (this) {
                notifyAll();
            }
            m_toWatchList.clear();
        }

        public void removeWatch(BDJCommand command) {
            // Removing an unknown command does nothing.
            synchronized (m_toWatchList) {
                if (-1 != m_toWatchList.indexOf(command)) {
                    m_toWatchList.remove(command);
                    m_watchData.remove(command);
                }
            }
        }

        public void run() {
            while (m_toWatch) {
                synchronized (this) {
                    check();
                    try {
                        wait(3000);
                    } catch (InterruptedException e) {
                        BDJTrace.printStack(e.getStackTrace());
                    }
                }
            }
        }

        private void check() {
            int blockTime = 0;
            synchronized (m_toWatchList) {
                for (int i = 0; i < m_toWatchList.size(); i++) {
                    blockTime = ((Integer) m_watchData.get(m_toWatchList.get(i))).intValue();

                    if (blockTime > 3) {
                        // the command is still running after more than 3 checks
                        BDJTrace.info(m_toWatchList.get(i) + " has been blocked, block count=" +
                                blockTime);
                    }

                    m_watchData.put(m_toWatchList.get(i), new Integer(++blockTime));
                }
            }
        }
    }
}

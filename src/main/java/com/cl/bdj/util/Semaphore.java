package com.cl.bdj.util;

/** Semaphore
 *
 * The methods acquire and release provide the required semaphore functionality without any
 * possibility of wait and event loss. A process that calls release increments the counter, the
 * semaphore becomes available, then it awakens a waiting process.
 */
public class Semaphore 
{
    private int m_counter;
    
    public Semaphore()
    {
        this(0);
    }
    
      // Constructor 
    public Semaphore(int k) 
    {
        // A negative start count is rejected. The default of 0 makes the first acquire block until
        // a release.
        if (k < 0) throw new IllegalArgumentException(k + " < 0");
        m_counter = k;
    }

      // Increment the semaphore counter and notify waiting processes in acquire 
    public synchronized void release() 
    {
        // Calling notify before the increment works, because the woken thread can't continue until
        // this synchronized method returns.
        notify();
        m_counter++;
    }

      // If the semaphore counter is zero then wait. When the counter is positive, decrements 
      // it and return. Notice the calling order
    public synchronized void acquire() throws InterruptedException 
    {
        // The loop rechecks after each wake. This covers spurious wakeups and another acquirer
        // taking the count first.
        while (m_counter == 0) 
        {
        	wait(); //force a context switch
        	Thread.yield(); // Possibly a context switch
        }
        m_counter--;
    }
}

/*
 * Runs a single background thread that fires TVTimerSpec listeners at their due times. Scheduled
 * specs are kept as a singly linked list of TVTimerItem nodes sorted by due time.
 * scheduleTimerSpec and deschedule edit that list under the object's monitor, and run takes the
 * head when it is due, notifies outside the lock and re-inserts repeating items. Regular repeats
 * are re-inserted before notification, while an irregular repeat waits in m_current until
 * notification ends, so a deschedule call in the meantime can cancel it.
 */
package com.cl.bdj.tv.util;

import com.cl.bdj.util.BDJTrace;

import javax.tv.util.TVTimer;
import javax.tv.util.TVTimerSpec;

public class TVTimerImpl extends TVTimer implements Runnable{
    
    public TVTimerImpl(){
        // Uses a default priority of 8, which the other constructor still clamps.
        this(8);
    }
    
    public TVTimerImpl(int prio){
        Thread thread = new Thread(this, "Default TVTimer");
        // The requested priority is capped at the current thread group's maximum; e.g. prio 8 with
        // a group maximum of 5 starts the thread at 5.
        thread.setPriority(Math.min(prio, Thread.currentThread().getThreadGroup().getMaxPriority()));
        thread.start();
    }
    
    public void deschedule(TVTimerSpec spec){
        synchronized(this){
            // An irregular repeat being notified right now is no longer in the list; clearing
            // m_current stops run from re-inserting it after its listeners return.
            if (this.m_current == spec){
                BDJTrace.info("[hoshiko]Remove ts-1: "+spec.toString());
                this.m_current = null;
                return;
            }
            
            TVTimerItem tmp = this.m_timerList; 
            TVTimerItem listItem = null;
            
            // Matching is by identity, and the scan continues after a match so every node for this
            // spec is unlinked; listItem advances only past kept nodes.
            while(tmp != null){
                if (tmp.specification == spec){
                    BDJTrace.info("[hoshiko]Remove ts-2: "+spec.toString());
                    if (listItem == null)
                        this.m_timerList = this.m_timerList.next;
                    else
                        listItem.next = tmp.next;
                } else{
                    listItem = tmp;
                }
                tmp = tmp.next;
            }
        }
    }
    
    public long getGranularity(){
        return 10L;
    }
    
    public long getMinRepeatInterval(){
        return 40L;
    }
    
    public void run(){
        do{
            try{
                TVTimerItem tmp = null;
                synchronized(this){
                    long now = System.currentTimeMillis();
                    // An empty list waits until scheduleLocked calls notify; otherwise the thread
                    // sleeps until the head's due time and then loops to re-check, since a newly
                    // inserted earlier item also wakes it.
                    if (m_timerList == null)
                        wait();
                    else if (m_timerList.when - now > 0)
                        wait(m_timerList.when - now);
                    else{
                        tmp = m_timerList;
                        m_timerList = m_timerList.next;
                        if (tmp.repeat)
                            if (tmp.regular){
                                // A regular repeat advances from its previous due time, not from
                                // now, so lateness does not accumulate; e.g. due 1000 with delay
                                // 500 becomes 1500 even if it fired at 1020.
                                tmp.when += tmp.delay;
                                BDJTrace.info("[hoshiko]Add repeat ts: "+tmp.specification.toString());
                                scheduleLocked(tmp, now);
                            } else{
                                // Irregular repeats are parked here instead of re-inserted; their
                                // next time is taken from the clock after notification.
                                m_current = tmp.specification;
                            }
                    }
                }
                
                if (tmp != null){
                    TVTimerSpec spec = tmp.specification;
                    BDJTrace.info("[hoshiko]Notify: "+spec.toString());
                    // Listeners run without holding the monitor, so other threads can schedule or
                    // deschedule while they execute.
                    spec.notifyListeners(this);
                    // irregular repeats are rescheduled only after notification, unless descheduled meanwhile
                    if (tmp.repeat && !tmp.regular)
                        synchronized(this){
                            if (m_current != null){
                                long now = System.currentTimeMillis();
                                tmp.when = now + tmp.delay;
                                scheduleLocked(tmp, now);
                                m_current = null;
                            }
                        }
                }
            } catch (Exception e){}
        } while (true);
    }
    
    public TVTimerSpec scheduleTimerSpec(TVTimerSpec spec){
        TVTimerItem item = new TVTimerItem();
        long now = System.currentTimeMillis();
        BDJTrace.info("[hoshiko]Add ts: "+spec.toString());
        // adjustTimerSpce may return a copy with a later time; the timing fields below come from
        // that copy.
        TVTimerSpec adjusted = adjustTimerSpce(spec, now);
        // the original spec carries the listeners
        item.specification = spec;
        if (adjusted.isAbsolute())
            item.when = adjusted.getTime();
        else{
            item.delay = adjusted.getTime();
            item.when = item.delay + now;
        }
        // Absolute specs never repeat here, and delay is only assigned for relative specs.
        item.repeat = adjusted.isRepeat() && !adjusted.isAbsolute();
        item.regular = adjusted.isRegular();
        synchronized(this){
            scheduleLocked(item, now);
        }
        // The caller gets the adjusted spec, which may be a different object from the one passed
        // in.
        return adjusted;
    }
    
    // returns a copy clamped to the timer granularity if the spec fires too early
    private TVTimerSpec adjustTimerSpce(TVTimerSpec spec, long now){
        // Times are raised to one granularity (10 ms) ahead: an absolute time before now + 10
        // becomes now + 10, and a relative delay under 10, e.g. 3, becomes 10. Other specs are
        // returned unchanged, and a copy carries none of the original's listeners.
        if (spec.isAbsolute()){
            if (spec.getTime() < now + getGranularity())
            {
                TVTimerSpec copy = new TVTimerSpec();
                copy.setAbsolute(spec.isAbsolute());
                copy.setRegular(spec.isRegular());
                copy.setRepeat(spec.isRepeat());
                copy.setTime(now + getGranularity());
                return copy;
            }
        } else if (spec.getTime() < getGranularity()) {
            TVTimerSpec copy = new TVTimerSpec();
            copy.setAbsolute(spec.isAbsolute());
            copy.setRegular(spec.isRegular());
            copy.setRepeat(spec.isRepeat());
            copy.setTime(getGranularity());
            return copy;
        }
        return spec;
    }
    
    /**
     * The caller must hold the monitor. The item is inserted in ascending due order after any
     * items with an equal time, so ties fire in scheduling order, and then the timer thread is
     * woken.
     */
    private void scheduleLocked(TVTimerItem newItem, long now){
        TVTimerItem prevItem = null;
        TVTimerItem item = this.m_timerList;
        
        long when = newItem.when; 
        // A past due time is compared as now for placement only; newItem.when itself is unchanged.
        // E.g. with list [100, 200], now 150 and a new when of 120, the item lands between them.
        if (when < now)
            when = now;
        
        while (item != null && item.when < when) {
            prevItem = item;
            item = item.next;
        }
        
        newItem.next = item;
        if (prevItem != null)
            prevItem.next = newItem;
        else
            this.m_timerList = newItem;
        notify();
    }
    
    /**
     * Head of the due-ordered pending list.
     */
    private TVTimerItem m_timerList;
    /**
     * Spec of the irregular repeat currently being notified, or null.
     */
    private TVTimerSpec m_current;
}

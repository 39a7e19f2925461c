/*
 * Keeps event listeners together with the Xlet context that was current when each was added, and
 * delivers an event to every listener within that listener's own context. process wraps each
 * listener and the event in a BDJHandleListenerEvent and posts it to the context's media event
 * queue. When the queue runs it, callEvent hands the pair to the subclass's iterate. Adding,
 * removing and processing are synchronized on the container.
 */
package com.cl.bdj.util;

import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.event.BDJMediaEventQueue;
import com.cl.bdj.event.BDJUserEventObject;
import com.cl.bdj.helper.RegistryHelper;

import java.util.EventListener;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class BDJListenerContainer
{
    /**
     * Keys are listeners and values the MainXletContext current at put time; there is one entry
     * per listener, so adding the same listener again replaces its context.
     */
    private final Map m_eventListenerMap = new HashMap();
    
    public BDJListenerContainer()
    {
    }

    /**
     * @description get all the listeners
     */
    public Object[] getEventListeners()
    {
        Set listenerSet = m_eventListenerMap.keySet();
        // Not synchronized, unlike put and remove; the returned array is a new array of the
        // current keys.
        return listenerSet.toArray();
    }

    /**
     * @description get the context corresponding to the specific listener
     * @param object: a EventListener
     */
    public MainXletContext getListenerContext(Object object)
    {
        // Errors are only logged; a null context is still returned, and process then skips that
        // listener.
        if(!(object instanceof EventListener))
        {
            BDJTrace.error("the parameter is not an EventListener");
        }

        MainXletContext context = (MainXletContext)m_eventListenerMap.get(object);
        
        if(context == null)
        {
            BDJTrace.error("cannot get the MainXletContext corresponding to this listener");
        }
        
        return context;
    }
    
    public abstract void iterate(EventListener listener, Object event);
    
    /**
     * @description to process the coming event
     * @param event
     */
    public synchronized void process(Object event)
    {
        Object listenerObjects[] = null;
        MainXletContext context = null;
        
        int listenerCount = m_eventListenerMap.size();

        // If there are no listeners, then return right-a-way.
        if(listenerCount == 0)
            return;
        
        /*
         * generates the listenerObjects to process the event
         */
        listenerObjects = getEventListeners();
           
        for(int i = 0; i < listenerObjects.length; i++)
        {
            if(!(listenerObjects[i] instanceof EventListener))
                BDJTrace.error("the object: " + listenerObjects[i] + " is not an EventListener");
            else
            {
                EventListener listener = (EventListener)listenerObjects[i];
                context = getListenerContext(listener);
                // Listeners whose context is missing or disposed, or whose media queue is null,
                // are skipped with a trace but stay in the map.
                if(null == context || context.isDisposed())
                    BDJTrace.trace("the Xlet context: " + context + "was disposed");
                else
                {
                    BDJHandleListenerEvent listenerEvent = new BDJHandleListenerEvent(listener, event);
                    BDJMediaEventQueue eventQ = context.getMediaEventQueue();
                    if ( eventQ != null )
                        eventQ.postEvent( listenerEvent );
                    else
                        BDJTrace.trace("Xlet context: " + context + "was disposed, can't post event");
                }
            }
        }

    }
    
    public synchronized void put(EventListener eventListener)
    {
        MainXletContext context = MainXletContext.getCurrentContext();
        
        // doAssert with false logs and throws BDJAssertionError, so a listener added outside any
        // Xlet context is never stored.
        if(context == null)
        {
            BDJAssert.doAssert(false, "it's in the wrong context"); 
            return;
        }
        
        m_eventListenerMap.put(eventListener, context);
    }
    
    public synchronized void remove(EventListener eventListener)
    {
        m_eventListenerMap.remove(eventListener);
    }
    
    public int size()
    {
        return m_eventListenerMap.size();
    }

    /**
     * @description the IN class use to store the incoming event
     */
    private class BDJHandleListenerEvent implements BDJUserEventObject
    {
        private Object        m_event = null;
        private EventListener m_listener = null;
        
        public BDJHandleListenerEvent (EventListener listener, Object event)
        {
            m_listener = listener;
            m_event = event;
        }
        
        /**
         * Runs the subclass's iterate when the queue dispatches this object, then clears both
         * fields so the queued object holds no references.
         */
        public void callEvent()
        {
            iterate(m_listener, m_event);
            m_listener = null;
            m_event = null;
        }
        
        public void release()
        {
            m_listener = null;
            m_event = null;
        }

        public String toString()
        {
            // The listener and the event appear only when debug logging is enabled; otherwise this
            // returns an empty string.
            if ( RegistryHelper.isDebugLogEnabled() )
                return "com.cl.bdj.util.BDJListenerContainer$BDJHandleListenerEvent( " + m_listener + ", " +  m_event + " )";
            else 
                return "";
        }

    }
}

package org.dvb.event;

import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.event.BDJDVBEventManagerImp;
import com.cl.bdj.event.BDJUserEventObject;
import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.util.BDJAssert;
import com.cl.bdj.util.BDJTrace;

import java.awt.Component;
import java.awt.Container;
import java.util.Iterator;
import java.util.LinkedList;

import org.davic.resources.ResourceClient;
import org.davic.resources.ResourceServer;
import org.davic.resources.ResourceStatusEvent;
import org.davic.resources.ResourceStatusListener;
import org.havi.ui.HPrivateInterface;
import org.havi.ui.HScene;
import org.havi.ui.event.HKeyCapabilities;
import org.havi.ui.event.HRcCapabilities;

public class EventManager implements ResourceServer
{

    /** Thread Safe singleton instance implement */
    static private EventManager s_eventManager; // lazy loading

    private boolean persuadeOthersRelease(UserEventRepository r)
    {
        Iterator i = m_exclusiveAWTEventListener.iterator();
        while (i.hasNext())
        {
            AWTEventListenerTuple t = (AWTEventListenerTuple) i.next();
            if (repositoryConflict(r, t.m_userEvents))
            {
                boolean willRelease = false;
                try
                {
                    willRelease = t.m_client.requestRelease(t.m_userEvents, null);
                }
                catch (Exception e)
                {
                    BDJTrace.printStack(e.getStackTrace());
                }
                if (willRelease)
                {
                    i.remove();
                    fireResourceStatusEvent(new UserEventAvailableEvent(t.m_userEvents));
                }
                else
                    return false;
            }
        }

        i = m_exclusiveUserEventListener.iterator();
        while (i.hasNext())
        {
            UserEventListenerTuple t = (UserEventListenerTuple) i.next();
            if (repositoryConflict(r, t.m_userEvents))
            {
                boolean willRelease = false;
                try
                {
                    willRelease = t.m_client.requestRelease(t.m_userEvents, null);
                }
                catch (Exception e)
                {
                    BDJTrace.printStack(e.getStackTrace());
                }
                if (willRelease)
                {
                    i.remove();
                    fireResourceStatusEvent(new UserEventAvailableEvent(t.m_userEvents));
                }
                else
                    return false;
            }
        }

        return true;
    }

    private boolean repositoryConflict(UserEventRepository first, UserEventRepository second)
    {
        UserEvent[] u1 = first.getUserEvent();
        UserEvent[] u2 = second.getUserEvent();

        for (int i = 0; i < u1.length; i++)
        {
            for (int j = 0; j < u2.length; j++)
            {
                if (u1[i].getFamily() == u2[j].getFamily())
                {
                    int u1KeyCode = getKeyCode(u1[i]);
                    int u2KeyCode = getKeyCode(u2[j]);
                    if ((u1KeyCode != 0) && (u1KeyCode == u2KeyCode))
                        return true;
                }
            }
        }
        return false;
    }

    /** This is to return whether to trace debug info stdout for debug */
    private static final boolean DEBUG = RegistryHelper.isTraceKeyEvent();

    /**
     * Get the shared EventManager instance to add and remove exclusive and non-exclusive listeners for User Events.
     * The instance is created lazily on first access.
     */
    public static EventManager getInstance()
    {
        synchronized (InstanceLock)
        {
            if (s_eventManager == null)
            {
                s_eventManager = new BDJDVBEventManagerImp();
            }
        }
        return s_eventManager;
    }

    /** Synchronized purpose */
    private static Object InstanceLock = new Object();

    /** DO NOT allow anybody to create this class explicitly! */
    protected EventManager()
    {
        m_resourceStatusListeners = new LinkedList();

        m_exclusiveAWTEventListener = new LinkedList();
        m_exclusiveUserEventListener = new LinkedList();
        m_sharedUserEventListener = new LinkedList();
    }

    /**
     * Give an application an exclusive right to AWT events that are represented by userEvents.
     * Clients currently holding conflicting events are asked to release them first.
     *
     * @param client the client to all call to use the resource
     * @param userEvents a descriptor describing what User Events are involved.
     * @return true if access was obtained, false otherwise.
     * @throws IllegalArgumentException when the parameter client is null.
     */
    public boolean addExclusiveAccessToAWTEvent(ResourceClient client, UserEventRepository userEvents)
            throws IllegalArgumentException
    {
        if (client == null)
        {
            throw new IllegalArgumentException("ResourceClient given to addExclusiveAccessToAWTEvent was null");
        }
        synchronized (this)
        {
            if (persuadeOthersRelease(userEvents))
            {
                m_exclusiveAWTEventListener.add(new AWTEventListenerTuple(client, userEvents));
                fireResourceStatusEvent(new UserEventUnavailableEvent(userEvents));
                return true;
            }
            else
            {
                return false;
            }
        }
    }

    /**
     * Add a ResourceClient event listener.
     *
     * @param listener the listener that is notified when events occur
     */
    public void addResourceStatusEventListener(ResourceStatusListener listener)
    {
        if (RegistryHelper.isTraceListener())
        {
            BDJTrace.info("Listener = " + listener);
        }
        m_resourceStatusListeners.add(listener);
    }

    /**
     * Check the requested userEvents is available. If so register the UserEventListener as an Exclusive user of the 
     * user events specified by the userEvents and associate the resourceClient with that registration. 
     * Clients currently holding conflicting events are asked to release them first.
     *
     * @param listener       the listener to notify of events
     * @param resourceClient the client to all call to use the resource
     * @param userEvents     a descriptor describing what User Events are involved
     * @return true if access was obtained, false otherwise.
     * @throws IllegalArgumentException if the parameter resourceClient is null
     */
    public boolean addUserEventListener(UserEventListener listener, ResourceClient resourceClient,
            UserEventRepository userEvents) throws IllegalArgumentException
    {
        if (RegistryHelper.isTraceListener())
        {
            BDJTrace.info("addUserEventListener " + listener + "...");
        }
        if (resourceClient == null)
        {
            throw new IllegalArgumentException("ResourceClient==null!");
        }
        synchronized (this)
        {
            if (persuadeOthersRelease(userEvents))
            {
                m_exclusiveUserEventListener
                        .add(new UserEventListenerTuple(listener, resourceClient, userEvents));
                fireResourceStatusEvent(new UserEventUnavailableEvent(userEvents));
                return true;
            }
            else
            {
                return false;
            }
        }
    }

    /**
     * Register the UserEventListener as shared with access to the user events specified by the userEvents parameter. 
     * Shared listeners also receive events that were delivered to the focused AWT component.
     *
     * @param listener    the listener to notify of events
     * @param userEvents  a descriptor describing what User Events are involved
     */
    public synchronized void addUserEventListener(UserEventListener listener, UserEventRepository userEvents)
    {
        if (RegistryHelper.isTraceListener())
        {
            BDJTrace.info("addUserEventListener " + listener + "...");
        }
        m_sharedUserEventListener.add(new UserEventListenerTuple(listener, null, userEvents));
    }

    /**
     * In case of keychar events, it shall be a branch for processing keychar event handler.
     * In other case, it processes the keyCode, keyPressed, and keyReleased events.
     *
     * @param keyType The type of the key event corresponding to "KEYDOWN", "KEYUP", and "KEYCHAR".
     * @param keyCode The value of the keyCode for the key event.
     * @param keyChar The value of the keyChar for the key event.
     * @param modifiers The value of the modifiers for the key event.
     * 
     * @return true for this key has been consumed
     */
    protected synchronized boolean processKeyEvent(String keyType, char keyCode, char keyChar, int modifiers)
    {

        BDJUserEventObject eventObj = null;
        boolean consumed = false;
        UserEvent userEvent = null;

        long when = System.currentTimeMillis();
        if (when == m_previousTime)
        {
            when++;
        }
        m_previousTime = when;

        if (keyType.equals("KEYCHAR"))
        {
            userEvent = new UserEvent(this, 1, 400, keyChar, modifiers, when);
        }
        else if ((HKeyCapabilities.isSupported(keyCode)) || (HRcCapabilities.isSupported(keyCode)))
        {
            if (keyType.equals("KEYDOWN"))
            {
                userEvent = new UserEvent(this, 1, 401, keyCode, keyChar, modifiers, when);
            }
            else if (keyType.equals("KEYUP"))
            {
                userEvent = new UserEvent(this, 1, 402, keyCode, keyChar, modifiers, when);
            }
            else
            {
                BDJAssert.doAssert(false);
                return false;
            }
        }
        else
        {
            return false;
        }
        // Key events are delivered to the focused component
        Component awtListener = com.cl.bdj.event.EventManager.getInstance().getFocusedComponent();
        HScene scene = getOwnerScene(awtListener);
        MainXletContext sceneXletContext = null;
        if (scene != null)
        {
            sceneXletContext = HPrivateInterface.getHSceneXletContext(scene);
        }
        // First We Process Exclusive AWT Events Listener
        Iterator i = m_exclusiveAWTEventListener.iterator();
        while (i.hasNext())
        {
            AWTEventListenerTuple t = (AWTEventListenerTuple) i.next();
            if (null == t.m_context || t.m_context.isDisposed())
            {
                i.remove();
                continue;
            }
            if (t.m_userEvents.contains(userEvent))
            {
                // The event is exclusively owned; only the owning scene may get it.
                if (sceneXletContext == t.m_context)
                {
                    eventObj = new BDJAWTKeyEventObject(awtListener, userEvent);
                    t.m_context.getDVBEventQueue().postEvent(eventObj);
                    if (DEBUG)
                    {
                        BDJTrace.info("Post<Exclusive_AWTKeyEvent>:KeyType(" + userEvent.getTypeName() + "),"
                                + " KeyCode(" + userEvent.getCode() + "),"
                                + " KeyChar(" + userEvent.getKeyChar() + "),"
                                + " ListenerClass(" + awtListener.getClass().getName() + ")");
                    }
                    return true;
                }
                return false;
            }
        }
        // Then We Process Exclusive User Event Listener
        i = m_exclusiveUserEventListener.iterator();
        while (i.hasNext())
        {
            UserEventListenerTuple t = (UserEventListenerTuple) i.next();
            if (null == t.m_context || t.m_context.isDisposed())
            {
                i.remove();
                continue;
            }
            if (t.m_userEvents.contains(userEvent))
            {
                eventObj = new BDJUserKeyEventObject(t.m_listener, userEvent);
                t.m_context.getDVBEventQueue().postEvent(eventObj);
                if (DEBUG)
                {
                    BDJTrace.info("Post<Exclusive_UserKeyEvent>:KeyType(" + userEvent.getTypeName() + "),"
                            + " KeyCode(" + userEvent.getCode() + "),"
                            + " KeyChar(" + userEvent.getKeyChar() + "),"
                            + " ListenerClass(" + t.m_listener.getClass().getName() + ")");
                }
                consumed = true;
                break;
            }
        }
        if (consumed) // Means the handler has exclusively processed the event.
        {
            return true;
        }
        // Then We Process the focused AWT component
        if ((awtListener != null) && (sceneXletContext != null))
        {
            // Typed keys always go to the component; other keys only if the scene monitors the key code.
            boolean isMonitored = false;
            if (userEvent.getType() != 400)
            {
                int[] keyEvents = scene.getKeyEvents().getKeyEvents();
                for (int j = 0; j < keyEvents.length; j++)
                {
                    if (userEvent.getCode() == keyEvents[j])
                    {
                        isMonitored = true;
                        break;
                    }
                }
            }
            else
            {
                isMonitored = true;
            }
            if (isMonitored)
            {
                eventObj = new BDJAWTKeyEventObject(awtListener, userEvent);
                sceneXletContext.getDVBEventQueue().postEvent(eventObj);
                consumed = true;

                if (DEBUG)
                {
                    BDJTrace.info("Post<AWTKeyEvent>:KeyType(" + userEvent.getTypeName() + "),"
                            + " KeyCode(" + userEvent.getCode() + "),"
                            + " KeyChar(" + userEvent.getKeyChar() + "),"
                            + " ListenerClass(" + awtListener.getClass().getName() + ")");
                }
            }
        }
        // Then We Process Shared User Event Listener
        i = m_sharedUserEventListener.iterator();
        while (i.hasNext())
        {
            UserEventListenerTuple t = (UserEventListenerTuple) i.next();
            if (null == t.m_context || t.m_context.isDisposed())
            {
                i.remove();
                continue;
            }
            if (t.m_userEvents.contains(userEvent))
            {
                eventObj = new BDJUserKeyEventObject(t.m_listener, userEvent);
                t.m_context.getDVBEventQueue().postEvent(eventObj);
                consumed = true;

                if (DEBUG)
                {
                    BDJTrace.info("Post<AWTKeyEvent>:KeyType(" + userEvent.getTypeName() + "),"
                            + " KeyCode(" + userEvent.getCode() + "),"
                            + " ListenerClass(" + t.m_listener.getClass().getName() + ")");
                }
            }
        }
        return consumed;
    }
   
    /** private class to maintain pairs of context, client, and UserEventRepository */
    private class AWTEventListenerTuple
    {

        ResourceClient m_client;
        MainXletContext m_context;
        UserEventRepository m_userEvents;

        AWTEventListenerTuple(ResourceClient client, UserEventRepository userEvents)
        {
            m_context = MainXletContext.getCurrentContext();
            m_client = client;
            m_userEvents = userEvents.getNewInstance();
        }
    }

    /** private class to maintain pairs of context, client, and UserEventRepository */
    private class UserEventListenerTuple
    {

        ResourceClient m_client;
        MainXletContext m_context;
        UserEventListener m_listener;
        UserEventRepository m_userEvents;

        UserEventListenerTuple(UserEventListener listener, ResourceClient client, UserEventRepository userEvents)
        {
            m_context = MainXletContext.getCurrentContext();
            m_listener = listener;
            m_client = client;
            m_userEvents = userEvents.getNewInstance();
        }
    }

    private class BDJAWTKeyEventObject implements BDJUserEventObject
    {

        private Component m_comp;
        private UserEvent m_userEvent;

        public BDJAWTKeyEventObject(Component source, UserEvent userEvent)
        {
            m_comp = source;
            m_userEvent = userEvent;
        }

        public void callEvent()
        {
            if (DEBUG)
            {
                BDJTrace.info("Process<AWTKeyEvent>:KeyType(" + m_userEvent.getTypeName() + "),"
                        + "KeyCode(" + m_userEvent.getCode() + "),"
                        + "ListenerClass(" + m_comp.getClass().getName() + ")");
            }
            com.cl.bdj.event.EventManager.getInstance().processKeyEvent(m_comp, m_userEvent);
        }

        public void release()
        {
            m_userEvent = null;
            m_comp = null;
        }
    }

    private class BDJUserKeyEventObject implements BDJUserEventObject
    {

        private UserEvent m_userEvent;
        private UserEventListener m_userEventListener;

        public BDJUserKeyEventObject(UserEventListener l, UserEvent userEvent)
        {
            m_userEventListener = l;
            m_userEvent = userEvent;
        }

        public void callEvent()
        {
            if (DEBUG)
            {
                BDJTrace.info("Process<UserKeyEvent>:KeyType(" + m_userEvent.getTypeName() + "),"
                        + "KeyCode(" + m_userEvent.getCode() + "),"
                        + "ListenerClass(" + m_userEventListener.getClass().getName() + ")");
            }
            m_userEventListener.userEventReceived(m_userEvent);
        }

        public void release()
        {
            m_userEvent = null;
            m_userEventListener = null;
        }
    }

    private void fireResourceStatusEvent(ResourceStatusEvent r)
    {

        Iterator i = m_resourceStatusListeners.iterator();
        while (i.hasNext())
        {
            ResourceStatusListener listener = (ResourceStatusListener) i.next();

            listener.statusChanged(r);
        }
    }

    /**
     * Returns the key code for the user event.
     * Returns 0 for key typed event to which no key code is assigned.
     *
     * @param ue the user event
     *
     */
    private int getKeyCode(UserEvent ue)
    {
        switch (ue.getType())
        {
            case java.awt.event.KeyEvent.KEY_TYPED:
                char ch = ue.getKeyChar();
                if ('a' <= ch && ch <= 'z')
                {
                    return java.awt.event.KeyEvent.VK_A + (ch - 'a');
                }
                else if ('A' <= ch && ch <= 'Z')
                {
                    return java.awt.event.KeyEvent.VK_A + (ch - 'A');
                }
                else if ('0' <= ch && ch <= '9')
                {
                    return java.awt.event.KeyEvent.VK_0 + (ch - '0');
                }
                else
                {
                    return 0;
                }
            case java.awt.event.KeyEvent.KEY_PRESSED:
            case java.awt.event.KeyEvent.KEY_RELEASED:
                if (ue.getModifiers() != 0)
                {
                    return 0;
                }
                else
                {
                    return ue.getCode();
                }
            default:
                BDJAssert.doAssert(false);
                return 0;
        }
    }

    private HScene getOwnerScene(Component listener)
    {
        Container c = null;
        if (listener instanceof Container)
        {
            c = (Container) listener;
        }
        else if (listener != null)
        {
            c = listener.getParent();
        }
        while (c != null)
        {
            if (c instanceof HScene)
            {
                return (HScene) c;
            }
            c = c.getParent();
        }
        return null;
    }

    public synchronized void removeExclusiveAccessToAWTEvent(ResourceClient client)
    {
        MainXletContext currentContext = MainXletContext.getCurrentContext();

        Iterator i = m_exclusiveAWTEventListener.iterator();
        while (i.hasNext())
        {
            AWTEventListenerTuple tuple = (AWTEventListenerTuple) i.next();
            if (tuple.m_context != currentContext)
                continue;

            if (tuple.m_client != client)
                continue;

            i.remove();
            fireResourceStatusEvent(new UserEventAvailableEvent(tuple.m_userEvents));
        }

    }

    public void removeResourceStatusEventListener(ResourceStatusListener listener)
    {
        if (RegistryHelper.isTraceListener())
        {
            BDJTrace.info("Listener = " + listener);
        }
        m_resourceStatusListeners.remove(listener);

    }

    public synchronized void removeUserEventListener(UserEventListener listener)
    {
        if (RegistryHelper.isTraceListener())
        {
            BDJTrace.info("Listener = " + listener);
        }
        MainXletContext currentContext = MainXletContext.getCurrentContext();

        Iterator i = m_sharedUserEventListener.iterator();
        while (i.hasNext())
        {
            UserEventListenerTuple tuple = (UserEventListenerTuple) i.next();
            if (tuple.m_context != currentContext)
                continue;

            if (tuple.m_listener != listener)
                continue;

            i.remove();
        }

        i = m_exclusiveUserEventListener.iterator();
        while (i.hasNext())
        {
            UserEventListenerTuple tuple = (UserEventListenerTuple) i.next();
            if (tuple.m_context != currentContext)
                continue;

            if (tuple.m_listener != listener)
                continue;

            i.remove();
            fireResourceStatusEvent(new UserEventAvailableEvent(tuple.m_userEvents));
        }
    }

    /** This is to store all listeners to be shared */
    private LinkedList m_sharedUserEventListener;
    /** This is to store all listeners to be notified */
    private LinkedList m_resourceStatusListeners;
    /** This is to store all exclusive listeners from AWT events */
    private LinkedList m_exclusiveAWTEventListener;
    /** This is to store all exclusive listeners from User events */
    private LinkedList m_exclusiveUserEventListener;
    /**
     * To make sure current UserEvent's time stamp is different from previous UserEvent's time stamp.
     * When current UserEvent's time stamp is the same as previous one's, just add 1 for it.
     */
    private long m_previousTime = -1;

}

/*
 * Holds the action state of an HVisible that implements HActionable: a command string, a sound and
 * a multicast listener chain. processHActionEvent checks the event ID and that the event source
 * and the component share one xlet context. It then runs the listeners directly on the calling
 * thread through ActionableEventObject. While the listeners run, the target's interaction state
 * carries an extra bit, set and cleared through a reflected setInteractionState method that the
 * static initializer looks up once.
 */
package com.cl.bdj.ui.helper;

import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.event.BDJUserEventObject;
import com.cl.bdj.util.BDJTrace;

import java.awt.Component;
import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedAction;

import org.havi.ui.HActionable;
import org.havi.ui.HEventMulticaster;
import org.havi.ui.HPrivateInterface;
import org.havi.ui.HSound;
import org.havi.ui.HVisible;
import org.havi.ui.event.HActionEvent;
import org.havi.ui.event.HActionListener;

public class HActionableHelper{
    
    private static Method m_setInteractionState = null;
    
    /**
     * Throws IllegalArgumentException for components that do not implement HActionable.
     */
    public HActionableHelper(HVisible component){
        if (!(component instanceof HActionable))
            throw new IllegalArgumentException(
                    "component do not have HActionable interface");
        m_component = component;
    }
    
    public void addHActionListener(HActionListener listener){
        // Null listeners are ignored here and in removeHActionListener rather than passed to the
        // multicaster.
        if (listener == null){
            return;
        }
        m_actionListener = HEventMulticaster.add(m_actionListener,
            listener);
    }
    
    public String getActionCommand(){
        return m_actionCommand;
    }
    
    public HSound getActionSound(){
        return m_actionSound;
    }
    
    public void processHActionEvent(HActionEvent event,
            HActionable actionable){
        // 1001 is the AWT action-performed event ID; any other ID throws instead of being dropped.
        if (event.getID() != 1001){
            throw new IllegalArgumentException("unknown event ID");
        }
        // With no listeners nothing is dispatched, and the interaction state is left untouched.
        if (m_actionListener == null){
            return;
        }
        Component component = (Component) event.getSource();
        if (component == null){
            return;
        }
        // The event is dispatched only when the source's context is known and is the same object
        // as the context of this helper's component; a mismatch or an unknown source context is
        // traced and dropped.
        MainXletContext ctx1 = HPrivateInterface.getComponentXletContext(component);
        MainXletContext ctx2 = HPrivateInterface.getComponentXletContext(m_component);
        if (ctx1 == null || ctx1 != ctx2){
            BDJTrace.trace("wrong context, HActionEvent ignored");
            return;
        }
        
        // The event object runs immediately on this thread instead of being posted to a queue, and
        // is released afterwards to drop its references.
        ActionableEventObject eventObject = new ActionableEventObject(event, actionable);
        eventObject.callEvent();
        eventObject.release();
    }
    
    public void removeHActionListener(HActionListener listener){
        if (listener == null)
            return;
        m_actionListener = HEventMulticaster.remove(m_actionListener,
            listener);
    }
    
    public void setActionCommand(String command){
        m_actionCommand = command;
    }
    
    public void setActionSound(HSound sound){
        m_actionSound = sound;
    }
    
    /**
     * Dispatches one action event: it marks the target, runs the listeners, plays the action sound
     * if one is set, then restores the state.
     */
    private class ActionableEventObject implements BDJUserEventObject{
        
        public ActionableEventObject(HActionEvent event, HActionable target){
            m_event = event;
            m_target = target;
        }
        
        public void callEvent(){
            // Targets that are not HVisible get no notification at all.
            if (m_target instanceof HVisible) {
                try{
                    int state = ((HVisible)m_target).getInteractionState();
                    // set the actioned state bit while listeners run
                    state |= 2;
                    m_setInteractionState.invoke(m_target, new Integer(state));
                    
                    // For one specific main class name, the listener chain is invoked while
                    // holding its monitor; every other context calls it without locking.
                    if (MainXletContext.getCurrentContext().getMainClassname().equals(
                        "com.sony.bdtest.ctl.TestResult"))
                    {
                        synchronized(m_actionListener)
                        {
                            m_actionListener.actionPerformed(m_event);
                        }
                    }
                    else
                    {
                        m_actionListener.actionPerformed(m_event);
                    }
                    
                    if (m_actionSound != null)
                        m_actionSound.play();
                    
                    state ^= 2;
                    m_setInteractionState.invoke(m_target, new Integer(state));
                    
                } catch (Exception ex){
                    // Exceptions from the reflective calls, the listeners or the sound are printed
                    // and not rethrown.
                    ex.printStackTrace();
                }
            }
        }
        public void release(){
            m_event = null;
            m_target = null;
        }
        HActionEvent m_event = null;
        HActionable m_target = null;
    }
    
    private String m_actionCommand;
    private HActionListener m_actionListener;
    private HSound m_actionSound;
    private HVisible m_component;
    
    /**
     * Cached Class object for HVisible, filled on first use by the static initializer.
     */
    static Class hVisibleClass;
    static {
        // Looks up HVisible.setInteractionState(int) once inside a privileged block and makes it
        // accessible so it can be invoked from this package; if the lookup fails, the stack trace
        // is printed and null is stored.
        m_setInteractionState = (Method) AccessController.doPrivileged(
                new PrivilegedAction(){
                    
                    public Object run(){
                        try{
                            Class clazz = (hVisibleClass == null) ?
                                hVisibleClass = loadClass("org.havi.ui.HVisible")
                                                : hVisibleClass;
                            Method method = clazz.getDeclaredMethod(
                                "setInteractionState", new Class[] { int.class });
                            method.setAccessible(true);
                            return method;
                        } catch (Exception e){
                            e.printStackTrace();
                            return null;
                        }
                        
                    }
                    
                });
    }
    /**
     * Turns a checked ClassNotFoundException into NoClassDefFoundError, so the caller needs no
     * catch.
     */
    static Class loadClass(String classname){
        Class cls;
        try{
            cls = Class.forName(classname);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
        return cls;
    }
}

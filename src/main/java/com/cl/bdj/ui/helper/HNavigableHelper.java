/*
 * Holds the navigation and focus behavior of one HVisible that must also be HNavigable: a
 * key-code-to-target map, focus sounds and a chain of focus listeners. processHFocusEventHelper
 * computes the component's new interaction state from a focus event. For gained or lost focus it
 * also queues the event on an Xlet context's event queue when listeners exist. The queued
 * HFocusEventObject later plays the sound and notifies the listeners.
 */
package com.cl.bdj.ui.helper;

import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.event.BDJUserEventObject;
import com.cl.bdj.util.BDJTrace;

import java.awt.Component;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.havi.ui.HEventMulticaster;
import org.havi.ui.HNavigable;
import org.havi.ui.HPrivateInterface;
import org.havi.ui.HSound;
import org.havi.ui.HVisible;
import org.havi.ui.event.HFocusEvent;
import org.havi.ui.event.HFocusListener;

public class HNavigableHelper 
{

	private final HVisible				m_component;
	/**
	 * Keys are Integer key codes and values are HNavigable targets; a null target is stored too,
	 * so its key still appears in getNavigationKeys while getMove returns null for it.
	 */
	private Map 						m_navigationMap;
	/**
	 * Null until the first listener is added; HEventMulticaster.add and remove fold several
	 * listeners into this one reference.
	 */
	private HFocusListener				m_focusListener;
	private HSound						m_gainFocusSound;
	private HSound						m_lostFocusSound;	
	
	public HNavigableHelper(HVisible hvisible)
	{
		if(!(hvisible instanceof HNavigable))
			throw new IllegalArgumentException("component do not have HNavigable interface");
		m_component = hvisible;
		m_navigationMap = new HashMap();
		m_gainFocusSound = null;
		m_lostFocusSound = null;
	}
	
	 public void addHFocusListener(HFocusListener hfocuslistener)
	 {
		 m_focusListener = HEventMulticaster.add(m_focusListener, hfocuslistener);
	 }
	
	 public HSound getGainFocusSound()
	 {
		 return m_gainFocusSound;
	 }
	 
	 public HSound getLoseFocusSound()
	 {
		 return m_lostFocusSound;
	 }
	 
	 public HNavigable getMove(int i)
	 {	
		 return (HNavigable)m_navigationMap.get(new Integer(i));
	 }
	 
	 public int[] getNavigationKeys()
	 {
		 Set set = m_navigationMap.keySet();
		 int keyCodes[] = null;
		 // Returns null, not an empty array, when no moves are set; otherwise the order follows
		 // HashMap iteration and is unspecified.
		 if(set.isEmpty())
			 return keyCodes;
		 keyCodes = new int[set.size()];
		 Iterator iterator = set.iterator();
		 int i = 0;
		 while(iterator.hasNext())
		 {
			 keyCodes[i++] = ((Integer)iterator.next()).intValue(); 
		 }
		 
		 return keyCodes;
	 }
	 
	 public boolean isSelected()
	 {
	 	return m_component.hasFocus();
	 }
	 
	 /**
	  * Returns the new interaction state without applying it, so the caller must set it. Bit 0 is
	  * set on gain and cleared on loss: state 3 with FOCUS_LOST gives 2. Any ID other than the
	  * three handled throws.
	  */
	 public int processHFocusEventHelper(HFocusEvent hfocusevent)
	 {
		 int i = hfocusevent.getID();
		 int j = m_component.getInteractionState();
		 switch(i)
		 {
		 // This ID only sets bit 0 and asks for focus; it posts no event.
		 case 2029:
			 j |= 1;
             m_component.requestFocus();
             break;
		 case 1004: //HFocusEvent.FOCUS_GAINED
			 j |= 1;
             postFocusEvent(hfocusevent);
             break;
		 case 1005: //HFocusEvent.FOCUS_LOST
			 j &= -2;
             postFocusEvent(hfocusevent);
             break;
		 default:
			 throw new IllegalArgumentException("HFocusEvent with unknown event ID");
		 }
		 
		 return j;
	 }
	 
	 public void removeHFocusListener(HFocusListener hfocuslistener)
	 {
		 m_focusListener = HEventMulticaster.remove(m_focusListener, hfocuslistener);
	 }
	     
	 public void setFocusTraversal(HNavigable hnavigable, HNavigable hnavigable1, HNavigable hnavigable2, HNavigable hnavigable3)
	 {
		 setMove(38, hnavigable); //KeyEvent.VK_UP
		 setMove(40, hnavigable1); //KeyEvent.VK_DOWN
		 setMove(37, hnavigable2); //KeyEvent.VK_LEFT
		 setMove(39, hnavigable3); //KeyEvent.VK_RIGHT
	 }
	 
	 public void setGainFocusSound(HSound hsound)
	 {
		 m_gainFocusSound = hsound;
	 }
	 
	 public void setLoseFocusSound(HSound hsound)
	 {
		 m_lostFocusSound = hsound;
	 }
	 
	 public void setMove(int i, HNavigable hnavigable)
	 {
		 m_navigationMap.put(new Integer(i), hnavigable);
	 }
	 
	 private void postFocusEvent(HFocusEvent hfocusevent)
	 {
		 // With no listener nothing is queued, so the focus sounds do not play either.
		 if(m_focusListener == null)
			 return;
		 // Listeners run later from an event queue, not in this call. If the source's context is
		 // missing or differs from the component's, the current context's queue is used instead,
		 // and with no current context the event is dropped.
		 Component component = (Component)hfocusevent.getSource();
		 if(component == null)
			 return;
		 MainXletContext context = HPrivateInterface.getComponentXletContext(component);
		 MainXletContext context_source = HPrivateInterface.getComponentXletContext(m_component);
		 if(context == null || context != context_source)
		 {
			 BDJTrace.trace("wrong context, HActionEvent ignored");
			 context = MainXletContext.getCurrentContext();
			 if(null == context)
				 return;
		 }
		 HFocusEventObject hFocusEventObj = new HFocusEventObject(hfocusevent);
		 context.getEventQueue().postEvent(hFocusEventObj);
	 }
	 
	 private class HFocusEventObject implements BDJUserEventObject
	 {
		 HFocusEvent m_event = null;
		 public HFocusEventObject(HFocusEvent hFocusEvent)
		 {
			 m_event = hFocusEvent;
		 }

		 public void callEvent()
		 {
			 // The sound plays before the listeners are told; the event reference is dropped
			 // afterwards so this object no longer holds it.
			 int id = m_event.getID();
			 if(id == HFocusEvent.FOCUS_GAINED)
			 {
				 if(m_gainFocusSound != null)
					 m_gainFocusSound.play();
				 m_focusListener.focusGained(m_event);
			 }
			 else if(id == HFocusEvent.FOCUS_LOST)
			 {
				 if(m_lostFocusSound != null)
					 m_lostFocusSound.play();
				 m_focusListener.focusLost(m_event);				 
			 }
			 else
			 {
				 BDJTrace.trace("unknown event type: " + m_event);
			 }
			 m_event = null;
		 }
		 
		 public void release()
		 {
			 m_event = null;
		 }
	 }
	 	 
}

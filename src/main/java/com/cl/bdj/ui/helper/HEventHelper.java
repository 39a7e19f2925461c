/*
 * Routes AWT events reaching a HAVi component to the handler interfaces that component implements.
 * For enabled components, key and mouse events go first to processHKeyEvent and processMouseEvent.
 * Action and focus events are then converted to their HAVi form and handed to the component, and
 * validInput filters typed characters by the component's input type. A true result means the event
 * was handled here; false leaves it to the caller.
 */
package com.cl.bdj.ui.helper;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import org.havi.ui.HActionInputPreferred;
import org.havi.ui.HActionable;
import org.havi.ui.HAdjustableLook;
import org.havi.ui.HComponent;
import org.havi.ui.HKeyboardInputPreferred;
import org.havi.ui.HNavigable;
import org.havi.ui.HNavigationInputPreferred;
import org.havi.ui.HVisible;
import org.havi.ui.event.HActionEvent;
import org.havi.ui.event.HFocusEvent;
import org.havi.ui.event.HKeyEvent;

public final class HEventHelper
{
	public static boolean processEvent(Component component, AWTEvent aevent)
    {
        if(component.isEnabled())
        {
            if(aevent instanceof HKeyEvent)
            {
                HKeyEvent hkeyevent = (HKeyEvent)aevent;
                
                if(processHKeyEvent(component, hkeyevent))
                    return true;
            }
            if(aevent instanceof MouseEvent)
            {
                MouseEvent mouseevent = (MouseEvent)aevent;
                
                if(processMouseEvent(component, mouseevent))
                    return true;
            }
        }
        // Runs even when the component is disabled; the new HActionEvent keeps the incoming ID but
        // takes its command from the component, not from the event.
        if((aevent instanceof ActionEvent) && (component instanceof HActionInputPreferred))
        {
            ActionEvent actionevent = (ActionEvent)aevent;
            HActionInputPreferred hactioninputpreferred = (HActionInputPreferred)component;
            HActionEvent haction = new HActionEvent(hactioninputpreferred, actionevent.getID(), hactioninputpreferred.getActionCommand());
            hactioninputpreferred.processHActionEvent(haction);
            return true;
        }
        // Tested before the plain focus branch, so an HFocusEvent is delivered as it is, whether
        // or not the component is enabled, and is never rewrapped.
        if((aevent instanceof HFocusEvent) && (component instanceof HNavigationInputPreferred))
        {
            HFocusEvent hfocusevent = (HFocusEvent)aevent;
            HNavigationInputPreferred hnavigationinputpreferred = (HNavigationInputPreferred)component;
            hnavigationinputpreferred.processHFocusEvent(hfocusevent);
            return true;
        }
        // Plain focus events reach only enabled components, rewrapped as an HFocusEvent with the
        // same source and ID.
        if(component.isEnabled() && (aevent instanceof FocusEvent) && (component instanceof HNavigationInputPreferred))
        {
            FocusEvent focusevent = (FocusEvent)aevent;
            HNavigationInputPreferred hnavigationinputpreferred1 = (HNavigationInputPreferred)component;
            HFocusEvent hfocusevent1 = new HFocusEvent((Component)focusevent.getSource(), focusevent.getID());
            hnavigationinputpreferred1.processHFocusEvent(hfocusevent1);
            return true;
        }
        return false;
    }

	private HEventHelper()
	{
	}
	
	/**
	 * Returns true only if focus moved or the keyboard handler received the event; firing an
	 * action on Enter does not by itself count as consumed.
	 */
	private static boolean processHKeyEvent(Component component, HKeyEvent hkeyevent)
	{
		 boolean consumed = false;
		 
		 if(hkeyevent.getID() == HKeyEvent.KEY_PRESSED)
		 {
			 if(component instanceof HNavigable)
			 {
				 // The target must be an HComponent or the cast throws; once focus moves the
				 // method returns at once, so keyboard handlers never see that press.
				 HComponent move = (HComponent)((HNavigable)component).getMove(hkeyevent.getKeyCode());
				 if(move != null)
				 {
					 move.requestFocus();
					 return true;
				 }
			 }
			 if(component instanceof HActionable)
			 {
				 HActionable hactionable = (HActionable)component;
				 // Leaves consumed false, so a component that is also keyboard-preferred still
				 // receives this press below.
				 if(hkeyevent.getKeyCode() == KeyEvent.VK_ENTER)
				 {
					 HActionEvent hActionEvent = 
						 new HActionEvent(hactionable,HActionEvent.ACTION_PERFORMED, hactionable.getActionCommand());
					 hactionable.processHActionEvent(hActionEvent);
				 }
					 
			 }
		 }
		 if(component instanceof HKeyboardInputPreferred)
		 {
			 HKeyboardInputPreferred hkeyboardinputpreferred = (HKeyboardInputPreferred)component;
			 // Typed characters pass only if validInput accepts them; every press passes; releases
			 // never do and give false.
			 if((hkeyevent.getID() == HKeyEvent.KEY_TYPED) 
					 && validInput(hkeyboardinputpreferred, hkeyevent.getKeyChar()))
			 {
				 hkeyboardinputpreferred.processHKeyEvent(hkeyevent);
                    consumed = true; 
			 }
			 else if((hkeyevent).getID() == HKeyEvent.KEY_PRESSED)
			 {
				 hkeyboardinputpreferred.processHKeyEvent(hkeyevent); 
				 consumed = true;
			 }
		 }
		 return consumed;
	}
	
	private static boolean processMouseEvent(Component component, MouseEvent mouseEvent)
	{
		 boolean consumed = false;
		 
		 if((component instanceof HActionInputPreferred) 
				 && (mouseEvent.getID() == 500))
		 {
			 HActionInputPreferred hactioninputpreferred = (HActionInputPreferred)component;
			 // Focus is requested before the action fires.
			 if(component instanceof HNavigationInputPreferred)
				 component.requestFocus();
			 HActionEvent hAction = 
				 new HActionEvent(hactioninputpreferred, HActionEvent.ACTION_PERFORMED, hactioninputpreferred.getActionCommand());
			 hactioninputpreferred.processHActionEvent(hAction);
			 consumed = true;
		 }
		 else if((component instanceof HNavigationInputPreferred) 
				 && (mouseEvent.getID() == MouseEvent.MOUSE_CLICKED))
		 {
			 // Only navigable components that do not take actions reach here; they just take
			 // focus.
			 component.requestFocus();
			 consumed = true;
		 }
		 else if((component instanceof HVisible) 
				 && ((HVisible)component).getLook() instanceof HAdjustableLook) 
			 //need to check delegated state
		 {
			 
		 }
		  
		 return consumed;
	}

	/**
	 * Accepts the character if any enabled bit allows it: 4 any defined character, 2 letters, 1
	 * digits, 8 the getValidInput list. For example, type 9 with list {'-'} accepts '5' by the
	 * digit check and '-' by the list, but rejects 'a'.
	 */
	static boolean validInput(HKeyboardInputPreferred hkeyboardinputpreferred, char c)
    {
        int i = hkeyboardinputpreferred.getType();
        
        if((i & 4) != 0 && Character.isDefined(c))
            return true;
        if((i & 2) != 0 && Character.isLetter(c))
            return true;
        if((i & 1) != 0 && Character.isDigit(c))
            return true;
        char ac[] = hkeyboardinputpreferred.getValidInput();
        // A null list counts as empty, so bit 8 alone then accepts nothing.
        if((i & 8) != 0 && ac != null)
        {
            for(int j = 0; j < ac.length; j++)
                if(ac[j] == c)
                    return true;

        }
        return false;
    }

}

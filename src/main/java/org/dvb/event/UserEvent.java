package org.dvb.event;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.EventObject;

/**
 * This class is a wrapper for a user key event.
 */

public class UserEvent extends EventObject
{
    /** 
     * Family Identifier for Key Events.
     */
    public static final int UEF_KEY_EVENT = 1;
    /**
     * The type is always KEY_PRESSED, KEY_RELEASED or KEY_TYPED, and the family is always
     * UEF_KEY_EVENT. The constructor rejects anything else.
     */
    private int m_family;
    private int m_type;
    private int m_keyCode;
    private char m_keyChar;
    private long m_when;
    private int m_modifiers;

    /** Creates a key typed event for the given character. */
    public UserEvent(Object evtSource, int family, char keyChar, long when)
    {
        // Typed events carry key code 0 and no modifiers.
        this(evtSource, family, KeyEvent.KEY_TYPED, 0, keyChar, 0, when);
    }

    /** Creates a key event without an associated character. */
    public UserEvent(Object evtSource, int family, int type, int keyCode, int modifiers, long when)
    {
        // The character is set to KeyEvent.CHAR_UNDEFINED.
        this(evtSource, family, type, keyCode, KeyEvent.CHAR_UNDEFINED, modifiers, when);
    }
        
    // package visible to allow key chars to be given.
    UserEvent(Object evtSource, int family, int type, int keyCode, char keyChar, int modifiers, long when)
    {  
        // The EventObject constructor also throws IllegalArgumentException for a null source.
        super(evtSource);
        // Any other type or family throws IllegalArgumentException, so no event is ever built with
        // them.
        if (!(type == KeyEvent.KEY_PRESSED 
        		|| type == KeyEvent.KEY_RELEASED 
        		|| type == KeyEvent.KEY_TYPED))
            throw new IllegalArgumentException("invalid type");
        if (family != UserEvent.UEF_KEY_EVENT)
            throw new IllegalArgumentException("family != UEF_KEY_EVENT");
        m_family = family;
        m_type = type;
        m_keyCode = keyCode;
        m_keyChar = keyChar;
        m_modifiers = modifiers;
        m_when = when;
    }

    /**
     * The key code is fixed at 0. processKeyEvent uses this constructor for typed events that
     * carry modifiers.
     */
    UserEvent(Object evtSource, int family, int type, char keyChar, int modifiers, long when)
    {
    	this(evtSource, family, type, 0, keyChar, modifiers, when);
    }

    /**
     * Returns what the user event describes (e.g. state of a key).
     *
     * @return the event code
     */
    public int getCode()
    {
        return m_keyCode;
    }
    
    /**
     * Retrieves the event family associated with this user event.      
     *
     * @return the event family associated with this user event
     */
    public int getFamily()
    {
        return m_family;
    }
    
    /**
     * Returns the character associated with the key in this event.
     *
     * @return the Unicode character defined for this key event. If no valid character exists, then returns CHAR_UNDEFINED
     */
    public char getKeyChar()
    {
        return m_keyChar;
    }
    
    /**
     * Returns the modifier mask for this event. 
     *
     * @return the modifier mask of the user event
     */
    public int getModifiers()
    {
        return m_modifiers;
    }

    /** @return the type of the user event */
    public int getType()
    {
        return m_type;
    }

    /**
     * Returns the time stamp of this event.
     *
     * @return the time stamp of this user event
     */
    public long getWhen()
    {
        return m_when;
    }
    
    /**
     * Checks if the alt button is down during this event.
     *
     * @return true if alt is held down during this event, false otherwise
     */
    public boolean isAltDown()
    {
        // Tests the older InputEvent masks, so modifiers that hold only the *_DOWN_MASK bits read
        // as not down.
        return (m_modifiers & InputEvent.ALT_MASK) != 0;
    }

    /**
     * Checks if the control button is down during this event.
     *
     * @return true if control is held down during this event, false otherwise
     */
    public boolean isControlDown()
    {
        return (m_modifiers & InputEvent.CTRL_MASK) != 0;
    }

    /**
     * Checks if the meta button is down during this event.
     *
     * @return true if meta is held down during this event, false otherwise
     */
    public boolean isMetaDown()
    {
        return (m_modifiers & InputEvent.META_MASK) != 0;
    }
    
    /**
     * Checks if the shift button is down during this event.
     *
     * @return true if shift is held down during this event, false otherwise
     */
    public boolean isShiftDown()
    {
        return (m_modifiers & InputEvent.SHIFT_MASK) != 0;
    }    
    
    String getTypeName()
    {
        String ret;
        switch (m_type)
        {
            case KeyEvent.KEY_TYPED:
                ret = "KEY_TYPED";
                break;
            case KeyEvent.KEY_PRESSED:
                ret = "KEY_PRESSED";
                break;
            case KeyEvent.KEY_RELEASED:
                ret = "KEY_RELEASED";
                break;
            default:
                // Never reached, because the constructor accepts only the three types above.
                ret = m_type + "";
                break;
        }
        return ret;
    }

    private static final long serialVersionUID = -3702790175297848306L;    
}

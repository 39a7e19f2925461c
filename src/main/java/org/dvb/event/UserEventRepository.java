package org.dvb.event;

import java.awt.event.KeyEvent;
import java.lang.reflect.Constructor;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * A <code>UserEventRepository</code> is an object specifying the user input events a client is interested in receiving.
 * <P>
 * It is used to request especially user input events, using <code>EventManager</code>
 * 
 */


public class UserEventRepository extends RepositoryDescriptor
{
    /**
     * Holds UserEvent objects in insertion order. addUserEvent keeps at most one entry per family,
     * type and code (plus key char for KEY_TYPED), so that path never adds a duplicate.
     */
    private java.util.LinkedList m_userEvents; // LinkedList of UserEvents
    
    /**
     * Creates a new <code>UserEventRepository</code> instance.
     *
     * @param name Name for this repository object.
     */
    public UserEventRepository( String name )
    {
        // The client starts out null. Only the copy constructor takes a client over from another
        // repository.
        super( name, null );
        m_userEvents = new java.util.LinkedList();
    }

    /**
     * Adds all arrow key-related <code>UserEvent</code>s to this repository. 
     * <P>
     * The following are the arrow keys added: VK_UP, VK_DOWN, VK_LEFT, VK_RIGHT.
     * <P>
     * The reference implementation to adds UserEvent objects which have KEY_PRESSED and KEY_RELEASED.
     * <P>
     * The reference implementation <em>does not add</em> KEY_TYPED UserEvent objects.
     *
     * @see KeyEvent
     */
    public  void addAllArrowKeys()
    {
        addKeyCode(KeyEvent.VK_UP);
        addKeyCode(KeyEvent.VK_DOWN);
        addKeyCode(KeyEvent.VK_LEFT);
        addKeyCode(KeyEvent.VK_RIGHT);
    }

    /**
     * Adds all colour key-related UserEvents to this repository.
     * <P>
     * The following are the colour keys added: VK_COLORED_KEY_0, VK_COLORED_KEY_1, VK_COLORED_KEY_2,
     * VK_COLORED_KEY_3, VK_COLORED_KEY_4, VK_COLORED_KEY_5.
     * <P>
     * The reference implementation to adds UserEvent objects which have KEY_PRESSED and KEY_RELEASED.
     * <P>
     * The reference implementation <em>does not add</em> KEY_TYPED UserEvent objects.
     *
     * @see KeyEvent
     */
    public  void addAllColourKeys()
    {
        // key codes of VK_COLORED_KEY_0 .. VK_COLORED_KEY_5
        addKeyCode(403);
        addKeyCode(404);
        addKeyCode(405);
        addKeyCode(406);
        addKeyCode(407);
        addKeyCode(408);
    }

    /**
     * Adds all numeric keys-related UserEvents to this repository.
     * <P>
     * The following are the numeric keys added: VK_0, VK_1, VK_2, VK_3, VK_4, VK_5, VK_6, VK_7, VK_8, VK_9.
     * <P>
     * The reference implementation <em>does not add</em> KEY_TYPED UserEvent objects.
     *
     */
    public void addAllNumericKeys()
    {
        addKeyCode(KeyEvent.VK_0);
        addKeyCode(KeyEvent.VK_1);
        addKeyCode(KeyEvent.VK_2);
        addKeyCode(KeyEvent.VK_3);
        addKeyCode(KeyEvent.VK_4);
        addKeyCode(KeyEvent.VK_5);
        addKeyCode(KeyEvent.VK_6);
        addKeyCode(KeyEvent.VK_7);
        addKeyCode(KeyEvent.VK_8);
        addKeyCode(KeyEvent.VK_9);
    }

    /**
     * Adds the UserEvents specified by the given code.
     * <P>
     * For example, if VK_0 is specified, then UserEvent objects of (KEY_PRESS and VK_0) 
     * and (KEY_RELEASE and VK_0) are added.
     *
     * @param code An integer that specifies which key codes to add (e.g., KeyEvent.VK_0).
     *
     * @see KeyEvent
     */
    public void addKey( int code )
    {
        // Adds one KEY_PRESSED and one KEY_RELEASED event for the code, and never a KEY_TYPED one.
        addKeyCode(code);
    }

    /**
     * Adds the given <code>UserEvent</code> object to this repository.
     * <P>
     * If the specified UserEvent object already exists, then it will simply return.
     *
     * @param evt The UserEvent to add.
     *
     * @see UserEvent
     */
    public void addUserEvent( UserEvent evt )
    {
        // Duplicates are found with contains, not equals, so a different object matching on
        // family, type and code is skipped.
        if( contains(evt) == true ) return;
        
        m_userEvents.add(evt);
    }

    /**
     * Returns the array of underlying <code>UserEvent</code> objects.
     *
     * @return A <code>UserEvent</code> array. 
     *
     * @see UserEvent
     */
    public UserEvent[] getUserEvent()
    {
        // A fresh array is built on every call, so changing it leaves the repository as it was. An
        // empty repository gives a zero-length array.
        UserEvent[] temp = new UserEvent[m_userEvents.size()];
        Iterator it = m_userEvents.iterator();
        for( int i=0 ; it.hasNext() ; )
            temp[i++] = (UserEvent) it.next();
        
        return temp;
    }
    
    /**
     * Removes all arrow key-related <code>UserEvent</code>s from this <code>UserEventRepository</code>.
     *
     * @see #addAllArrowKeys
     */
    public void removeAllArrowKeys()
    {
        removeKey(KeyEvent.VK_UP);
        removeKey(KeyEvent.VK_DOWN);
        removeKey(KeyEvent.VK_LEFT);
        removeKey(KeyEvent.VK_RIGHT);
    }

    /**
     * Removes all colour key-related <code>UserEvent</code>s from this <code>UserEventRepository</code>.
     *
     * @see #addAllColourKeys
     */
    public void removeAllColourKeys()
    {
        // key codes of VK_COLORED_KEY_0 .. VK_COLORED_KEY_5
        removeKey(403);
        removeKey(404);
        removeKey(405);
        removeKey(406);
        removeKey(407);
        removeKey(408);
    }

    /**
     * Removes all numeric key-related <code>UserEvent</code>s from this <code>UserEventRepository</code>.
     *
     * @see #addAllNumericKeys
     */
    public void removeAllNumericKeys()
    {
        removeKey(KeyEvent.VK_0);
        removeKey(KeyEvent.VK_1);
        removeKey(KeyEvent.VK_2);
        removeKey(KeyEvent.VK_3);
        removeKey(KeyEvent.VK_4);
        removeKey(KeyEvent.VK_5);
        removeKey(KeyEvent.VK_6);
        removeKey(KeyEvent.VK_7);
        removeKey(KeyEvent.VK_8);
        removeKey(KeyEvent.VK_9);
    }
    
    /**
     * Removes the given key from this <code>UserEventRepository</code>.
     *
     * @param code Specifies the code from which to remove the associated <code>UserEvent</code> from.
     *
     * @see #addKey
     */
    public void removeKey( int code )
    {
        for( Iterator it = m_userEvents.iterator() ; it.hasNext() ; )
        {
            // Drops every event with this code whatever its type, so the pressed and released
            // entries go together, along with any KEY_TYPED entry for the code.
            if( ((UserEvent) it.next()).getCode() == code )
                it.remove();
        }
    }

    /**
     * Removes the given <code>UserEvent</code> from this <code>UserEventRepository</code>.
     *
     * @param evt The UserEvent to remove from the current repository.
     *
     * @see UserEvent
     */
    public void removeUserEvent( UserEvent evt )
    {
        // Uses the list's own remove, which matches with equals rather than the field comparison
        // in contains, and removes only the first match.
        m_userEvents.remove(evt);
    }

    //
    // private methods handling add Key codes
    //
    private void addKeyCode( int code )
    {
        // family 1 is the key event family
        addUserEvent(new UserEvent( this, 1, KeyEvent.KEY_PRESSED,
                                   code , 0, (long) -1));
        addUserEvent(new UserEvent( this, 1, KeyEvent.KEY_RELEASED,
                                   code , 0, (long) -1));
    }
    
    /**
     * Parameter type of the copy constructor, looked up on the first call to getNewInstance and
     * kept afterwards.
     */
    static Class userEventRepositoryClass;

    // creates a copy of this repository through the copy constructor, with privileges
    protected UserEventRepository getNewInstance()
    {
        // Looks up the copy constructor on getClass(), so a subclass needs its own constructor
        // taking a UserEventRepository. Otherwise the stack trace is printed and null is returned.
        return (UserEventRepository) AccessController.doPrivileged( 
            new PrivilegedAction()
            {
                public Object run()
                {
                    try
                    {
                        Constructor cons = (UserEventRepository.this.getClass().getDeclaredConstructor(new Class[]
                            { userEventRepositoryClass == null ? (userEventRepositoryClass = classForName("org.dvb.event.UserEventRepository")): userEventRepositoryClass} ));
                        // Needed because the copy constructor is protected and may be declared in
                        // a subclass from another package. The surrounding doPrivileged lets this
                        // call pass the permission check.
                        cons.setAccessible(true);
                        return (UserEventRepository) cons.newInstance(new Object[]{UserEventRepository.this});
                    }
                    catch( Exception e )
                    {
                        e.printStackTrace();
                    }
                    
                    return null;
                }
            });
    }

    /**
     * Copies name and client. The event list is a shallow clone: adds and removes on one
     * repository do not reach the other, but both share the same UserEvent objects.
     */
    protected UserEventRepository( UserEventRepository rep )
    {
        super( rep.getName(), rep.getClient() );
	    m_userEvents = (java.util.LinkedList) rep.m_userEvents.clone();
    }
    
    boolean contains( UserEvent evt )
    {
        for( java.util.Iterator it = m_userEvents.iterator() ; it.hasNext() ; )
        {
            UserEvent temp = (UserEvent) it.next();
            // A KEY_TYPED event must also match on key char. For every other type the char is
            // ignored.
            if( (temp.getFamily() == evt.getFamily()) && (temp.getType() == evt.getType() ) &&
                (temp.getCode() == evt.getCode()) &&
                (evt.getType() != KeyEvent.KEY_TYPED || temp.getKeyChar() == evt.getKeyChar()) )
                return true;
        }
        
        return false;
    }
    
    /**
     * Turns a missing class into an Error, so callers need not handle the checked exception.
     */
    static Class classForName(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }
}

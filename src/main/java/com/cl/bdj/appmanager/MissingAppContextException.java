package com.cl.bdj.appmanager;

import java.util.MissingResourceException;

/**
 * Thrown when the current thread has no related AppContext.
 */

class MissingAppContextException extends MissingResourceException {

    private static final long serialVersionUID = -8341311725154064897L;

    /**
     * Default constructor with loaded class and package names set.
     */
    public MissingAppContextException() {
        // Both the class name and the key are the AppContext class name, resolved once and cached
        // in acclass.
        super("Missing related AppContext for " + Thread.currentThread() + " of " +
            Thread.currentThread().getThreadGroup(),
            (acclass != null ? acclass : (acclass = classForName("sun.awt.AppContext"))).getName(),
            (acclass != null ? acclass : (acclass = classForName("sun.awt.AppContext"))).getName());
    }

    /**
     * Loads a <code>Class</code> by its name
     * @param className A fully qualified name of the class.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            // If the class is absent, constructing this exception throws NoClassDefFoundError
            // instead.
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    /**
     * The lazy-loaded <code>Class</code> object for the AppContext class
     */
    static Class acclass;
}

/*
 * Holds the mutable per-Xlet state shared by the lifecycle commands: class loader, main class, jar
 * roots, the Xlet instance and its context. transitionState starts at 2 and holds either a settled
 * state value or one of the TRANSITION_ constants (10 to 15) while a primitive step is running.
 */
package com.cl.bdj.appmanager;

import com.cl.bdj.jar.JarPath;

import javax.tv.xlet.Xlet;

import sun.awt.AppContext;

class XletRunnerContext {
    public static final int TRANSITION_LOADING     = 10;
    public static final int TRANSITION_INITITALING = 11;
    public static final int TRANSITION_STARTING    = 12;
    public static final int TRANSITION_RESUMING    = 13;
    public static final int TRANSITION_PAUSING     = 14;
    public static final int TRANSITION_DESTROYING  = 15;

    public AppContext       appContext         = null;
    public ClassLoader      classLoader        = null;
    public String           className          = null;
    public JarPath[]        classRoot          = null;
    public int              transitionState    = 2;
    public Xlet             xlet               = null;
    public MainXletContext  xletContext        = null;

    /**
     * Resources registered for the AppContext are disposed before the AppContext itself.
     * appContext must be non-null here, because it is dereferenced without a check.
     */
    public void release() {
        BDJResourceRegistry.dispose(appContext);
        appContext.dispose();
        xlet        = null;
        xletContext = null;
        // Only a BDJClassLoader gets an explicit release; any other loader is just dereferenced.
        if (null != classLoader && classLoader instanceof BDJClassLoader) {
            ((BDJClassLoader) classLoader).release();
        }
        classLoader = null;
        classRoot   = null;
        className   = null;
    }

    public String toString() {
        return new StringBuffer().append("XletRunnerContext<")
                   .append(className).append(">").toString();
    }
}

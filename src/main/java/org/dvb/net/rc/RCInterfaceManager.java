/*
 * Hands out return-channel interfaces as a single shared resource server. getInstance creates the
 * one instance lazily under a static lock. Every getInterface overload ignores its argument and
 * builds a fresh RCInterface. The listener registration methods only trace the listener and keep
 * nothing, so no resource status events are delivered through them.
 */
package org.dvb.net.rc;

import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.util.BDJTrace;

import java.net.InetAddress;
import java.net.Socket;
import java.net.URLConnection;

import org.davic.resources.ResourceServer;
import org.davic.resources.ResourceStatusListener;

public class RCInterfaceManager implements ResourceServer
{
    /**
     * Lock object that guards the lazy creation of s_instance, so two first callers cannot each
     * build their own instance.
     */
    private static Object InstanceLock = new Object();
    private static RCInterfaceManager s_instance = null;

    /**
     * The null check and the assignment both run inside the lock, so only the first call
     * constructs the manager and later calls return that same object.
     */
    public static RCInterfaceManager getInstance()
    {
        synchronized (InstanceLock)
        {
            if (null == s_instance)
            {
                s_instance = new RCInterfaceManager();
            }
        }
        return s_instance;
    }

    /**
     * Package-private, so code outside this package obtains the manager only through getInstance.
     */
    RCInterfaceManager()
    {}

    public void addResourceStatusEventListener(ResourceStatusListener listener)
    {
        if (RegistryHelper.isTraceListener())
        {
            BDJTrace.info("Listener = " + listener);
        }
    }

    /**
     * The address is not consulted, and each call returns a new object, so two calls never return
     * the same instance.
     */
    public RCInterface getInterface(InetAddress address)
    {
        return new RCInterface();
    }

    public RCInterface getInterface(Socket socket)
    {
        return new RCInterface();
    }

    public RCInterface getInterface(URLConnection urlconnection)
    {
        return new RCInterface();
    }

    /**
     * Always a one-element array holding a newly built RCInterface.
     */
    public RCInterface[] getInterfaces()
    {
        return new RCInterface[] { new RCInterface() };
    }

    public void removeResourceStatusEventListener(
            ResourceStatusListener listener)
    {
        if (RegistryHelper.isTraceListener())
        {
            BDJTrace.info("Listener = " + listener);
        }
    }
}

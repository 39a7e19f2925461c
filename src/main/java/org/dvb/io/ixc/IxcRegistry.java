/*
 * Static front for a registry of Remote objects keyed by String name: each method passes its
 * arguments, including the caller's XletContext, unchanged to the shared IxcRegistryImpl instance.
 */
package org.dvb.io.ixc;

import com.cl.bdj.appmanager.IxcRegistryImpl;

import java.rmi.AlreadyBoundException;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;

import javax.tv.xlet.XletContext;

//
// This class passes the XletContext of the application to the actual implementation.
//
public class IxcRegistry
{
	/**
	 * Protected, so only subclasses can create an instance; callers use the static methods.
	 */
	protected IxcRegistry() {};
    
    public static void bind(XletContext xletcontext, String s, Remote remote) throws AlreadyBoundException
    {
        // The instance is fetched again on every call rather than held in a field.
        IxcRegistryImpl.getInstance().bind(xletcontext, s, remote);
    }
    
    public static String[] list(XletContext xletcontext)
    {
        return IxcRegistryImpl.getInstance().list(xletcontext);
    }
    
    public static Remote lookup(XletContext xletcontext, String s)
        throws NotBoundException, RemoteException
    {
        return IxcRegistryImpl.getInstance().lookup(xletcontext, s);
    }
    
    public static void rebind(XletContext xletcontext, String s, Remote remote)
    {
        // Unlike bind, declares no checked exception, so no AlreadyBoundException can surface
        // here.
        IxcRegistryImpl.getInstance().rebind(xletcontext, s, remote);
    }
    
    public static void unbind(XletContext xletcontext, String s) throws NotBoundException
    {
        IxcRegistryImpl.getInstance().unbind(xletcontext, s);
    }
}

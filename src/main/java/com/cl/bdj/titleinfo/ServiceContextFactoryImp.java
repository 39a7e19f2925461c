package com.cl.bdj.titleinfo;

import com.cl.bdj.appmanager.BDJAppManager;
import com.cl.bdj.appmanager.MainXletContext;

import javax.tv.service.selection.InsufficientResourcesException;
import javax.tv.service.selection.ServiceContext;
import javax.tv.service.selection.ServiceContextException;
import javax.tv.service.selection.ServiceContextFactory;
import javax.tv.service.selection.ServiceContextPermission;
import javax.tv.xlet.XletContext;

/**
 * This class is to implement the abstract class ServiceContextFactory. In this implementation
 * there's only one ServiceContext to be available at any time.
 */
public class ServiceContextFactoryImp extends ServiceContextFactory
{

    /**
     * A single slot: the factory never holds more than one ServiceContext.
     */
    private ServiceContext[] m_serviceContextList = new ServiceContext[1];

    /**
     * constructor
     */
    public ServiceContextFactoryImp()
    {
        // A context exists from construction, so getServiceContext can return it before any
        // createServiceContext call.
        m_serviceContextList[0] = new TitleSelectionImp();
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.tv.service.selection.ServiceContextFactory#createServiceContext()
     */
    public ServiceContext createServiceContext() throws InsufficientResourcesException, SecurityException
    {
        // check the permission of creating the ServiceContext
        System.getSecurityManager().checkPermission(new ServiceContextPermission("create", "own"));
        // only one ServiceContext is available. Create ServiceContext succeeded
        // only when the Title Selection ServiceContext has already destroyed.
        if (BDJAppManager.getInstance().getTitleSelectState() == 4)
        {
            // The new context replaces the old one in the slot, so later lookups return it.
            m_serviceContextList[0] = new TitleSelectionImp();
            // After this the state is no longer 4, so a second create throws
            // InsufficientResourcesException until the state returns to 4.
            BDJAppManager.getInstance().setTitleSelectState(1);
            return m_serviceContextList[0];
        }
        throw new InsufficientResourcesException("there shall be only one ServiceContext");
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.tv.service.selection.ServiceContextFactory#getServiceContext(javax.tv.xlet.XletContext)
     */
    public ServiceContext getServiceContext(XletContext xcontext)
            throws SecurityException, ServiceContextException
    {
        if (null == xcontext)
            throw new NullPointerException();
        if (!(xcontext instanceof MainXletContext))
            throw new ServiceContextException("not a correct XletContext");
        // Unlike getServiceContexts, a denied permission propagates here as SecurityException.
        System.getSecurityManager().checkPermission(new ServiceContextPermission("access", "own"));
        // After destruction the lookup yields null rather than throwing.
        if (BDJAppManager.getInstance().getTitleSelectState() == 4)
            return null;
        else return m_serviceContextList[0];
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.tv.service.selection.ServiceContextFactory#getServiceContexts()
     */
    public ServiceContext[] getServiceContexts()
    {
        try
        {
            System.getSecurityManager().checkPermission(new ServiceContextPermission("access", "own"));
            if (BDJAppManager.getInstance().getTitleSelectState() == 4)
                return new ServiceContext[0];
            return m_serviceContextList;
        }
        catch (SecurityException se)
        {
            // without the access permission no ServiceContext is visible
        }
        return new ServiceContext[0];
    }
}

/*
 * Lazily created singleton factory for service contexts: the first getInstance call builds a
 * ServiceContextFactoryImp and every later call returns that same object.
 */
package javax.tv.service.selection;

import javax.tv.xlet.XletContext;

import com.cl.bdj.titleinfo.ServiceContextFactoryImp;

public abstract class ServiceContextFactory {
    /**
     * Null until the first getInstance call; after that it is never reassigned.
     */
    private static ServiceContextFactory s_instance;

    protected ServiceContextFactory() {
    }

    /**
     * @return the platform's one ServiceContextFactoryImp.
     */
    public static synchronized ServiceContextFactory getInstance() {
        // The method is synchronized on the class, so concurrent first calls still create only one
        // instance.
        if (s_instance == null) {
            s_instance = new ServiceContextFactoryImp();
        }
        return s_instance;
    }

    public abstract ServiceContext createServiceContext() throws InsufficientResourcesException, SecurityException;

    public abstract ServiceContext getServiceContext(XletContext ctx) throws SecurityException, ServiceContextException;

    public abstract ServiceContext[] getServiceContexts();
}

/*
 * Pairs a repository name with the resource client given at construction and returns both
 * unchanged through getters.
 */
package org.dvb.event;

import org.davic.resources.ResourceClient;
import org.davic.resources.ResourceProxy;

public class RepositoryDescriptor implements ResourceProxy {
    
    private ResourceClient m_client;
    private String m_repositoryName;
   
    /**
     * Protected, so only this package or subclasses create descriptors; neither argument is
     * checked for null.
     */
    protected RepositoryDescriptor(String repositoryName, ResourceClient client) {
        m_repositoryName = repositoryName;
        m_client = client;
    }

    public ResourceClient getClient() {
        return m_client;
    }
   
    public String getName() {
        return m_repositoryName;
    }

}

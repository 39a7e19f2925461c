/*
 * Holds one pending SI request: the requestor, a BDLocator and a type code. Each constructor
 * queues the request with the SIManagerImp returned by SIManager.createInstance, whose monitor
 * thread later reads the locator and type and calls notifySuccess or notifyFailure, which forward
 * to the requestor.
 */
package com.cl.bdj.titleinfo;

import com.cl.bdj.util.BDJTrace;

import javax.tv.service.SIManager;
import javax.tv.service.SIRequest;
import javax.tv.service.SIRequestFailureType;
import javax.tv.service.SIRequestor;
import javax.tv.service.SIRetrievable;

import org.bluray.net.BDLocator;
import org.davic.net.InvalidLocatorException;

public class SIRequestImp implements SIRequest {
    
    /**
     * Type codes dispatched in SIManagerImp.processRequest; REQ_GENERAL is answered like a title
     * details lookup.
     */
    public static final int REQ_GENERAL = 0;
    public static final int REQ_PROGRAM_EVENT = 5;
    public static final int REQ_SERVICE_COMPONENT = 3;
    public static final int REQ_SERVICE_DESCRIPTION = 4;
    public static final int REQ_SIElEMENT = 1;
    private SIRequestor m_oSIRequestor = null;
    private BDLocator m_RequestLocator = null;
    private int m_RequestType = -1;

    /**
     * Queues itself inside the constructor, so the monitor thread may answer the request before
     * the caller has received it.
     */
    public SIRequestImp(SIRequestor requestor, BDLocator locator, int requesttype) {
        this.m_oSIRequestor = requestor;
        this.m_RequestType = requesttype;
        this.m_RequestLocator = locator;
        ((SIManagerImp) SIManager.createInstance()).addRequest(this);
    }

    public SIRequestImp(SIRequestor requestor, int titlenumber, int requesttype) {
        this.m_oSIRequestor = requestor;
        this.m_RequestType = requesttype;
        try {
            this.m_RequestLocator = new BDLocator("bd://" + Integer.toHexString(titlenumber));
            ((SIManagerImp) SIManager.createInstance()).addRequest(this);
        } catch (InvalidLocatorException oException) {
            BDJTrace.printStack(oException.getStackTrace());
        }
    }

    /**
     * Succeeds only while the request is still queued; see SIManagerImp.cancelRequest.
     */
    public boolean cancel() {
        return ((SIManagerImp) SIManager.createInstance()).cancelRequest(this);
    }

    public BDLocator getRequestLocator() {
        return this.m_RequestLocator;
    }

    public int getRequestType() {
        return this.m_RequestType;
    }

    public void notifyFailure(SIRequestFailureType reason) {
        this.m_oSIRequestor.notifyFailure(reason);
    }

    public void notifySuccess(SIRetrievable[] result) {
        this.m_oSIRequestor.notifySuccess(result);
    }
}

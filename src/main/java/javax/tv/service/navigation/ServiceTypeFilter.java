package javax.tv.service.navigation;

import com.cl.bdj.titleinfo.TitleImp;

import javax.tv.service.Service;
import javax.tv.service.ServiceType;

import org.bluray.ti.TitleType;

/**
 * The ServiceTypeFilter class provides a ServiceFilter for selecting services
 * by ServiceType.
 */
public final class ServiceTypeFilter extends ServiceFilter {
    
    /**
     * Never null after construction.
     */
    private ServiceType m_oServiceType = null;
    
    /** 
     * Constructs a ServiceTypeFilter which filters to accept only
     * those Services whose ServiceType matches the given constant.
     * @param serviceType ServiceType
     */
    public ServiceTypeFilter(ServiceType serviceType) {
        // A null type is rejected here, so accept never compares against null.
        if (null == serviceType) {
            throw new NullPointerException();
        }
        m_oServiceType = serviceType;
    }

    /** Accepts only TitleImp services whose service type is the
     * filter value.
     * @return true if the service is accepted, false otherwise.
     */
    public boolean accept(Service service) {
        if (service == null) {
            throw new NullPointerException();
        }
        // Only titles can match. Any other Service is rejected.
        if (service instanceof TitleImp == false) {
            return false;
        }
        // Identity comparison, so only the very same type constant matches, never an equal-looking
        // separate instance.
        if ((TitleType)((TitleImp)service).getServiceType() == this.m_oServiceType) {
        	return true;	
        }
        else return false;
    }
    
    /** Get the filterValue of this filter
     * @return ServiceType filter value of this filter
     */
    public ServiceType getFilterValue() {
        return m_oServiceType;
    }
}

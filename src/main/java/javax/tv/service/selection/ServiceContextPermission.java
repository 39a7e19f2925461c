package javax.tv.service.selection;

import java.security.BasicPermission;
import java.security.Permission;

/**
 * This class is for ServiceContextPermissions. ServiceContextPermissions 
 * contain a name (also referred to as a "target name") and an action.
 */

public final class ServiceContextPermission extends BasicPermission {
    /**
     * Changing this value breaks deserialization of instances already serialized.
     */
    private static final long serialVersionUID = -6407064365593321726L;
    private String m_szAction = null;
    private String m_szName = null;
    
    /**
     * Creates a new ServiceContextPermission with the specified name and action. 
     * @param name Name of the ServiceContext object. 
     * @param action  Action which permission is required on the object.
     * @exception NullPointerException - thrown if name or action is null.
     */
    public ServiceContextPermission (String name, String action) {
        // BasicPermission itself rejects a null name with NullPointerException and an empty one
        // with IllegalArgumentException. The check below is what catches a null action.
        super(name, action);
        if ((name == null) || (action == null)) {
            throw new NullPointerException();
        }
        m_szName = name;
        m_szAction = action;
    }
    
    /**
     * Check if the ServiceContextPermission has the same name and action or not 
     * @return boolean true if the name and the action of the ServiceContextPermission
     * are the same
     */    
    public boolean equals(Object obj) {
        // Equal only when both name and action match exactly. Objects of other types are never
        // equal.
        if (obj instanceof ServiceContextPermission) {
            ServiceContextPermission other = (ServiceContextPermission) obj;            
            if (!(this.m_szName.equals(other.m_szName))) {
                return  false;
            }
            else if (!(this.m_szAction.equals(other.m_szAction))){
                return false;
            }
            else return true;
        }
        return false;
    }
    
    /**
     * Returns the "canonical string representation" of the actions.
     * @return String   the canonical string representation of the actions.
     */
    public String getActions() {
        return this.m_szAction;
    }
    
    /**
     * Returns the hash code value for this object.
     */
    public int hashCode() {
        // A constant hash is consistent with equals. It means every instance lands in the same
        // hash bucket.
        return 0;
    }
    
    /**
     * Checks whether this permission implies the specified permission.
     * @return boolean true: if this permission is equal to or implies the specified
     * permission; false: otherwise.
     */
    public boolean implies (Permission perm) {
        // A null argument is rejected rather than answered with false.
        if (perm == null) {
            throw new NullPointerException();
        }
        boolean ret = false;
        if (perm instanceof ServiceContextPermission) {
            ServiceContextPermission other = (ServiceContextPermission) perm;
            // Only an exact "*" acts as a wildcard, for name or action alike. A name such as "a.*"
            // matches only that literal name, unlike BasicPermission's own prefix matching, which
            // this method replaces.
            if ((this.m_szName.equals("*") 
                    || this.m_szName.equals(other.m_szName))
             && (this.m_szAction.equals("*")
                    || this.m_szAction.equals(other.m_szAction))) {   
                ret = true;
            }        
        }
        return ret;
    }
}

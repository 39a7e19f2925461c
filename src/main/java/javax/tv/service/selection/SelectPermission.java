package javax.tv.service.selection;

import java.security.Permission;

import javax.tv.locator.Locator;

import org.bluray.net.BDLocator;
import org.davic.net.InvalidLocatorException;

/**
 * The SelectPermission class represents the ability to retrieve and 
 * control transport streams by means of a ServiceContext
 */
public final class SelectPermission extends Permission {
    /**
     * Changing this value breaks deserialization of instances already serialized.
     */
    private static final long serialVersionUID = -7399536598565230661L;

    /**
     * Never null after construction.
     */
    private String m_szAction = null;
    /**
     * Either "*" as a wildcard or a locator string. Never null after construction.
     */
    private String m_szLocator = null;
    
    /**
     * Construct a new SelectPermission.
     * @param loc - A locator describing the transport stream, channel or 
     * service for which control is required. A value of '*' matches all 
     * possible locators; this should only be used when performing a check 
     * against loc in an action or when the action does not concern loc.
     * @param action - The action required on the transport stream, valid 
     * actions being 'select' and 'register'
     * @exception NullPointerException - thrown if action is null.
     */
    public SelectPermission(String loc, String action) {
        // The permission name is always "SelectPermission". The locator lives in its own field.
        super("SelectPermission");
        if (action == null) {
            throw new NullPointerException();
        }
        // "*" is kept as the wildcard, which matches every locator in implies.
        if (loc == "*") {
            m_szLocator = "*";
        }
        else {
            try {
                // A valid BD locator is stored in its external form, so the stored value is what
                // BDLocator produces rather than the raw argument.
                BDLocator bdLocator = new BDLocator(loc);
                m_szLocator = bdLocator.toExternalForm();
            } catch (InvalidLocatorException e) {
                // A string that is not a BD locator is kept unchanged and still compared as plain
                // text.
                m_szLocator = loc;
            }
        }
        m_szAction = action;
    }
    
    /**
     * Construct a new SelectPermission.
     * @param loc - A locator describing the transport stream, channel or 
     * service for which control is required. May be null in a permission 
     * check action or when the action does not concern loc.
     * @param action - The action required on the transport stream, valid
     * actions being 'select' and 'register'
     * @exception NullPointerException - thrown if action is null.
     */      
    public SelectPermission(Locator loc, String action) {
        super("SelectPermission");
        if (action == null) {
            throw new NullPointerException();
        }
        // A null locator becomes the wildcard, so such a permission implies every locator for its
        // action.
        if (loc == null) {
            m_szLocator = "*";
        }
        else {
            // Stored as the locator's external form, without passing through BDLocator.
            m_szLocator = loc.toExternalForm();
        }
        m_szAction = action;
    }

    /**
     * Check if an other object is of this type and has the same locator and action 
     * as this SelectPermission
     * @param obj - The object to compare
     * @return boolean true if both object represent the same permission, false
     * otherwise.
     */
    public boolean equals(Object obj) {
        boolean ret = false;
        if (obj instanceof SelectPermission) {
            SelectPermission other = (SelectPermission) obj;

            // Equality needs an exact match of both action and locator strings. A wildcard equals
            // only another wildcard.
            boolean actionOk = this.m_szAction.equals(other.m_szAction);
            boolean locOk = this.m_szLocator.equals(other.m_szLocator);
            ret = actionOk && locOk;
        }    
        
        return ret;
    }

    /**
     * Get the actions of this permission.
     */
    public String getActions() {        
        return m_szAction;        
    }

    /**
     * Get the hash code value for this object, combined from the name
     * and the action.
     */
    public int hashCode() {
        // The name is the same for every instance, so the hash varies only with the action. Equal
        // permissions share the action, which keeps this consistent with equals.
        return this.getName().hashCode() ^ this.m_szAction.hashCode();
    }

    /**
     * Check whether this permission is applicable to the check for 
     * "perm" parameter
     * @param perm - The permission to check
     * @return boolean true this permission is applicable to the check for 
     * the permission parameter, false otherwise.
     */
    public boolean implies(Permission perm) {
        // A null argument is rejected rather than answered with false.
        if (perm == null) {
            throw new NullPointerException();
        }
        boolean ret = false;
        if (perm instanceof SelectPermission) {
            SelectPermission other = (SelectPermission) perm;
            // "*" on this side matches anything, but "*" on the other side matches only "*" here.
            // For example, ("*", "select") implies (X, "select") but not (X, "register").
            if ((this.m_szLocator.equals("*") 
                    || this.m_szLocator.equals(other.m_szLocator))
             && (this.m_szAction.equals("*")
                    || this.m_szAction.equals(other.m_szAction))) {
                ret = true;
            }
        }
        return ret;
    }
}

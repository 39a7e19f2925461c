package javax.tv.service.navigation;

/**
 * Class of delivery system types.
 */
public class DeliverySystemType {
    /**
     * Distinct value denoting cable delivery system.
     */
    public static final DeliverySystemType CABLE = 
            new DeliverySystemType("CABLE");
    /**
     * Distinct value denoting digital satellite delivery system.
     */
    public static final DeliverySystemType SATELLITE = 
            new DeliverySystemType("SATELLITE");
    /**
     * Distinct value denoting terrestrial delivery system.
     */
    public static final DeliverySystemType TERRESTRIAL = 
            new DeliverySystemType("TERRESTRIAL");
    
    /** Distinct value denoting unknown delivery system type.
     * The DVB specification defines the unknown delivery system
     * as a delivery system for which the details of the delivery
     * system are unknown.
     */
    public static final DeliverySystemType UNKNOWN = 
            new DeliverySystemType("UNKNOWN");
    
    private String m_szTypeName = null;
    
    /**
     * A null name is rejected, so toString never returns null.
     */
    protected DeliverySystemType(String s) {
        if (s == null) {
            throw new NullPointerException();
        }
        this.m_szTypeName = s;
    }

    public String toString() {
        return m_szTypeName;
    }
}

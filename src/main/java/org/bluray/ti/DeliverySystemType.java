package org.bluray.ti;

/**
 * The delivery system of a Blu-ray disc.
 */
public class DeliverySystemType extends javax.tv.service.navigation.DeliverySystemType
{
    public static final DeliverySystemType BD_ROM = new DeliverySystemType("BD_ROM");

    /**
     * Protected, so outside this package and its subclasses BD_ROM is the only instance.
     */
    protected DeliverySystemType(String name)
    {
        super(name);
    }
}

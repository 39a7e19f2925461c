/*
 * Graphics configuration whose equality requires the other object to be a
 * BDJHGraphicsConfiguration, and then falls back to the superclass check.
 */
package com.cl.bdj.ui;

import org.havi.ui.HGraphicsConfigTemplate;
import org.havi.ui.HGraphicsConfiguration;
import org.havi.ui.HGraphicsDevice;

public class BDJHGraphicsConfiguration extends HGraphicsConfiguration{

    public BDJHGraphicsConfiguration(HGraphicsDevice device,
            HGraphicsConfigTemplate template){
        super(device, template);
    }
    
    public boolean equals(Object obj){
        if (obj == this)
            return true;
        // Null and other types are rejected here.
        if (!(obj instanceof BDJHGraphicsConfiguration))
            return false;
        return super.equals(obj);
    }
}

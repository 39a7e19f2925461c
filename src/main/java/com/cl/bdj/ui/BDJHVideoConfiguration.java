/*
 * Video configuration that exposes the inherited keep-resolution flag, and is equal only to other
 * BDJHVideoConfiguration instances that the superclass also deems equal.
 */
package com.cl.bdj.ui;

import org.havi.ui.HVideoConfigTemplate;
import org.havi.ui.HVideoConfiguration;
import org.havi.ui.HVideoDevice;

public class BDJHVideoConfiguration extends HVideoConfiguration{

    public BDJHVideoConfiguration(HVideoDevice device,
            HVideoConfigTemplate template){
        super(device, template);
    }
    
    /**
     * Reads the inherited m_keepResolution field.
     */
    public boolean getKeepResolution() { return m_keepResolution; }
    
    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        if (!(obj instanceof BDJHVideoConfiguration))
            return false;
        return super.equals(obj);
    }

}

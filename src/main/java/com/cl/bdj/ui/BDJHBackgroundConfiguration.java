/*
 * Background configuration that compares equal only to another BDJHBackgroundConfiguration, and
 * otherwise defers to the superclass comparison.
 */
package com.cl.bdj.ui;

import org.havi.ui.HBackgroundConfigTemplate;
import org.havi.ui.HBackgroundDevice;
import org.havi.ui.HStillImageBackgroundConfiguration;

public class BDJHBackgroundConfiguration extends HStillImageBackgroundConfiguration{

    public BDJHBackgroundConfiguration(HBackgroundDevice device,
            HBackgroundConfigTemplate template){
        super(device, template);
    }
    
    public boolean equals(Object obj){
        if (obj == this)
            return true;
        // Rejects null and other configuration types before the inherited check runs.
        if (!(obj instanceof BDJHBackgroundConfiguration))
            return false;
        return super.equals(obj);
    }
}

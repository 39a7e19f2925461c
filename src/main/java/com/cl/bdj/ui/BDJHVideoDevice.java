/*
 * Video device that applies a video configuration, forwarding its keep-resolution flag to the
 * plane control helper, and fires screen configuration events.
 */
package com.cl.bdj.ui;

import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.helper.BDJPlaneControlHelper;

import org.havi.ui.HVideoDevice;
import org.havi.ui.event.HScreenConfigurationEvent;

public class BDJHVideoDevice extends HVideoDevice{

    public BDJHVideoDevice(){
    }
    
    public MainXletContext getReserver(){
        return m_currentReserver;
    }
    
    public void setupConfiguration(BDJHVideoConfiguration configuration){
        // Null is ignored; the flag is pushed to the helper before the configuration becomes
        // current.
        if (configuration != null){
            updateScreenAspectRatio(configuration);
            BDJPlaneControlHelper.setScreenKeepResolution(
                configuration.getKeepResolution());
            m_currentVideoConfiguration = configuration;
        }
    }
    
    public void notifyHsconfigChange(){
        // Listeners receive an event whose source is this device.
        notifyScreenConfigurationListeners(new HScreenConfigurationEvent(this));
    }

    
}

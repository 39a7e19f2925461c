/*
 * Background device that applies a background configuration and announces configuration changes to
 * registered screen listeners.
 */
package com.cl.bdj.ui;

import com.cl.bdj.appmanager.MainXletContext;

import org.havi.ui.HBackgroundDevice;
import org.havi.ui.event.HScreenConfigurationEvent;

public class BDJHBackgroundDevice extends HBackgroundDevice{
    public BDJHBackgroundDevice(){
    }
    
    /**
     * Returns the inherited m_currentReserver field as is.
     */
    public MainXletContext getReserver(){
        return m_currentReserver;
    }
    
    public void setupConfiguration(
            BDJHBackgroundConfiguration configuration){
        // A null configuration is ignored; otherwise the aspect ratio is updated before the
        // configuration becomes current.
        if (configuration != null){
            updateScreenAspectRatio(configuration);
            m_currentBackgroundConfiguration = configuration;
        }
    }
    
    public void notifyHsconfigChange(){
        notifyScreenConfigurationListeners(new HScreenConfigurationEvent(this));
    }
    
}

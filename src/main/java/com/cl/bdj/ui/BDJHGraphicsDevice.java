/*
 * Graphics device that applies a configuration by updating the aspect ratio, resizing the shared
 * root scene and storing the configuration as current. It can also notify screen configuration
 * listeners.
 */
package com.cl.bdj.ui;

import com.cl.bdj.appmanager.MainXletContext;

import java.awt.BDRootScene;

import org.havi.ui.HGraphicsDevice;
import org.havi.ui.event.HScreenConfigurationEvent;

public class BDJHGraphicsDevice extends HGraphicsDevice{

    public BDJHGraphicsDevice(){
    }
    
    public MainXletContext getReserver(){
        return m_currentReserver;
    }

    public void setupConfiguration(
            BDJHGraphicsConfiguration configuration){
        if (configuration != null)
        {
            updateScreenAspectRatio(configuration);

            // The root scene is resized to the configuration's pixel resolution before the
            // configuration is recorded as current.
            BDRootScene scene = BDRootScene.getInstance();
            scene.resize(
                configuration.getPixelResolution().width,
                configuration.getPixelResolution().height);

            m_currentGraphicsConfiguration = configuration;
        }
    }
    
    public void notifyHsconfigChange()
    {
        // The event's source is this device.
        notifyScreenConfigurationListeners(new HScreenConfigurationEvent(this));
    }
}

package org.havi.ui;

import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.event.BDJHSconfigEventObject;
import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.ui.helper.HDeviceConfigurationHelper;
import com.cl.bdj.util.BDJTrace;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import org.davic.resources.ResourceClient;
import org.davic.resources.ResourceProxy;
import org.davic.resources.ResourceServer;
import org.davic.resources.ResourceStatusListener;
import org.havi.ui.event.HScreenConfigurationEvent;
import org.havi.ui.event.HScreenConfigurationListener;
import org.havi.ui.event.HScreenDeviceReleasedEvent;
import org.havi.ui.event.HScreenDeviceReservedEvent;

/**
 * HScreenDevice represents a logic graphics card. This device may consist of several lower ones (e.g. HGraphicsDevice, HVideoDevice, or
 * HBackgroundDevice).
 * <p>
 * HScreenDevices allow applications to configure the physical settings of the devices that make up the screen.
 */
public class HScreenDevice implements ResourceProxy, ResourceServer {
    protected MainXletContext m_currentReserver;

    private ResourceClient m_currentResourceClient;

    protected HScreenConfigTemplate[] m_sysConfigTemplates;

    private String m_idString = "Default HAVi Screen Device"; //$NON-NLS-1$

    private ResourceStatusListener m_resourceStatusListener = null;

    private HScreenConfigurationListener m_screenConfigurationListener = null;

    private Hashtable m_screenConfigurationWrappers = new Hashtable();

    private Dimension m_screenAspectRatio;

    HScreenDevice() {
        m_currentResourceClient = null;
    }

    /**
     * Add managing event listener. This listener will receive the event created when the device is reserved and released.
     * 
     * @param listener
     *            the listener to add
     */
    public void addResourceStatusEventListener(ResourceStatusListener listener) {
        if (RegistryHelper.isTraceListener()) {
            BDJTrace.info("Listener = " + listener); //$NON-NLS-1$
        }
        m_resourceStatusListener = HEventMulticaster.add(m_resourceStatusListener, listener);
    }

    /**
     * Add configuration event listener. This listener will receive the event created when the device's current configuration has changed.
     * 
     * @param listener
     *            the listener to add.
     */
    public void addScreenConfigurationListener(HScreenConfigurationListener listener) {
        if (RegistryHelper.isTraceListener()) {
            BDJTrace.info("Listener = " + listener); //$NON-NLS-1$
        }
        // multicaster
        m_screenConfigurationListener = HEventMulticaster.add(m_screenConfigurationListener, wrapScreenConfigurationListener(listener));

    }

    private HScreenConfigurationListenerWrapper wrapScreenConfigurationListener(HScreenConfigurationListener listener) {
        HScreenConfigurationListenerWrapper lwrapper = new HScreenConfigurationListenerWrapper(listener, MainXletContext.getCurrentContext());
        if (listener != null) {
            m_screenConfigurationWrappers.put(listener, lwrapper);
        }
        return lwrapper;
    }

    public void addScreenConfigurationListener(HScreenConfigurationListener listener, HScreenConfigTemplate hc) {
        if (RegistryHelper.isTraceListener()) {
            BDJTrace.info("Listener = " + listener); //$NON-NLS-1$
        }
        // multicaster
        HScreenConfigurationListenerWrapper lwrapper = wrapScreenConfigurationListener(listener);
        lwrapper.m_Template = hc;
        m_screenConfigurationListener = HEventMulticaster.add(m_screenConfigurationListener, lwrapper);
    }

    /**
     * @return the template of this device's current configuration
     */
    private HScreenConfigTemplate getCurrentConfigTemplate() {
        if (this instanceof HGraphicsDevice) {
            return ((HGraphicsDevice) this).getCurrentConfiguration().getConfigTemplate();
        } else if (this instanceof HVideoDevice) {
            return ((HVideoDevice) this).getCurrentConfiguration().getConfigTemplate();
        }
        return ((HBackgroundDevice) this).getCurrentConfiguration().getConfigTemplate();
    }

    /**
     * Return the resource client who is using this device
     * 
     * @return the resource client who is using this device
     */
    public ResourceClient getClient() {
        return m_currentResourceClient;
    }

    /**
     * Get a string representation of the device ID.
     * 
     * @return the string representation of the device ID
     */
    public String getIDstring() {
        return m_idString;
    }

    /**
     * Return the aspect ratio of the screen frame
     */
    public Dimension getScreenAspectRatio() {

        return m_screenAspectRatio;
    }

    /**
     * Releases this screen device immediately, making the device available for allocation again.
     */
    public void releaseDevice() {

        BDJTrace.info(this + " to release device"); //$NON-NLS-1$
        MainXletContext context = MainXletContext.getCurrentContext();

        if (m_currentReserver != context) {
            BDJTrace.info(this + " to release device: failed, not reserved by current xlet"); //$NON-NLS-1$
            return;
        }
        BDJTrace.info(this + " to release device: ok"); //$NON-NLS-1$
        releaseDeviceForcely();
    }

    /**
     * Removes a resource status listener previously added using addResourceStatusEventListener. This method has no effect if the listener was not
     * previously added.
     * 
     * @param listener
     *            the listener to remove
     */
    public void removeResourceStatusEventListener(ResourceStatusListener listener) {
        if (RegistryHelper.isTraceListener()) {
            BDJTrace.info("Listener = " + listener); //$NON-NLS-1$
        }
        // Multicaster
        m_resourceStatusListener = HEventMulticaster.remove(m_resourceStatusListener, listener);
    }

    /**
     * Remove a previously added HScreenConfigurationListener . This method has no effect if the listener was not previously added.
     * 
     * @param listener
     *            the listener to remove
     */
    public void removeScreenConfigurationListener(HScreenConfigurationListener listener) {
        if (RegistryHelper.isTraceListener()) {
            BDJTrace.info("Listener = " + listener); //$NON-NLS-1$
        }

        // multicaster
        Object lwrapper = (listener != null) ? m_screenConfigurationWrappers.remove(listener) : null;
        m_screenConfigurationListener = HEventMulticaster.remove(m_screenConfigurationListener,
                lwrapper != null ? (HScreenConfigurationListener) lwrapper : listener);
    }

    /**
     * Reserve the current device for the client requesting it.
     * 
     * @param client
     *            - the client that is to reserve the device
     * @return true if the client reserved the device, false if the client did not.
     */
    public boolean reserveDevice(ResourceClient client) {
        MainXletContext context = MainXletContext.getCurrentContext();
        BDJTrace.info(this + " to reserve device"); //$NON-NLS-1$

        if (m_currentResourceClient == client) {
            BDJTrace.info(this + " to reserve device: ok, already reserved by current client"); //$NON-NLS-1$
            return true;
        }

        if (m_currentResourceClient != null) {
            try {
                if (!m_currentResourceClient.requestRelease(this, null)) {
                    m_currentResourceClient.release(this);
                }
            } catch (Exception e) {
                // ignored, the device is released anyway
            }
            releaseDeviceForcely();
        }

        if (m_currentResourceClient == null) {
            m_currentReserver = context;
            m_currentResourceClient = client;

            if (m_resourceStatusListener != null) {
                m_resourceStatusListener.statusChanged(new HScreenDeviceReservedEvent(m_currentResourceClient));
            }

            BDJTrace.info(this + " to reserve device: ok"); //$NON-NLS-1$
            return true;
        }
        BDJTrace.info(this + " to reserve device: failed"); //$NON-NLS-1$
        return false;
    }

    private synchronized void releaseDeviceForcely() {
        if (m_resourceStatusListener != null) {
            m_resourceStatusListener.statusChanged(new HScreenDeviceReleasedEvent(m_currentResourceClient));
        }

        if (null != m_currentResourceClient) {
            try {
                m_currentResourceClient.notifyRelease(this);
            } catch (Exception e) {
                // ignored, the device is released anyway
            }
        }

        m_currentResourceClient = null;
        m_currentReserver = null;
    }

    protected void releaseDeviceForcely(MainXletContext context) {
        if (m_currentReserver != context) {
            return;
        }

        try {
            if (null != m_currentResourceClient && !m_currentResourceClient.requestRelease(this, null)) {
                m_currentResourceClient.release(this);
            }
        } catch (Exception e) {
            // ignored, the device is released anyway
        }

        releaseDeviceForcely();
    }

    /**
     * Reports the event to the registered screen configuration listeners.
     * 
     * @param event
     *            the event to report
     */
    protected void notifyScreenConfigurationListeners(HScreenConfigurationEvent event) {
        if (m_screenConfigurationListener != null) {
            m_screenConfigurationListener.report(event);
        }
    }

    /**
     * find the best configuration offered by the current device. For the first valid template, the system template with the highest basic matching
     * score is chosen and a configuration is created from it.
     * 
     * @param templates
     *            description of requirements.
     * @return the best configuration matching the requirements, or null if none is found
     */
    protected HScreenConfiguration getBestConfig(HScreenConfigTemplate[] templates) {
        if (templates == null || m_sysConfigTemplates == null) {
            return null;
        }

        // find the best matching configuration
        for (int j = 0; j < templates.length; j++) {
            if (templates[j].isValid()) {
                int lmaxMatchNum = -1;
                HScreenConfigTemplate lbestMatch = null;
                // find the model-requested resolution from system setting
                for (int i = 0; i < m_sysConfigTemplates.length; i++) {
                    int ltmp = templates[j].matchBasicScore(m_sysConfigTemplates[i]);
                    if (ltmp > lmaxMatchNum) {
                        lmaxMatchNum = ltmp;
                        lbestMatch = m_sysConfigTemplates[i];
                    }
                }
                if (lbestMatch != null) {
                    return createConfiguration(lbestMatch, templates[j]);
                }
            }
        }
        return null;
    }

    /**
     * @return configurations created from all system templates of this device
     */
    protected ArrayList getCurrentOutputModeConfigs() {
        ArrayList lcfgs = new ArrayList();
        for (int i = 0; i < m_sysConfigTemplates.length; i++) {
            lcfgs.add(createConfiguration(m_sysConfigTemplates[i], null));
        }
        return lcfgs;
    }

    protected HScreenConfiguration createConfiguration(HScreenConfigTemplate hct, HScreenConfigTemplate appt) {
        return null;
    }

    /**
     * set the template object to represent a HScreenConfiguration, with default settings
     * 
     * @param ltemp
     * @param resolutionWidth
     * @param resolutionHeight
     * @param aspectRatioWidth
     * @param aspectRatioHeight
     */
    protected void setTemplateWithDefault(HScreenConfigTemplate ltemp, int resolutionWidth, int resolutionHeight, int aspectRatioWidth,
            int aspectRatioHeight) {
        if (ltemp != null) {
            // aspect ratio
            ltemp.setPreference(HScreenConfigTemplate.PIXEL_ASPECT_RATIO, new Dimension(aspectRatioWidth, aspectRatioHeight), HScreenConfigTemplate.REQUIRED);
            // resolution
            ltemp.setPreference(HScreenConfigTemplate.PIXEL_RESOLUTION, new Dimension(resolutionWidth, resolutionHeight), HScreenConfigTemplate.REQUIRED);

            // screen area rectangle
            ltemp.setPreference(HScreenConfigTemplate.SCREEN_RECTANGLE, new HScreenRectangle(0, 0, 1, 1), HScreenConfigTemplate.REQUIRED);
        }
    }

    /**
     * constructing a candidate group for builtin displays/outputs.
     * 
     * @param template
     *            an instance used to create new template instances of the same class
     * @param params
     *            a group of parameters (resolution width, height, aspect ratio width, height), each of which is set to a new template instance
     * @return a list of the created templates
     */
    protected List createSupportedTemplates(HScreenConfigTemplate template, int[][] params, int[][] defaultModeIndexs) {
        List ltemplates = new LinkedList();
        HScreenConfigTemplate ltmp = template;

        for (int i = 0; i < params.length; i++) {
            HScreenConfigTemplate lconfig = ltmp.getNewInstance();
            setTemplateWithDefault(lconfig, params[i][0], params[i][1], params[i][2], params[i][3]); // resolution
            // aspect ratio
            ltemplates.add(lconfig);
        }
        return ltemplates;
    }

    protected void updateScreenAspectRatio(HScreenConfiguration config) {
        m_screenAspectRatio = HDeviceConfigurationHelper.getFrameAspectRatio(config.getPixelResolution(), config.getPixelAspectRatio());
    }

    /**
     * according the template set by application and the default template, merge them for configuration setting, do not merge resolution and aspect ratio,
     * while merge other settings, if application does not mark them. for resolution and aspect ratio merge, delegate to other utility methods.
     * 
     * @param defTmp
     * @param appTmp
     * @return the merged default template
     */
    protected HScreenConfigTemplate mergeHScreenConfigTemplate(HScreenConfigTemplate defTmp, HScreenConfigTemplate appTmp) {
        int ltmp = 0;
        Object lobj = null;

        // check how application set interlaced
        ltmp = HScreenConfigTemplate.INTERLACED_DISPLAY;
        if (appTmp != null && appTmp.getPreferencePriority(ltmp) != HScreenConfigTemplate.DONT_CARE) {
            if (appTmp.getPreferencePriority(ltmp) == HScreenConfigTemplate.REQUIRED || appTmp.getPreferencePriority(ltmp) == HScreenConfigTemplate.PREFERRED) {
                defTmp.setPreference(ltmp, HScreenConfigTemplate.REQUIRED);
            } else if (appTmp.getPreferencePriority(ltmp) == HScreenConfigTemplate.REQUIRED_NOT || appTmp.getPreferencePriority(ltmp) == HScreenConfigTemplate.PREFERRED_NOT) {
                defTmp.setPreference(ltmp, HScreenConfigTemplate.REQUIRED_NOT);
            }
        } else {
            // no preference, not interlaced
            defTmp.setPreference(ltmp, HScreenConfigTemplate.REQUIRED_NOT);
        }

        // set flicker filtering
        ltmp = HScreenConfigTemplate.FLICKER_FILTERING;
        if (appTmp != null && appTmp.getPreferencePriority(ltmp) != HScreenConfigTemplate.DONT_CARE) {
            if (appTmp.getPreferencePriority(ltmp) == HScreenConfigTemplate.REQUIRED || appTmp.getPreferencePriority(ltmp) == HScreenConfigTemplate.PREFERRED) {
                defTmp.setPreference(ltmp, HScreenConfigTemplate.REQUIRED);
            } else if (appTmp.getPreferencePriority(ltmp) == HScreenConfigTemplate.REQUIRED_NOT || appTmp.getPreferencePriority(ltmp) == HScreenConfigTemplate.PREFERRED_NOT) {
                defTmp.setPreference(ltmp, HScreenConfigTemplate.REQUIRED_NOT);
            }
        } else {
            // no preference, no flicker filtering
            defTmp.setPreference(ltmp, HScreenConfigTemplate.REQUIRED_NOT);
        }

        // set screen area rect
        ltmp = HScreenConfigTemplate.SCREEN_RECTANGLE;
        if (appTmp != null) {
            lobj = appTmp.getPreferenceObject(ltmp);
            if (lobj instanceof HScreenRectangle && lobj != null && (appTmp.getPreferencePriority(ltmp) == HScreenConfigTemplate.REQUIRED || appTmp.getPreferencePriority(ltmp) == HScreenConfigTemplate.PREFERRED)) {
                defTmp.setPreference(ltmp, lobj, HScreenConfigTemplate.REQUIRED);
            } else {
                defTmp.setPreference(ltmp, new HScreenRectangle(0, 0, 1, 1), HScreenConfigTemplate.REQUIRED);
            }
        } else {
            defTmp.setPreference(ltmp, new HScreenRectangle(0, 0, 1, 1), HScreenConfigTemplate.REQUIRED);
        }

        return defTmp;
    }

    private class HScreenConfigurationListenerWrapper implements HScreenConfigurationListener {

        public HScreenConfigurationListener m_Listener;

        public MainXletContext m_Context;

        /** a listener added with a template hears only a change that leaves the template */
        public HScreenConfigTemplate m_Template;

        public HScreenConfigurationListenerWrapper(HScreenConfigurationListener hscrnConfigListener, MainXletContext context) {
            m_Listener = hscrnConfigListener;
            m_Context = context;
        }

        public void report(final HScreenConfigurationEvent gce) {
            if (m_Context == null) {
                BDJTrace.error("This is System thread, it should not register a listener");
                return;
            }

            else if (m_Context.isDisposed()) {
                return;
            }

            else if (m_Template != null && m_Template.matchScore(getCurrentConfigTemplate()) >= 0) {
                return;
            }

            // the multiCaster does not need to post event to application's
            // eventQueue
            if (m_Listener instanceof HEventMulticaster) {
                m_Listener.report(gce);
            } else {
                BDJHSconfigEventObject event = new BDJHSconfigEventObject() {

                    public void callEvent() {
                        if (m_Listener != null) {
                            try {
                                m_Listener.report(gce);
                            } catch (Throwable e) {
                                BDJTrace.error("throw an exception " + e.toString());
                            }
                        }
                    }

                    public void release() {
                    }
                };

                m_Context.getEventQueue().postEvent(event);

            }

        }
    }

}

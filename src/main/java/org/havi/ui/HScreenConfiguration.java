package org.havi.ui;

import java.awt.Dimension;
import java.awt.Point;

/**
 * This class specifies the properties of a screen device configuration selected by an application.
 * <p>
 * The configuration of a particular HScreen is controlled using features of its devices. The HGraphicsConfiguration class specifies the state of the HAVi
 * device that is effective to the application at the time of its request.
 * <p>
 * HAVi's configuration selection method - HGraphicsDevice.getBestMatch(HGraphicsConfigTemplate) returns HGraphicsConfiguration instances describing a set
 * of properties which are either required by, or are actual values of the returned configuration. Generally speaking: the values of required fields are
 * set to REQUIRED, values of PREFERRED fields are set accordingly to their actual values.
 */
public abstract class HScreenConfiguration {
    /**
     * Defaults are square pixels, full screen area, no flicker filter and not interlaced. The
     * resolution stays null until a REQUIRED Dimension is supplied.
     */
    private Dimension m_pixelAspectRatio = new Dimension(1, 1);

    private Dimension m_pixelResolution;

    private HScreenRectangle m_screenArea = new HScreenRectangle(0, 0, 1, 1);

    private boolean m_useFlickerFilter = false;

    private boolean m_useInterlaced = false;

    HScreenConfiguration() {
    }

    /**
     * Returns the given point unchanged; no coordinate translation is applied.
     * 
     * @param p
     *            Point coordinates relative to this HScreenConfiguration
     * @param c
     *            HScreenConfiguration with coordinate space for the output
     * @return the given point
     */
    public Point convertTo(HScreenConfiguration c, Point p) {
        // c is ignored, so the same Point object is returned.
        return p;
    }

    /**
     * Returns if this configuration is using flicker filtering.
     * 
     * @return if this configuration is using filtering mechanism
     */
    public boolean getFlickerFilter() {
        return m_useFlickerFilter;
    }

    /**
     * Returns if this configuration is running in interlaced mode.
     * 
     * @return true if interlaced display is to be used, false if not
     */
    public boolean getInterlaced() {
        return m_useInterlaced;
    }

    /**
     * Returns the offset between this configuration's coordinate system and a destination configuration
     * 
     * @param c
     *            the other coordinate system
     * @return the offset in pixels of the other configuration's screen area, or null if this configuration has no pixel resolution
     */
    public Dimension getOffset(HScreenConfiguration c) {
      // Example: this area x 0, other area x 0.25, width 1920 gives an offset width of 480.
      // Offsets are negative when the other area lies left of or above this one. The int cast
      // drops any fractional part toward zero.
      if(null == m_pixelResolution) return null;
      HScreenRectangle thisArea = getScreenArea();
      HScreenRectangle otherArea= c.getScreenArea();
      return new Dimension( (int)((otherArea.x - thisArea.x) * m_pixelResolution.width),
          (int)((otherArea.y - thisArea.y) * m_pixelResolution.height) );
    }

    /**
     * Return the aspect ratio of the pixels in the current configuration.
     * 
     * @return a Dimension containing the x,y aspect ratio
     */
    public Dimension getPixelAspectRatio() {
        return m_pixelAspectRatio;
    }

    /**
     * Return the resolution used by this screen configuration.
     * 
     * @return a Dimension containing the pixel resolution, or null if not set
     */
    public Dimension getPixelResolution() {
        return m_pixelResolution;
    }

    /**
     * Return the screen rectangle for this configuration, in which media scaling/positioning is interpreted within.
     * 
     * @return this configuration's screen rectangle
     */
    public HScreenRectangle getScreenArea() {
        return m_screenArea;
    }

    /**
     * record the corresponding HScreenConfiguration description based on given HScreenConfigTemplate
     * 
     * @param t
     */
    void setHScreenConfiguration(HScreenConfigTemplate t) {

        // A null template leaves every field unchanged.
        if (t == null) {
            return;
        }
        // These flags are only ever switched on here, never off. A configuration updated from a
        // later template keeps earlier true values.
        if (t.getPreferencePriority(HScreenConfigTemplate.INTERLACED_DISPLAY) == HScreenConfigTemplate.REQUIRED) {
            m_useInterlaced = true;
        }
        if (t.getPreferencePriority(HScreenConfigTemplate.FLICKER_FILTERING) == HScreenConfigTemplate.REQUIRED) {
            m_useFlickerFilter = true;
        }
        int ltmp1 = t.getPreferencePriority(HScreenConfigTemplate.PIXEL_RESOLUTION);
        Object lobj = t.getPreferenceObject(HScreenConfigTemplate.PIXEL_RESOLUTION);
        // Only a REQUIRED priority is adopted. The Dimension is stored by reference, so it stays
        // shared with the template.
        if (lobj != null && lobj instanceof Dimension && ltmp1 == HScreenConfigTemplate.REQUIRED) {
            m_pixelResolution = (Dimension) lobj;
        }

        ltmp1 = t.getPreferencePriority(HScreenConfigTemplate.PIXEL_ASPECT_RATIO);
        lobj = t.getPreferenceObject(HScreenConfigTemplate.PIXEL_ASPECT_RATIO);
        if (lobj != null && lobj instanceof Dimension && ltmp1 == HScreenConfigTemplate.REQUIRED) {
            m_pixelAspectRatio = (Dimension) lobj;
        } 

        // Unlike the other fields, the screen area is reset to full screen whenever no REQUIRED
        // rectangle is supplied.
        ltmp1 = t.getPreferencePriority(HScreenConfigTemplate.SCREEN_RECTANGLE);
        lobj = t.getPreferenceObject(HScreenConfigTemplate.SCREEN_RECTANGLE);
        if (lobj != null && lobj instanceof HScreenRectangle && ltmp1 == HScreenConfigTemplate.REQUIRED) {
            m_screenArea = (HScreenRectangle) lobj;
        } else {
            m_screenArea = new HScreenRectangle(0, 0, 1, 1);
        }

    }

    protected boolean is3DConfiguration() {
        return false;
    }

    /**
     * 
     * @param obj
     * @return true if they both have the same pixel resolution and pixel aspect ratio and the same screen area and also are either interlaced or not.
     *         Otherwise, false.
     */
    public boolean equals(Object obj) {

        if (obj == this) {
            return true;
        }

        if (!(obj instanceof HScreenConfiguration)) {
            return false;
        }

        HScreenConfiguration htemp = (HScreenConfiguration) obj;

        // check pixel aspect ratio
        if (!m_pixelAspectRatio.equals(htemp.getPixelAspectRatio())) {
            return false;
        }

        // check pixel resolution
        if (m_pixelResolution != null && !m_pixelResolution.equals(htemp.getPixelResolution())) {
            return false;
        }
        // A null resolution is equal only to another null resolution.
        if ((m_pixelResolution == null) && (htemp.getPixelResolution() != null)) {
            return false;
        }

        // check screen area
        if (!m_screenArea.equals(htemp.getScreenArea())) {
            return false;
        }

        // check filter
        if (m_useFlickerFilter != htemp.getFlickerFilter()) {
            return false;
        }

        // check interlace
        if (m_useInterlaced != htemp.getInterlaced()) {
            return false;
        }

        return true;
    }

    // returns this instance itself rather than a copy
    protected Object clone() {
        // A call to setHScreenConfiguration on the result therefore also changes this object.
        return this;
    }
}

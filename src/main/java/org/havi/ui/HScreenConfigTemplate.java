package org.havi.ui;

import java.awt.Dimension;
import java.lang.reflect.Constructor;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.HashMap;

/**
 * This class specifies the properties of a system device configuration which are required by the application, preferred by the application, or neither.
 * <p>
 * The configuration of a particular HScreen is controlled using features of its devices. For the screen's background, graphics and video devices, the
 * HScreenConfigTemplate class specifies the preferences that the application has in the configuration of those devices. HScreenConfigTemplate describes
 * whether particular configuration features are required, not required, or not important to the application. An application can decide which of these
 * preferences are more important by giving preferences priorities. The possible priorities are REQUIRED, PREFERRED, DONT_CARE, PREFERRED_NOT,
 * REQUIRED_NOT.
 */
public abstract class HScreenConfigTemplate {

    /**
     * Lazily filled by getNewInstance on first use; not synchronized, but concurrent fills load
     * the same class by name.
     */
    static Class templateClass = null;

    /** - preference on the configuration having no impact on the background device */
    public static final int ZERO_BACKGROUND_IMPACT = 1;

    /** - preference on the configuration having no impact on the graphics device */
    public static final int ZERO_GRAPHICS_IMPACT = 2;

    /** - preference on the configuration having no impact on the video device */
    public static final int ZERO_VIDEO_IMPACT = 3;

    /** - priority value: means true is required to the preference. */
    public static final int REQUIRED = 1;

    /** - priority value: means true is preferred */
    public static final int PREFERRED = 2;

    /** - priority value: means false is preferred */
    public static final int PREFERRED_NOT = 4;

    /** - priority value: means false is required */
    public static final int REQUIRED_NOT = 5;

    /** - priority value: means this preference is not important */
    public static final int DONT_CARE = 3;

    /** - preference on flicker filtering */
    public static final int FLICKER_FILTERING = 5;

    /** - preference on interlaced display */
    public static final int INTERLACED_DISPLAY = 4;

    /**
     * - preference on video and graphics pixels being aligned, the value of which has type of Object
     */
    public static final int VIDEO_GRAPHICS_PIXEL_ALIGNED = 6;

    /**
     * - preference on pixel aspect ratio, the value of which has type of Object (e.g. Dimension(x, y))
     */
    public static final int PIXEL_ASPECT_RATIO = 7;

    /**
     * - preference on pixel resolution, the value of which has type of Object (e.g. Dimension(x, y))
     */
    public static final int PIXEL_RESOLUTION = 8;

    /**
     * - preference on screen rectangle, the value of which has type of Object (e.g. HScreenRectangle(0, 0, 1, 1))
     */
    public static final int SCREEN_RECTANGLE = 9;

    /** - assistant class variable for validation function, max priority value. */
    static final int PRIORITY_LAST = 5;

    /** - assistant class variable for validation function, min priority value. */
    static final int PRIORITY_FIRST = 1;

    /** - hashmap to store preference objects */
    protected HashMap m_preferences;

    /**
     * hashmap to store priorities of the preferences. If any preference doesn't present in this hashmap, then it means the preference is not important to
     * the application
     */
    protected HashMap m_priorities;

    /**
     * constructor
     */
    public HScreenConfigTemplate() {
        // Both maps are keyed by Integer preference ID. A key missing from m_priorities reads back
        // as DONT_CARE through getPreferencePriority.
        m_preferences = new HashMap();
        m_priorities = new HashMap();
    }

    /**
     * constructor for internal use
     */
    protected HScreenConfigTemplate(HScreenConfigTemplate htemp) {
        // HashMap.clone is shallow: the maps are new, but stored preference objects such as
        // Dimension or HScreenRectangle stay shared with htemp.
        m_preferences = (HashMap) htemp.m_preferences.clone();
        m_priorities = (HashMap) htemp.m_priorities.clone();
    }

    /**
     * internal method for creating a HScreenConfigTemplate-subclass instances
     */
    protected HScreenConfigTemplate getNewInstance() {

        // Runs privileged so setAccessible can reach a non-public constructor. Any failure prints
        // a stack trace and returns null, so callers must allow for a null instance.
        return (HScreenConfigTemplate) AccessController.doPrivileged(new PrivilegedAction() {
            public Object run() {
                try {
                    // getDeclaredConstructor searches only the runtime subclass itself, and only
                    // for the exact parameter type HScreenConfigTemplate. Each concrete subclass
                    // therefore needs its own such constructor, of any access. A
                    // ClassNotFoundException from classForName becomes an Error, so it escapes the
                    // catch below.
                    Constructor ltemp = (Constructor) ((HScreenConfigTemplate.this.getClass()).getDeclaredConstructor(new Class[] { templateClass == null ? (templateClass = classForName("org.havi.ui.HScreenConfigTemplate"))
                            : templateClass }));
                    ltemp.setAccessible(true);
                    return ltemp.newInstance(new Object[] { HScreenConfigTemplate.this });
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
        });

    }

    /**
     * get the object-valued preference.
     * 
     * @param preference
     *            preference ID, defined by this class or subclasses
     * @return the objects stored in this preference
     */
    public Object getPreferenceObject(int preference) {
        // Only the four object-valued IDs are accepted. The result is null when the preference was
        // never set or was cleared with a null object.
        if (!isPreferenceWithObj(preference)) {
            throw new IllegalArgumentException("invalid preference to getPreferencePriority(int)");
        }
        Integer prefInteg = new Integer(preference);
        return m_preferences.get(prefInteg);
    }

    /**
     * get the priority of a preference.
     * 
     * @param preference
     *            preference ID, defined by this class or subclasses
     * @return the priority of this preference
     */
    public int getPreferencePriority(int preference) {
        // With the current checks, IDs 1 through 9 pass. A valid ID with no stored priority
        // reports DONT_CARE.
        if (!(isPreferenceWithoutObj(preference) || isPreferenceWithObj(preference))) {
            throw new IllegalArgumentException("invalid preference to getPreferencePriority(int)");
        }
        Integer lpref = new Integer(preference);
        Object lPriObj = m_priorities.get(lpref);
        if (lPriObj == null) {
            return DONT_CARE;
        }
        return ((Integer) lPriObj).intValue();
    }

    /**
     * set a preference for boolean-valued properties. Using this method for any of the other types of properties results in an IllegalArgumentException.
     * 
     * @param preference:
     *            specifies this preference according to a preference ID defined by this class or subclasses
     * @param priority:
     *            specifies the priority of this preference, the value of which can be REQUIRED, REQUIRED_NOT, PREFERRED, PREFERRED_NOT, DONT_CARE.
     */
    public void setPreference(int preference, int priority) {
        // Accepts the IDs for which isPreferenceWithoutObj is true, numerically 1 to 5. That
        // covers the three ZERO_*_IMPACT IDs, INTERLACED_DISPLAY and FLICKER_FILTERING.
        if (!isPreferenceWithoutObj(preference)) {
            throw new IllegalArgumentException("invalid preference to setPreference(int, int)");
        }

        // check the priority value
        checkPriority(priority);

        Integer lpref = new Integer(preference);
        Integer lpri = new Integer(priority);
        // Overwrites any earlier priority. No object is stored for these IDs.
        m_priorities.put(lpref, lpri);
    }

    /**
     * set a preference for object-valued properties, such as Dimension types. Using this method for any of the other types of properties is an error.
     * Passing null removes the preference.
     * 
     * @param preference:
     *            preference ID of an object-valued preference
     * @param object:
     *            additional preference information, such as Dimension(1024, 768) for PIXEL_RESOLUTION
     * @param priority:
     *            the priority of this preference
     * @throws IllegalArgumentException:
     *             if not an object preference or the priority is unknown
     */
    public void setPreference(int preference, Object object, int priority) {
        if (!isPreferenceWithObj(preference)) {
            throw new IllegalArgumentException("invalid preference to setPreference(int, Object, int)");
        }

        // check value of priority
        checkPriority(priority);
        Integer lpref = new Integer(preference);

        // The priority is validated before this point, so a null object with an out-of-range
        // priority still throws. Clearing both maps makes the priority read back as DONT_CARE.
        if (object == null) {
            m_preferences.remove(lpref);
            m_priorities.remove(lpref);
        } else {
            Integer lpri = new Integer(priority);
            m_preferences.put(lpref, object);
            m_priorities.put(lpref, lpri);
        }

    }

    /**
     * check the value of priority
     * 
     * @param priority
     * @throws IllegalArgumentException
     *             thrown if priority is not in the range [PRIORITY_FIRST,PRIORITY_LAST]
     */
    private void checkPriority(int priority) {
        // The range 1..5 covers exactly the five priority constants, so a new priority constant
        // outside it would be rejected here.
        if (priority < PRIORITY_FIRST || priority > PRIORITY_LAST) {
            throw new IllegalArgumentException("unknown priority");
        }
    }

    /** check if the preference carries an object value */
    protected boolean isPreferenceWithObj(int preference) {
        if (preference == VIDEO_GRAPHICS_PIXEL_ALIGNED || preference == PIXEL_ASPECT_RATIO || preference == PIXEL_RESOLUTION
                || preference == SCREEN_RECTANGLE) {
            return true;
        }
        return false;
    }

    /** check if the preference's priority should be marked independently by calling setPreference(int, int) */
    protected boolean isPreferenceWithoutObj(int preference) {
        if (preference == PREFERRED || preference == REQUIRED || preference == DONT_CARE || preference == PREFERRED_NOT || preference == REQUIRED_NOT) {
            return true;
        }
        return false;
    }

    /**
     * check if the template is valid, since some configuration is totally wrong. (just use return value for checking valid or invalid, since the
     * document-suggested exception is not expected)
     * 
     * @return false if flicker filtering and interlaced display conflict, true otherwise
     */
    boolean isValid() {
        // case 1: flickering is required while interlace is required not
        if (getPreferencePriority(FLICKER_FILTERING) == REQUIRED && getPreferencePriority(INTERLACED_DISPLAY) == REQUIRED_NOT) {
            return false;
        }
        // case 2: flickering is required not while interlace is required
        if (getPreferencePriority(FLICKER_FILTERING) == REQUIRED_NOT && getPreferencePriority(INTERLACED_DISPLAY) == REQUIRED) {
            return false;
        }
        // a required screen rectangle, aspect ratio or resolution without a value is not treated as invalid
        int pp = getPreferencePriority(SCREEN_RECTANGLE);
        if ((pp == REQUIRED || pp == REQUIRED_NOT) && getPreferenceObject(SCREEN_RECTANGLE) == null) {
        }

        pp = getPreferencePriority(PIXEL_ASPECT_RATIO);
        if ((pp == REQUIRED || pp == REQUIRED_NOT) && getPreferenceObject(PIXEL_ASPECT_RATIO) == null) {
        }

        pp = getPreferencePriority(PIXEL_RESOLUTION);
        if ((pp == REQUIRED || pp == REQUIRED_NOT) && getPreferenceObject(PIXEL_RESOLUTION) == null) {
        }

        // Only the two REQUIRED/REQUIRED_NOT pairings above fail. For example, FLICKER_FILTERING
        // REQUIRED with INTERLACED_DISPLAY PREFERRED_NOT is still valid.
        return true;
    }

    /**
     * calculate a matching score between an configuration and this template
     * 
     * @param config
     * @return matching score, score more, means match more
     */
    protected int matchScore(HScreenConfigTemplate config) {
        // Sum of the resolution/aspect score, the five boolean preferences and the screen
        // rectangle. PREFERRED hits add at most 8 points in all. A single unmet REQUIRED or met
        // REQUIRED_NOT costs 100000, so it always outweighs them.
        int lscore = matchBasicScore(config) + matchScoreOnBooleanPreferences(new int[] { ZERO_BACKGROUND_IMPACT,
                ZERO_GRAPHICS_IMPACT, ZERO_VIDEO_IMPACT, INTERLACED_DISPLAY,
                FLICKER_FILTERING }, config);

        // check properties specific to this template
        // pixel rectangle
        int pp = getPreferencePriority(SCREEN_RECTANGLE);
        // Compared only when this template has both a non-DONT_CARE priority and a stored
        // rectangle. equals is called on this side, so a null value in config counts as a
        // mismatch.
        if (!(pp == DONT_CARE || getPreferenceObject(SCREEN_RECTANGLE) == null)) {
            lscore += matchScoreOnePreference(pp, getPreferenceObject(SCREEN_RECTANGLE).equals(config.getPreferenceObject(SCREEN_RECTANGLE)));
        }

        return lscore;
    }

    /**
     * calculate a matching score (pixel resolution and aspect ratio) between an configuration and this template
     * 
     * @param config
     * @return matching score, score more, means match more
     */
    protected int matchBasicScore(HScreenConfigTemplate config) {
        int lscore = 0;

        // check: pixel aspect ratio
        Dimension ldimen = null;
        HScreenConfiguration lconfig = null; // tmp config for extracting: pixel aspect ratio, pixel resolution
        int pp_temp1 = getPreferencePriority(PIXEL_ASPECT_RATIO);
        int pp_temp2 = getPreferencePriority(PIXEL_RESOLUTION);
        // The template's own resolution becomes the fallback only when both aspect ratio and
        // resolution carry a priority. Otherwise the current configuration of the default device
        // matching config's template type is used.
        if (pp_temp1 != DONT_CARE && pp_temp2 != DONT_CARE) {
            // use application's resolution/aspect-ratio
            ldimen = (Dimension) getPreferenceObject(PIXEL_RESOLUTION);
        } else { // use current configuration's resolution/aspect-ratio
            // A config of none of the three template types leaves lconfig null, and the fallback
            // branches below then add nothing.
            if (config instanceof HBackgroundConfigTemplate) {
                lconfig = ((HScreen.getDefaultHScreen().getDefaultHBackgroundDevice()).getCurrentConfiguration());
            } else if (config instanceof HVideoConfigTemplate) {
                lconfig = (HScreen.getDefaultHScreen().getDefaultHVideoDevice()).getCurrentConfiguration();
            } else if (config instanceof HGraphicsConfigTemplate) {
                lconfig = (HScreen.getDefaultHScreen().getDefaultHGraphicsDevice()).getCurrentConfiguration();
            }
            if (lconfig != null) {
                ldimen = lconfig.getPixelResolution();
            }

        }
        Dimension ldimenTmp = (Dimension) config.getPreferenceObject(PIXEL_ASPECT_RATIO);
        if (!(pp_temp1 == DONT_CARE || getPreferenceObject(PIXEL_ASPECT_RATIO) == null)) {
            // The template's own ratio is scored with its own priority. The device's current
            // ratio, used otherwise, is scored as PREFERRED, so it can add 1 but never subtract.
            lscore += matchScoreOnePreference(getPreferencePriority(PIXEL_ASPECT_RATIO),
                    getPreferenceObject(PIXEL_ASPECT_RATIO).equals(ldimenTmp));
        } else {
            if (lconfig != null) {
                Dimension ltmpDimen = lconfig.getPixelAspectRatio();
                if (ltmpDimen != null) {
                    lscore += matchScoreOnePreference(PREFERRED, ltmpDimen.equals(ldimenTmp));
                }
            }
        }

        ldimenTmp = (Dimension) config.getPreferenceObject(PIXEL_RESOLUTION);
        // Example: with PIXEL_RESOLUTION REQUIRED as Dimension(1920, 1080) and config holding
        // Dimension(1280, 720), this adds -100000.
        if (!(pp_temp2 == DONT_CARE || getPreferenceObject(PIXEL_RESOLUTION) == null)) {
            lscore += matchScoreOnePreference(pp_temp2, getPreferenceObject(PIXEL_RESOLUTION).equals(ldimenTmp));
        } else {
            if (ldimen != null) {
                lscore += matchScoreOnePreference(PREFERRED, ldimen.equals(ldimenTmp));
            }
        }

        return lscore;
    }

    /**
     * given a group of preferences, calculate a matching score based on them. Note: this only calculate a matching score with respect to the boolean
     * preferences (except SCREEN_RECTANGLE)
     * 
     * @param iargs
     *            could be null
     * @param config
     *            template to compare
     * @return a matching score
     */
    protected int matchScoreOnBooleanPreferences(int[] iargs, HScreenConfigTemplate config) {
        // A null list scores 0 rather than throwing.
        if (iargs == null) {
            return 0;
        }

        int lscore = 0;
        for (int i = 0; i < iargs.length; i++) {
            int pp = getPreferencePriority(iargs[i]);
            if (pp != DONT_CARE) {
                // The config side counts as true only when its priority is exactly REQUIRED (1);
                // PREFERRED or unset count as false. For example, this template PREFERRED_NOT
                // against a config left DONT_CARE adds 1.
                lscore += matchScoreOnePreference(pp, (1 == config.getPreferencePriority(iargs[i])));
            }
        }

        return lscore;
    }

    /**
     * given a preference's priority and a boolean flag, calculate the matching score regarding to this preference
     * 
     * @param priority
     *            a preference's priority
     * @param bool
     *            a match or not
     * @return a matching score , positive value means match, negative values means not match
     */
    protected int matchScoreOnePreference(int priority, boolean bool) {
        // PREFERRED or PREFERRED_NOT that is met gives +1. REQUIRED or REQUIRED_NOT that is
        // violated gives -100000. Everything else, including unknown priorities, gives 0.
        int lscore = 0;
        switch (priority) {
        case DONT_CARE:
            break;
        case PREFERRED:
            if (bool) {
                lscore++;
            }
            break;
        case REQUIRED:
            if (!bool) {
                lscore -= 100000;
            }
            break;
        case PREFERRED_NOT:
            if (!bool) {
                lscore++;
            }
            break;
        case REQUIRED_NOT:
            if (bool) {
                lscore -= 100000;
            }
            break;
        default:
            break;
        }
        return lscore;
    }

    /**
     * check if two HScreenConfigTemplate instances are equal
     * 
     * @param obj
     * @return true if both have equal priorities and preference objects
     */
    public boolean equals(Object obj) {
        // Equality depends only on the two maps, not on the concrete subclass. Templates of
        // different subclasses with the same entries compare equal.
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof HScreenConfigTemplate)) {
            return false;
        }

        HScreenConfigTemplate lobj = (HScreenConfigTemplate) obj;
        if (!(m_priorities.equals(lobj.m_priorities))) {
            return false;
        }

        if (!(m_preferences.equals(lobj.m_preferences))) {
            return false;
        }

        return true;
    }

    /**
     * loads a class by name, rethrowing a missing class as NoClassDefFoundError
     * 
     * @param class_name
     * @return the loaded class
     */
    static Class classForName(String class_name) {
        try {
            return Class.forName(class_name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}

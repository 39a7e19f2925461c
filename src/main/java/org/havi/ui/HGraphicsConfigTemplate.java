package org.havi.ui;

/**
 * The HGraphicsConfigTemplate class allows an application to specify the
 * capabilities that a returned HGraphicsConfiguration must support. The
 * template is passed to the getBestConfiguration method of an HGraphicsDevice,
 * which returns a matching HGraphicsConfiguration.
 * 
 * @see org.havi.ui.HScreenDevice
 * @see org.havi.ui.HGraphicsDevice
 * @see org.havi.ui.HScreenConfiguration
 * @see org.havi.ui.HGraphicsConfiguration
 * 
 */

public class HGraphicsConfigTemplate extends HScreenConfigTemplate {

	/**
	 * Preference for video mixing; this preference is set with an object.
	 */
	public static final int VIDEO_MIXING = 12;

	/**
	 * Preference for matte support; this preference is set without an object.
	 */
	public static final int MATTE_SUPPORT = 13;

	/**
	 * Preference for image scaling support; this preference is set without an
	 * object.
	 */
	public static final int IMAGE_SCALING_SUPPORT = 14;

	/**
	 * creates an instance of HGraphicsConfigTemplate with the default settings.
	 */

	public HGraphicsConfigTemplate() {
	}

	/**
	 * Builds a template from the given one through the superclass constructor, which is used for
	 * creating instances from another template.
	 */
	protected HGraphicsConfigTemplate(HScreenConfigTemplate aTemplate) {
		super(aTemplate);
	}

	/**
	 * returns the Object associated with the given preference.
	 * 
	 * @param preference
	 *            the preference
	 * @return the Object associated with the preference
	 */
	public Object getPreferenceObject(int preference) {
		return super.getPreferenceObject(preference);
	}

	/**
	 * returns the priority associated with the given preference.
	 * 
	 * @param preference
	 *            the preference
	 * @return the priority associated with the preference
	 */
	public int getPreferencePriority(int preference) {
		return super.getPreferencePriority(preference);
	}

	/**
	 * Returns true if the given configuration matches this template.
	 */
	public boolean isConfigSupported(HGraphicsConfiguration config) {
		// Matches the given configuration's own template against this one. A score of 0 or more
		// counts as supported.
		if (matchScore(config.getConfigTemplate()) >= 0) {
			return true;
		}
		return false;
	}

	/**
	 * 
	 * @inheritDoc
	 */
	public void setPreference(int preference, int priority) {
		super.setPreference(preference, priority);
	}

	/**
	 * 
	 * @inheritDoc
	 */
	public void setPreference(int preference, Object obj, int priority) {
		super.setPreference(preference, obj, priority);
	}

	/**
	 * @return true if the given preference is set with a preference object;
	 *         adds VIDEO_MIXING to the preferences of the super class.
	 */
	protected boolean isPreferenceWithObj(int preference) {
		// VIDEO_MIXING is the only preference that this class adds with an object.
		if (super.isPreferenceWithObj(preference)
				|| preference == VIDEO_MIXING) {
			return true;
		}
		return false;
	}

	/**
	 * 
	 * @return true if the given preference is set without a preference object;
	 *         adds MATTE_SUPPORT and IMAGE_SCALING_SUPPORT to the preferences
	 *         of the super class.
	 */
	protected boolean isPreferenceWithoutObj(int preference) {
		if (super.isPreferenceWithoutObj(preference)
				|| preference == MATTE_SUPPORT
				|| preference == IMAGE_SCALING_SUPPORT) {
			return true;
		}
		return false;
	}

	/**
	 * @param aTemplate
	 *            HScreenConfigTemplate Configuration Template of
	 *            HScreenConfiguration
	 * @return the score for matching the template against this configuration,
	 *         the higher the score the more preferable the configuration is
	 */
	protected int matchScore(
			org.havi.ui.HScreenConfigTemplate aTemplate) {

		int sc = super.matchScore(aTemplate);
		// Only the two boolean preferences added here are scored on top of the superclass score;
		// VIDEO_MIXING adds nothing.
		sc += matchScoreOnBooleanPreferences(new int[] { MATTE_SUPPORT,
				IMAGE_SCALING_SUPPORT }, aTemplate);
		return sc;
	}
}

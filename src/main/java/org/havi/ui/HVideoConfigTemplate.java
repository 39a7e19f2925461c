/*
 * A video configuration template that accepts GRAPHICS_MIXING and preference 16 as preferences
 * carrying a value object, on top of the base screen template's set. Its other accessors just
 * delegate to the superclass. isConfigSupported scores the given configuration's template against
 * this one.
 */
package org.havi.ui;

public class HVideoConfigTemplate extends HScreenConfigTemplate {
	public static final int GRAPHICS_MIXING = 15;

	public HVideoConfigTemplate() {
		super();
	}

	protected HVideoConfigTemplate(HScreenConfigTemplate temp) {
		super(temp);
	}

	public Object getPreferenceObject(int preference) {
		return super.getPreferenceObject(preference);
	}

	public int getPreferencePriority(int preference) {
		return super.getPreferencePriority(preference);
	}

	/**
	 * Reads the configuration's template through getConfigTemplate, so a null config fails with a
	 * NullPointerException.
	 */
	public boolean isConfigSupported(HVideoConfiguration config) {
		HVideoConfigTemplate temp = config.getConfigTemplate();

		// A score of zero or more counts as supported and a negative score as not. So a match with
		// score 0 still returns true.
		if (this.matchScore(temp) >= 0) {

			return true;
		}
		return false;

	}

	public void setPreference(int preference, Object pref_context, int priority) {
		super.setPreference(preference, pref_context, priority);
	}

	/**
	 * Widens the superclass's set of object-carrying preferences. Any preference the superclass
	 * already reports as carrying an object stays reported that way.
	 */
	protected boolean isPreferenceWithObj(int preference) {
		// preference 16 is the resolution preference used by the video device
		return super.isPreferenceWithObj(preference) || preference == GRAPHICS_MIXING || preference == 16;
	}

	protected boolean isPreferenceWithoutObj(int preference) {
		return super.isPreferenceWithoutObj(preference);
	}
}

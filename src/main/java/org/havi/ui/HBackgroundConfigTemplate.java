package org.havi.ui;

/**
 * Template for background configurations. It adds the changeable single color and still image
 * features to the screen template.
 */
public class HBackgroundConfigTemplate extends HScreenConfigTemplate {
	/** Used to set preference for changeable single color support. */
	public static final int CHANGEABLE_SINGLE_COLOR = 10;

	/** Used to set preference for still image support. */
	public static final int STILL_IMAGE = 11;	
	
	/** Construct a background device configuration template from another one. */
	protected HBackgroundConfigTemplate(HScreenConfigTemplate aTemplate) {
		 super(aTemplate);
	}

	/** Construct a background device configuration template. */
	public HBackgroundConfigTemplate() {

	}

	public int getPreferencePriority(int feature) {
		return super.getPreferencePriority(feature);
	}

	/** Checks whether the given configuration matches this template.
	* 
	* @param configuration the HBackgroundConfiguration to check
	* @return true if the match score is not negative
	**/
	public boolean isConfigSupported(HBackgroundConfiguration configuration) {
		// A score of 0 still counts as supported; only a negative score rejects the configuration.
		int score=this.matchScore(configuration.getConfigTemplate());
		return score>=0 ? true : false;
	}

	/** Sets the priority of a feature.
	* 
	* @param feature The feature that this preference corresponds to.
	* @param priority The priority to set for the feature.
	**/
	public void setPreference(int feature, int priority) {
		super.setPreference(feature,priority);
	}

	/**
	 * Checks if a feature is set without a configuration object;
	 *   the background features are of this kind.
	 */
	protected boolean isPreferenceWithoutObj(int key) {
		// Both background features are plain preferences that take no configuration object.
		return super.isPreferenceWithoutObj(key) || 
		       (key==STILL_IMAGE) || (key==CHANGEABLE_SINGLE_COLOR);
	}    
	/**
	 * Checks if a feature needs a configuration object.
	 */
	protected boolean isPrefernenceWithObj(int key) {
		return super.isPreferenceWithObj(key);
	}    

	boolean isValid()
	{
		boolean result = super.isValid();
		if (!result)
		{
			return false;
		}
		else
		{
		      return true;
		}
	}	
	/**
	 * Match score of this template against the given one: the base score
	 *   plus the score on the still image and changeable single color preferences.
	 *   @param template is the template that the score based on.
	 */
	protected int matchScore(HScreenConfigTemplate template) {	
		// The base score plus the boolean score for the two background features.
		int ret = super.matchScore(template);
		int[] x = new int[] { STILL_IMAGE, CHANGEABLE_SINGLE_COLOR };
		ret += matchScoreOnBooleanPreferences(x, template);
		return ret;
	}        
}

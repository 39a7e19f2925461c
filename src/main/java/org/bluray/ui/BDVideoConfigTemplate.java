/*
 * Video configuration template that logs preference queries, preference changes and support checks
 * when the registry's FAA dump flag is set. It also adds the KEEP_RESOLUTION preference to basic
 * match scoring.
 */
package org.bluray.ui;

import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.util.BDJTrace;

import org.havi.ui.HScreenConfigTemplate;
import org.havi.ui.HVideoConfigTemplate;
import org.havi.ui.HVideoConfiguration;

public class BDVideoConfigTemplate extends HVideoConfigTemplate {

	/**
	 * Preference key that matchBasicScore scores in addition to the inherited preferences.
	 */
	public final static int KEEP_RESOLUTION = 0x10;
	public BDVideoConfigTemplate()
	{
		super();
	}
	
	protected BDVideoConfigTemplate(HScreenConfigTemplate scrConfig) {
		super(scrConfig);
	}
	
	public Object getPreferenceObject(int preference) 
	{
		Object ret = super.getPreferenceObject(preference);
		
		if(DEBUG) BDJTrace.info("preference = " + preference + ", result = " + ret);
		
		return ret;
	}
	
	public int getPreferencePriority(int preference) 
	{
		int ret = super.getPreferencePriority(preference);
		
		if(DEBUG) BDJTrace.info("preference = " + preference + ", result = " + ret);
		
		return ret;
	}
	
	public boolean isConfigSupported(HVideoConfiguration vConfig) 
	{
		boolean ret = super.isConfigSupported(vConfig);
		
		if(DEBUG) BDJTrace.info("HVideoConfiguration:" + vConfig + ", result = " + ret);
		
		return ret;
	}
	
	public void setPreference(int preference, Object preferenceObject, int priority) 
	{
		super.setPreference(preference, preferenceObject, priority);
		
		if(DEBUG) BDJTrace.info("preference:" + preference +", object:" + preferenceObject + ", priority:" + priority);
	}
	
	/**
	 * Starts from the inherited score. When this template gives KEEP_RESOLUTION any priority other
	 * than DONT_CARE, it adds the score for that preference, which counts as matched only if the
	 * other template marks it REQUIRED. The priority lookup goes through the logging override
	 * above.
	 */
	protected int matchBasicScore(HScreenConfigTemplate screenConfigTemplate)
	{
		int rslt = super.matchBasicScore(screenConfigTemplate);
		int pri = getPreferencePriority(KEEP_RESOLUTION);
		if(pri != HScreenConfigTemplate.DONT_CARE)
		{
			rslt += matchScoreOnePreference(
				pri, 
				(HScreenConfigTemplate.REQUIRED == screenConfigTemplate
					.getPreferencePriority(KEEP_RESOLUTION)));
		}
		return rslt;
	}
	private final boolean DEBUG = RegistryHelper.isDumpFAACommand();
}

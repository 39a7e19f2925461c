/*
 * Answers AppAttributes queries for one application, identified by the (m_oid, m_aid) pair that
 * also forms its AppID. Most getters pass that pair to a static AppsDatabaseHelper lookup on every
 * call, so answers follow the database rather than a snapshot. getName() ties the user's preferred
 * language to getName(String) with a default fallback. Profiles and versions both come from one
 * numeric profile code, and the service locator comes from the current disc and title.
 */
package com.cl.bdj.application;

import com.cl.bdj.helper.AppsDatabaseHelper;
import com.cl.bdj.helper.BDJTitleInfoHelper;
import com.cl.bdj.util.BDJAssert;
import com.cl.bdj.util.BDJTrace;
import com.cl.bdj.util.StringUtil;

import org.bluray.application.AppAttributes;
import org.bluray.net.BDLocator;
import org.davic.net.InvalidLocatorException;
import org.davic.net.Locator;
import org.dvb.application.AppID;
import org.dvb.application.AppIcon;
import org.dvb.application.IllegalProfileParameterException;
import org.dvb.application.LanguageNotAvailableException;
import org.dvb.user.GeneralPreference;
import org.dvb.user.Preference;
import org.dvb.user.UserPreferenceManager;

public class AppAttributesImp implements AppAttributes {
	private int m_aid = 0;
	private int m_oid = 0;
	
	private static final int Invalid_Profile = 0;
	private static final int Profile_1 = 1;
	private static final int Profile_2 = 2;
	private static final int Profile_5 = 5;	
	
	public AppAttributesImp(int oid, int aid) {
		// Application IDs must fit in 16 bits; 0x10000 and above are reported through BDJAssert.
		if (aid >= 0x10000) {
			BDJAssert.doAssert(false, "application id out of range");
		}
		
		this.m_oid = oid;
		this.m_aid = aid;
	}

	public AppIcon getAppIcon() {
		// An empty icon locator string means there is no icon, so null is returned instead of an
		// AppIconImp.
		if (AppsDatabaseHelper.getAppIconLocator(m_oid, m_aid
				).length() == 0)
			return null;
		else
			return new AppIconImp(m_oid, m_aid);
	}

	public AppID getIdentifier() {
		return new AppID(m_oid, m_aid);
	}

	public boolean getIsServiceBound() {
		return AppsDatabaseHelper.getIsTitleBound(m_oid, m_aid);
	}

	public String getName() {
		UserPreferenceManager upm = UserPreferenceManager.getInstance();
		// The most favourite entry of the "User Language" preference picks the language; if it is
		// null or has no name, the database's default name is used.
		Preference pref = new GeneralPreference("User Language");
		upm.read(pref);

		String lan = pref.getMostFavourite();

		if (lan != null) {
			try {
				return getName(lan);
			} catch (LanguageNotAvailableException e) {
			}
		}

		return AppsDatabaseHelper.getAppName(m_oid, m_aid);
	}

	public String getName(String lang) throws LanguageNotAvailableException {
		// A null from the helper means there is no name in that language.
		String name = AppsDatabaseHelper.getAppNameByLang(m_oid, m_aid, lang);
		
		if (name != null) {
			return name;
		} 
		else {
			throw new LanguageNotAvailableException(
					"the language for the app name is not supported");
		}
	}

	public String[][] getNames() {
		String[] langs = AppsDatabaseHelper.getAvailableAppNameLangs(m_oid,
				m_aid);
		// Rows are {language, name}, so two languages give a 2x2 array; no languages give an empty
		// array.
		String[][] out = new String[langs.length][];

		for (int i = 0; i < langs.length; i++) {
			out[i] = new String[2];
			out[i][0] = langs[i];

			String name = AppsDatabaseHelper.getAppNameByLang(m_oid, m_aid,
					langs[i]);
			out[i][1] = name;
		}

		return out;
	}

	public int getPriority() {
		return AppsDatabaseHelper.getAppPriority(m_oid, m_aid);
	}

	public String[] getProfiles() {
		String[] prf = null;
		
		int profile = AppsDatabaseHelper.getProfile(m_oid, m_aid);
		
		// Code 1 maps to enhanced and interactive broadcast, and 2 and 5 map to interactive only;
		// 0 and any other code leave the result null.
		switch(profile)
		{
		case Invalid_Profile:
			prf = null;
			break;
			
		case Profile_1:
			prf = new String[] {
					"mhp.profile.enhanced_broadcast",
					"mhp.profile.interactive_broadcast"
					};
			break;
			
		case Profile_2:
		case Profile_5:
			prf = new String[] {
					"mhp.profile.interactive_broadcast"
			};
			
			break;
		}
		
		return prf;
	}

	public Object getProperty(String key) {
		// key must be non-null, since equals is called on it. The ';'-separated class path
		// extension comes back as an array, and unmatched keys yield null.
		if (key.equals("dvb.j.location.base")) {
			return AppsDatabaseHelper.getAppBaseDirectory(m_oid, m_aid);
		} else if (key.equals("dvb.j.location.cpath.extension")) {
			String cpExt = AppsDatabaseHelper.getAppClasspathExt(m_oid, m_aid);
			return StringUtil.split(cpExt, ';');
		} else if (key.equals("dvb.transport.oc.component.tag")) {
			BDJAssert.doAssert(false, "dvb.transport.oc.component.tag not supported");			
		}
		
		return null;
	}

	public Locator getServiceLocator() {
		try {

			// The locator names the current disc and title with playlist 0; a format error is
			// traced and reported through BDJAssert.
			String discID = BDJTitleInfoHelper.getCurrent32LengthDiscIDFromC();
			int titleNum = -1;
			int playlistNum = 0;
			titleNum = BDJTitleInfoHelper.getCurrentTitleNumberFromC();

			return new BDLocator(discID, titleNum, playlistNum);
		} catch (InvalidLocatorException e) {
			BDJTrace.printStack(e.getStackTrace());
			BDJAssert.doAssert(false, "can not get the service locator");
		}
		return null;
	}

	public int getType() {
		return 1;
	}

	public int[] getVersions(String profileName) throws IllegalProfileParameterException 
	{
		int[] versions;
		int profile = AppsDatabaseHelper.getProfile(m_oid, m_aid);
		
        if (profile == Invalid_Profile)
        	throw new IllegalProfileParameterException("Can't get Profile!");

        // Code 0 rejects every name. Enhanced broadcast needs code 1, matching getProfiles, while
        // interactive broadcast accepts any nonzero code; both give version 1.0.3.
        if (profileName.equals("mhp.profile.enhanced_broadcast")) 
        {
            if (profile != Profile_1)
            	throw new IllegalProfileParameterException("Not Support for Profile 2 or 5 app!");

            versions = new int[] { 1, 0, 3 };
        } 
        else if (profileName.equals("mhp.profile.interactive_broadcast")) 
        {
            versions = new int[] { 1, 0, 3 };
        } 
        else
            throw new IllegalProfileParameterException("unknown MHP profile");
        
		return versions;
	}

	public boolean isDiscBound() {
		return AppsDatabaseHelper.getIsDiscBound(m_oid, m_aid);
	}

	public boolean isStartable() {
		return AppsDatabaseHelper.hasApp(m_oid, m_aid);
	}

	public boolean isVisible() {
		return false;
	}

}

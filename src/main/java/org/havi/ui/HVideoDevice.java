/*
 * Builds the video device's system templates and its starting configuration when the device is
 * constructed. createConfigTemplatesWithDefault turns nine resolution rows into templates and sets
 * preference 16 at priority 5 on each. It then appends a copy of the first template with priority
 * 1, the keep-resolution case. The first template yields both the current and the shared default
 * configuration. setVideoConfiguration checks the device reservation and pairs the video
 * configuration with graphics and background configurations. It checks that the combination may be
 * set, then applies all three together.
 */
package org.havi.ui;

import com.cl.bdj.ui.BDJHBackgroundConfiguration;
import com.cl.bdj.ui.BDJHGraphicsConfiguration;
import com.cl.bdj.ui.BDJHVideoConfiguration;
import com.cl.bdj.ui.helper.HDeviceConfigurationHelper;
import com.cl.bdj.util.BDJTrace;

import java.util.ArrayList;
import java.util.List;

import org.bluray.ui.BDVideoConfigTemplate;

public class HVideoDevice extends HScreenDevice {

	public final static HVideoConfiguration NOT_CONTRIBUTING = null;
	/**
	 * Static, so it is shared by every instance and overwritten by each constructor call.
	 */
	private static HVideoConfiguration m_defaultVideoConfiguration = null;
	private static Object m_instanceLock = new Object();
	protected BDJHVideoConfiguration m_currentVideoConfiguration;

	protected HVideoDevice() {
		List tmpTemplates = createConfigTemplatesWithDefault();
		// The target array is BDVideoConfigTemplate[], so every list element must be a
		// BDVideoConfigTemplate or toArray throws ArrayStoreException.
		m_sysConfigTemplates = (HScreenConfigTemplate[]) tmpTemplates.toArray(new BDVideoConfigTemplate[tmpTemplates
						.size()]);
		// Index 0 is the first template built from baseRes. The keep-resolution copy is appended
		// last, so it never becomes the default here. A null merge list means no second template
		// is merged in.
		m_currentVideoConfiguration = (BDJHVideoConfiguration) createConfiguration(this.m_sysConfigTemplates[0], null);
		m_defaultVideoConfiguration = m_currentVideoConfiguration;
	}

	/**
	 * A null single template falls back to the default configuration, whereas the array overload
	 * returns null for a null or empty array.
	 */
	public HVideoConfiguration getBestConfiguration(HVideoConfigTemplate template) {
		if (template != null) {
			HVideoConfigTemplate[] templates = new HVideoConfigTemplate[1];
			templates[0] = template;
			return getBestConfiguration(templates);
		}

		return getDefaultConfiguration();
	}

	public HVideoConfiguration getBestConfiguration(HVideoConfigTemplate[] templates) {
		if (templates == null || templates.length == 0) {
			return null;
		}

		HScreenConfiguration sc = getBestConfig(templates);
		if (sc == null) {
			return null;
		}

		return (HVideoConfiguration) sc;
	}

	public HVideoConfiguration[] getConfigurations() {
		// Whatever getCurrentOutputModeConfigs collects must be HVideoConfiguration instances, or
		// the array store throws.
		ArrayList configs = getCurrentOutputModeConfigs();
		return (HVideoConfiguration[]) configs.toArray(new HVideoConfiguration[configs.size()]);

	}

	public HVideoConfiguration getCurrentConfiguration() {
		return m_currentVideoConfiguration;
	}

	public HVideoConfiguration getDefaultConfiguration() {
		synchronized (m_instanceLock) {
			return m_defaultVideoConfiguration;
		}
	}

	public Object getVideoController() throws SecurityException, HPermissionDeniedException {
		return null;
	}

	public Object getVideoSource() throws SecurityException, HPermissionDeniedException {
		return null;
	}

	public boolean setVideoConfiguration(HVideoConfiguration configuration) throws SecurityException,
					HPermissionDeniedException, HConfigurationException {
		// A null configuration is logged with a stack trace and rejected with a
		// NullPointerException before any reservation check.
		if (null == configuration) {
			BDJTrace.error("setVideoConfiguration() " + "throw NullPointerException");
			BDJTrace.printStack(new Exception().getStackTrace());
			throw new NullPointerException("null configuration");
		}

		try {
			// An unreserved device gives false; a permission exception is logged and rethrown
			// unchanged.
			if (!HDeviceConfigurationHelper.checkHDeviceReserver(this)) {
				return false;
			}
		} catch (HPermissionDeniedException hpde) {
			BDJTrace
							.error("setVideoConfiguration() " + "throw HPermissionDeniedException");
			BDJTrace.printStack(hpde.getStackTrace());
			throw hpde;
		}

		// Only the video part is supplied. The helper fills in graphics and background, and the
		// result is indexed as graphics, video, background, as the casts below assume.
		HScreenConfiguration[] bindConfigs = HDeviceConfigurationHelper.getHSConfigsCombination(null,
						(BDJHVideoConfiguration) configuration, null);
		if (bindConfigs == null) {
			return false;
		}

		try {
			if (!HDeviceConfigurationHelper.checkConfigSettingAllowed((HGraphicsConfiguration) bindConfigs[0],
							(HVideoConfiguration) bindConfigs[1], (HBackgroundConfiguration) bindConfigs[2])) {
				return false;
			}

		} catch (HConfigurationException hce) {
			BDJTrace
							.error("setVideoConfiguration() " + "throw HConfigurationException");
			BDJTrace.printStack(hce.getStackTrace());
			throw hce;
		}

		// The return value is whatever applying all three configurations together reports.
		return HDeviceConfigurationHelper.setAllHDeviceConfigurations((BDJHGraphicsConfiguration) bindConfigs[0],
						(BDJHVideoConfiguration) bindConfigs[1], (BDJHBackgroundConfiguration) bindConfigs[2]);
	}

	private List createConfigTemplatesWithDefault() {
		// Rows hold four ints each. The two rows here repeat the first two rows of baseRes.
		int[][] unsupportedBestRes = new int[][] { { 1920, 1080, 1, 1 }, { 1280, 720, 1, 1 } };
		int[][] baseRes = new int[][] { { 1920, 1080, 1, 1 }, { 1280, 720, 1, 1 }, { 720, 480, 120, 99 },
						{ 720, 480, 11, 10 }, { 720, 480, 32, 27 }, { 720, 480, 852, 720 }, { 720, 576, 64, 45 },
						{ 720, 480, 8, 9 }, { 720, 576, 16, 15 }, };
		List templates = createSupportedTemplates(new BDVideoConfigTemplate(), baseRes, unsupportedBestRes);
		for (Object objTemplate : templates) {
			BDVideoConfigTemplate template = (BDVideoConfigTemplate) objTemplate;
			Object object = new Object();
			// Priority 5 is not 1, so a configuration built from any of these templates gets
			// m_keepResolution false in HVideoConfiguration.
			template.setPreference(16, object, 5);
		}
		// extra template based on the first one that requires keeping the resolution
		BDVideoConfigTemplate keepBestTemplate = (BDVideoConfigTemplate) ((BDVideoConfigTemplate) templates.get(0))
						.getNewInstance();
		Object object = new Object();
		keepBestTemplate
						.setPreference(16, object, 1);
		templates.add(keepBestTemplate);

		return templates;
	}

	protected HScreenConfiguration createConfiguration(HScreenConfigTemplate template, HScreenConfigTemplate mergelist) {
		// Works on getNewInstance of the template, so the merge below changes that instance and
		// not the stored system template.
		HVideoConfigTemplate temp = (HVideoConfigTemplate) template.getNewInstance();

		mergeHScreenConfigTemplate(temp, mergelist);
		return new BDJHVideoConfiguration(this, temp);
	}

	protected HScreenConfigTemplate mergeHScreenConfigTemplate(HScreenConfigTemplate template,
					HScreenConfigTemplate presTemplate) {
		// Delegates the merge and returns the same template object it was given.
		super.mergeHScreenConfigTemplate(template, presTemplate);
		return (template);
	}
}

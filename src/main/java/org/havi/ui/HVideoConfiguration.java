/*
 * Ties a video device to its own template instance and derives a keep-resolution flag from that
 * template. The constructor takes getNewInstance of the given template, or a new default template
 * when it is null. It then runs setHVideoConfiguration, which hands the template to the
 * screen-configuration base and sets the flag. equals compares the flag, the device, the template
 * and finally the base state.
 */
package org.havi.ui;

public class HVideoConfiguration extends HScreenConfiguration {

	/**
	 * The device passed to the constructor; returned as is by getDevice and compared by reference
	 * in equals.
	 */
	private HVideoDevice m_associatedDevice;

	protected boolean m_keepResolution = false;

	protected HVideoConfigTemplate m_template = null;

	protected HVideoConfiguration() {
	}

	protected HVideoConfiguration(HVideoDevice myDevice, HVideoConfigTemplate template) {
		m_associatedDevice = myDevice;
		if (null != template) {
			// Stores getNewInstance of the caller's template rather than the caller's object
			// itself.
			m_template = (HVideoConfigTemplate) template.getNewInstance();
		} else {
			m_template = new HVideoConfigTemplate();
		}

		// Must run after m_template is set, because it both configures the base class and fixes
		// m_keepResolution from the same template.
		this.setHVideoConfiguration(m_template);
	}

	public HVideoConfigTemplate getConfigTemplate() {
		// Hands out getNewInstance of the stored template instead of the m_template field.
		return (HVideoConfigTemplate) m_template.getNewInstance();
	}

	/**
	 * Get the device for this config.
	 */
	public HVideoDevice getDevice() {
		return m_associatedDevice;
	}

	void setHVideoConfiguration(HVideoConfigTemplate videoT) {
		this.setHScreenConfiguration(videoT);

		// the resolution is kept when preference 16 has priority 1
		if (videoT.getPreferencePriority(16) == 1) {
			m_keepResolution = true;
		} else {
			m_keepResolution = false;
		}
	}

	protected boolean is3DConfiguration() {
		return false;
	}

	/**
	 * The checks go flag, device identity, template, then superclass. The first mismatch returns
	 * false without reaching the later checks.
	 */
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		else if (!(obj instanceof HVideoConfiguration))
			return false;

		HVideoConfiguration config = (HVideoConfiguration) obj;

		if (this.m_keepResolution != config.m_keepResolution) {
			return false;
		}
		if (m_associatedDevice != config.getDevice()) {
			return false;
		}
		if (!m_template.equals(config.getConfigTemplate())) {
			return false;
		}
		return super.equals(config);
	}

}

package org.havi.ui;

import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.helper.BDJMediaControlHelper;
import com.cl.bdj.ui.BDJHBackgroundDevice;

import java.awt.Color;

public class HBackgroundConfiguration extends HScreenConfiguration {
	protected HBackgroundConfigTemplate m_template = null;

	private HBackgroundDevice m_associatedDevice;
	/** Protected constructor of HBackgroundConfiguration */
	protected HBackgroundConfiguration() {
		super();
	}
	/** Protected constructor of HBackgroundConfiguration */
	protected HBackgroundConfiguration(HBackgroundDevice device, HBackgroundConfigTemplate template) {
		m_associatedDevice = device;
		// A null template is replaced by a new default template, so m_template is never null after
		// this constructor.
		if (template!=null) {
			this.m_template=(HBackgroundConfigTemplate)template.getNewInstance();
		}
		else {
			m_template=new HBackgroundConfigTemplate();
		}
		this.setHScreenConfiguration(m_template);
	}

	/** Retrieves the current background color.
	* 
	* @return The background color. 
	**/
	public Color getColor() {
		// The color is read from the media control helper, not stored in this object.
		BDJMediaControlHelper control = BDJMediaControlHelper.getInstance();
		return control.getBackgroundColor();
	}
	/** Retrieves a copy of the template of this configuration.
	* 
	* @return HBackgroundConfigTemplate
	**/
	public HBackgroundConfigTemplate getConfigTemplate() {
		return ((HBackgroundConfigTemplate)( m_template.getNewInstance()) );
	}

	/** Retrieves the device of this configuration.
	* 
	* @return HBackgroundDevice
	**/
	public HBackgroundDevice getDevice() {
		return m_associatedDevice;
	}

	/**
	 * Sets the background color.
	 * 
	 * @param color
	 *            the background color; it must be fully opaque otherwise
	 *            HConfigurationException is thrown.
	 * 
	 * @throws HPermissionDeniedException -
	 *             when the caller of this isn't the reserver.
	 * @throws HConfigurationException -
	 *             when the color is not fully opaque.
	 */
	public void setColor(Color color) throws HPermissionDeniedException,HConfigurationException {
		MainXletContext curr = MainXletContext.getCurrentContext();
		// Permission is checked before the color. A caller that is not the reserver gets
		// HPermissionDeniedException even for a null color, while the reserver passing null gets a
		// NullPointerException from getAlpha.
		if((this.getDevice() == null) || 
			(((BDJHBackgroundDevice) this.getDevice()).getReserver() != curr)) {
			throw new HPermissionDeniedException("not reserved yet");	
		}
		else {
			if(color.getAlpha() < 255) { // 1.0
				throw new HConfigurationException();	
			}
		
			BDJMediaControlHelper control = BDJMediaControlHelper.getInstance();
			// Only the RGB components are passed on; the check above has required alpha 255.
			control.setBackgroundColor(color.getRed(), color.getGreen(), color.getBlue());
		}
	}

    // Checks whether the current context has reserved the device
    protected boolean isReserver(){

	MainXletContext curr = MainXletContext.getCurrentContext();

	if(((BDJHBackgroundDevice)this.getDevice()).getReserver() != curr){
	    return false;
	}

	return true;
    }

	/**
	 * Indicates whether some other object is "equal to" this one.
	 * @return true if this object is the same as the obj argument; false otherwise.
	 */
	public boolean equals(Object obj){
		if (obj == this) return true;

		if (!(obj instanceof HBackgroundConfiguration)) {
			return false;
		}
		
		HBackgroundConfiguration other=(HBackgroundConfiguration)obj;
		// Devices are compared by identity, then the templates, then the superclass state.
		if (this.m_associatedDevice!=other.getDevice()) {
			return false;
		}
		if (!m_template.equals( other.getConfigTemplate() )) {
			return false;
		}
		return super.equals(other);
	}
}

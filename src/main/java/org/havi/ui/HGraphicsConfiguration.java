package org.havi.ui;

import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.ui.BDJHGraphicsDevice;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Rectangle;

/**
 * This class describes the characteristics of a graphics configuration of an
 * {@link org.havi.ui.HGraphicsDevice HGraphicsDevice}.
 * 
 * @see org.havi.ui.HGraphicsDevice
 * @see org.havi.ui.HGraphicsConfigTemplate
 * 
 */

public class HGraphicsConfiguration extends HScreenConfiguration {

	private HGraphicsDevice m_associatedDevice;
	protected HGraphicsConfigTemplate m_template;

	protected HGraphicsConfiguration() {
	}

	/**
	 * A null template gives a default HGraphicsConfigTemplate. The stored template is the one
	 * returned by getNewInstance, not t itself.
	 */
	protected HGraphicsConfiguration(HGraphicsDevice device,
			HGraphicsConfigTemplate t) {
		m_associatedDevice = device;

		if (t != null) {
			m_template = (HGraphicsConfigTemplate) t.getNewInstance();
		} else {
			m_template = new HGraphicsConfigTemplate();
		}

		// m_template must be assigned before this call, since it is the template handed on.
		setHScreenConfiguration(m_template);
	}

	public void dispose(Color bc) {
	}

	/**
	 * Requests all the fonts that exist in the system. The fonts returned have
	 * the style Font.PLAIN with a size of 1.
	 * 
	 * @return An array with one font for each available font family.
	 * 
	 */
	public Font[] getAllFonts() {
		GraphicsEnvironment ge = GraphicsEnvironment
				.getLocalGraphicsEnvironment();

		Font[] fonts = null;
		String[] fontNames = ge.getAvailableFontFamilyNames();
		fonts = new Font[fontNames.length];
		for (int i = 0; i < fontNames.length; i++) {
			// One PLAIN font of size 1 is made per family name. An empty family list gives an
			// empty array.
			fonts[i] = new Font(fontNames[i], Font.PLAIN, 1);
		}
		return fonts;
	}

	/**
	 * Returns an image compatible with this configuration.
	 * 
	 * @param source
	 *            image to be displayed
	 * @param hints
	 *            image hints
	 * @return the source image itself.
	 * 
	 */
	public java.awt.Image getCompatibleImage(java.awt.Image source,
			HImageHints hints) {
		return source;
	}

	/**
	 * returns the HScreenRectangle which matches the bounds of the component,
	 * relative to the pixel resolution of the current configuration of the
	 * default graphics device.
	 * 
	 * @param component
	 *            component to be measured
	 * @return the matching HScreenRectangle, or an empty one if no resolution
	 *         is available
	 */
	public HScreenRectangle getComponentHScreenRectangle(
			java.awt.Component component) {
		Rectangle rect = component.getBounds();
		// The scale comes from the default screen's default graphics device, not from this
		// configuration.
		HGraphicsConfiguration cfg = HScreen.getDefaultHScreen()
				.getDefaultHGraphicsDevice().getCurrentConfiguration();

		if (null == cfg) {
			return new HScreenRectangle(0, 0, 0, 0);
		}
		Dimension pixelResolution = cfg.getPixelResolution();
		if (null == pixelResolution) {
			return new HScreenRectangle(0, 0, 0, 0);
		}
		// The float casts avoid integer division. For example, x = 480 on a 1920-pixel-wide
		// resolution gives 0.25. A zero resolution width or height yields infinity or NaN.
		return new HScreenRectangle((float)rect.x / pixelResolution.width, (float)rect.y
				/ pixelResolution.height, (float)rect.width
				/ pixelResolution.width, (float)rect.height
				/ pixelResolution.height);
	}

	/**
	 * Returns a copy of the template used by this configuration.
	 * 
	 * @return the template describing this configuration
	 * 
	 */
	public HGraphicsConfigTemplate getConfigTemplate() {
		return (HGraphicsConfigTemplate) m_template.getNewInstance();
	}

	/**
	 * Returns the HGraphicsDevice associated to this configuration.
	 * 
	 * @return the HGraphicsDevice object that this HGraphicsConfiguration is
	 *         associated with
	 * 
	 */
	public HGraphicsDevice getDevice() {
		return m_associatedDevice;
	}

	/**
	 * Converts an HScreenRectangle to pixel coordinates relative to the size of
	 * the given container.
	 * 
	 * @param rect
	 *            the rectangle in normalized screen coordinates
	 * @param ancestor
	 *            the container whose size is used for the conversion
	 * 
	 * @return The converted rectangle in pixel coordinates
	 * 
	 */
	public Rectangle getPixelCoordinatesHScreenRectangle(HScreenRectangle rect,
			Container ancestor) {
		// The pixel values are truncated toward zero. For example, 0.25 * 1920 = 480, and 0.3 *
		// 719 = 215.7 becomes 215.
		return new Rectangle((int) (rect.x * ancestor.getWidth()),
				(int) (rect.y * ancestor.getHeight()),
				(int) (rect.width * ancestor.getWidth()),
				(int) (rect.height * ancestor.getHeight()));
	}

	/**
	 * Punch through to background is not supported; always returns null.
	 */
	public java.awt.Color getPunchThroughToBackgroundColor(
			java.awt.Color color, int percentage) {
		return null;
	}

	/**
	 * Punch through to background is not supported; always returns null.
	 */
	public java.awt.Color getPunchThroughToBackgroundColor(
			java.awt.Color color, int percentage, HVideoDevice device) {
		return null;
	}

	/**
	 * Punch through to background is not supported; always returns null.
	 */
	public java.awt.Color getPunchThroughToBackgroundColor(int percentage) {
		return null;
	}

	/**
	 * Punch through to background is not supported; always returns null.
	 */
	public java.awt.Color getPunchThroughToBackgroundColor(int percentage,
			HVideoDevice device) {
		return null;
	}

	/**
	 * True only if the current xlet context is, by identity, the reserver of this configuration's
	 * device. The device must be a BDJHGraphicsDevice, or the cast throws ClassCastException.
	 */
	protected boolean isReserver() {
		MainXletContext currentContext = MainXletContext.getCurrentContext();
		if (((BDJHGraphicsDevice) this.getDevice()).getReserver() != currentContext) {
			 return  false;
		}
		return  true;
	}

	/**
	 * Two configurations are equal if they belong to the same device, have
	 * equal templates and are equal as HScreenConfigurations.
	 * 
	 * @param other
	 *            the reference Object with which to compare.
	 * @return true if this Object is equal to the argument; false otherwise.
	 */
	public boolean equals(Object other) {
		if (other == this) {
			return true;
		}

		if (!(other instanceof HGraphicsConfiguration)) {
			return false;
		}

		HGraphicsConfiguration config = (HGraphicsConfiguration) other;

		// Devices are compared by identity. getConfigTemplate returns a new instance on each call,
		// so the templates are compared with equals.
		if (m_associatedDevice != config.getDevice()) {
			return false;
		}
		if (!m_template.equals(config.getConfigTemplate())) {
			return false;
		}

		return super.equals(config);
	}

}

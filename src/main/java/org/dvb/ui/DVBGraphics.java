package org.dvb.ui;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * The org.dvb.ui.DVBGraphics class extends java.awt.Graphics2D. The DVB graphics context differs subtly from the AWT
 * one: 1. The available alpha compositing rules may differ and the DVB graphics context may not have alpha information,
 * depending on the configuration. 2. The DVB graphics context does not support arbitrary (full-fidelity) colour
 * representations; instead, certain colour representations may provide a 'better match' than others.
 * 
 */
public abstract class DVBGraphics extends Graphics2D {
	/**
	 * Holds the image type set by DVBBufferedImage.createGraphics, such as TYPE_BASE or
	 * TYPE_ADVANCED. It stays 0 for contexts not created that way.
	 */
	private int m_nSampleModel = 0;

	protected DVBGraphics() {
	}

	//
	// abstract methods
	//
	/**
	 * Get composite of int coding
	 * 
	 * @see <code>DVBAlphaComposite</code>
	 */
	public abstract DVBAlphaComposite getDVBComposite();

	/**
	 * Set composite of int coding
	 * 
	 * @param composite @see
	 *            <code>DVBAlphaComposite</code>
	 * @exception UnsupportedDrawingOperationException
	 *               if the composite is not supported
	 */
	public abstract void setDVBComposite(DVBAlphaComposite composite) throws UnsupportedDrawingOperationException;

	public abstract void setColor(Color c);

	public abstract Color getColor();

	public abstract int[] getAvailableCompositeRules();

	/**
	 * Returns the best colour match, as a <code>DVBColor</code> object. This implementation wraps the specified colour
	 * unchanged in a new <code>DVBColor</code>.
	 * 
	 * @param awtColour An AWT Color object specifying the desired colour.
	 * @return A <code>DVBColor</code> that represents the best match for the specified colour. This return value can be
	 *         assigned to the graphics context using setColor().
	 */
	public DVBColor getBestColorMatch(Color awtColour) {
		// No palette lookup takes place, and each call allocates a new DVBColor.
		return new DVBColor(awtColour);
	}

	public int getType() {
		return m_nSampleModel;
	}

	public String toString() {
		return super.toString();
	}

	/**
	 * Protected so that DVBBufferedImage, in the same package, can tag the contexts it creates.
	 */
	protected void setType(int nType) {
		m_nSampleModel = nType;
	}
}

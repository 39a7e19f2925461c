package org.dvb.ui;

import java.awt.Color;

/**
 * A colour with an alpha value.
 */
public class DVBColor extends Color
{
	private static final long serialVersionUID = 1L;

	/**
	 * Creates a DVBColor with the components and the alpha value of a colour.
	 * @param c the colour
	 */
	public DVBColor(Color c)
	{
		super(c.getRed(), c.getGreen(), c.getBlue(), c.getAlpha());
	}
}

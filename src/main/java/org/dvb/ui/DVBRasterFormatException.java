/*
 * Checked exception that DVBBufferedImage.getSubimage throws for a disposed image, an
 * out-of-bounds region, or a wrapped RasterFormatException message.
 */
package org.dvb.ui;

public class DVBRasterFormatException extends Exception {

	private static final long serialVersionUID = -5213016823794928817L;

	public DVBRasterFormatException(String s) {
		super(s);
	}
}

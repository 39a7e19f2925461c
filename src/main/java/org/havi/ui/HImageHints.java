/*
 * Carries one image-type hint, which is one of the four constants below and starts as
 * NATURAL_IMAGE.
 */
package org.havi.ui;

public class HImageHints {

	public final static int BUSINESS_GRAPHICS = 3;

	public final static int CARTOON = 2;

	public final static int LINE_ART = 4;

	public final static int NATURAL_IMAGE = 1;

	private int m_type = HImageHints.NATURAL_IMAGE;

	public HImageHints()
	{
	}

	public int getType()
	{
		return m_type;
	}

	public void setType(int m_type)
	{
		// Any other value is rejected, and the stored type stays as it was.
		if (m_type == HImageHints.NATURAL_IMAGE || m_type == HImageHints.CARTOON
				|| m_type == HImageHints.BUSINESS_GRAPHICS
				|| m_type == HImageHints.LINE_ART) {
			this.m_type = m_type;
		} else {
			throw new IllegalArgumentException("image type not supported");
		}
	}

}

package org.havi.ui;

import com.cl.bdj.appmanager.MainXletContext;

import java.awt.Image;

/**
 * This is a simple behaviour class that allows the display of images and other graphic contents with no interaction handling. No attempt is made to animate a <code>HStaticIcon</code> with the look corresponding to pressing or selecting it.
 **/
public class HStaticIcon extends HVisible implements HNoInputPreferred {

	private static final long serialVersionUID = 8153945198431852583L;

	/**
	 * Gets the application-wide default <code>HGraphicLook</code> for all <code>HStaticIcon</code> components which do not have an instance-specific Look.
	 * 
	 * @return The default Look used in all <code>HStaticIcon</code> instances
	 * 
	 * @see HVisible#setDefaultLook
	 **/
	public static HGraphicLook getDefaultLook() {
		// Kept in the default-look store of the context that is current at call time.
		return MainXletContext.getCurrentContext().m_defaultLookStore
				.getHStaticIconDefaultLook();
	}

	/**
	 * Sets the application-wide default <code>HGraphicLook</code> for all <code>HStaticIcon</code> components which do not have an instance-specific Look. HAVi class instances created by the application which do not have an instance specific Look set will use this default.
	 * 
	 * @param look
	 *            The new default Look for this class of component
	 * 
	 * @see HVisible#getDefaultLook
	 **/
	public static void setDefaultLook(HGraphicLook look) {

		MainXletContext.getCurrentContext().m_defaultLookStore
				.setHStaticIconDefaultLook(look);
	}

	/**
	 * Create a new <code>HStaticIcon</code> with no image and no location or size.
	 * <p>
	 * See <code>HVisible</code> constructor for details of default properties.
	 * 
	 * @see HVisible#HVisible()
	 **/
	public HStaticIcon() {
		// A null image means no content is set.
		this(null, 0, 0, 0, 0);
	}

	/**
	 * Create a new <code>HStaticIcon</code> with the given image.
	 * <p>
	 * See {@link HVisible#HVisible() HVisible()} for the default properties not set in this constructor.
	 * 
	 * @param image
	 *            The <code>java.awt.Image</code> to display. This <em>may</em> be <code>null</code>, in which case no image will be displayed.
	 * @see HVisible#HVisible()
	 **/
	public HStaticIcon(Image image) {

		this(image, 0, 0, 0, 0);

	}

	/**
	 * Create a new <code>HStaticIcon</code> with the given image, at the given location and size.
	 * 
	 * @param image
	 *            The <code>java.awt.Image</code> to display. This <em>may</em> be <code>null</code>, in which case no image will be displayed.
	 * @param x
	 *            the x co-ordinate of the upper left of the <code>HStaticIcon</code>
	 * @param y
	 *            the y co-ordinate of the upper left of the <code>HStaticIcon</code>
	 * @param width
	 *            the width of the <code>HStaticIcon</code>
	 * @param height
	 *            the height of the <code>HStaticIcon</code>
	 * @see HVisible
	 **/
	public HStaticIcon(Image image, int x, int y, int width, int height) {

		// The default look is read when the icon is constructed.
		super(getDefaultLook(), x, y, width, height);

		// A null image leaves the icon with no graphic content.
		if (image != null) {
			// content for the normal state
			setGraphicContent(image, 128);
		}
	}

	/**
	 * Sets the style of the <code>HStaticIcon</code>.
	 * <p>
	 * This implementation accepts only <code>HGraphicLook</code>.
	 * 
	 * @param look
	 *            the <code>HGraphicLook</code> which specifies the new style of the component.
	 * @exception HInvalidLookException
	 *                if look provided is not an <code>HGraphicLook</code>.
	 **/
	public void setLook(org.havi.ui.HLook look)
			throws org.havi.ui.HInvalidLookException {

		// Null passes through to super.setLook. A look that is not an HGraphicLook is rejected
		// before anything is changed.
		if (look != null && !(look instanceof HGraphicLook)) {
			throw new HInvalidLookException(
					"invalid look for HStaticIcon.setLook()");
		}

		super.setLook(look);
	}
}

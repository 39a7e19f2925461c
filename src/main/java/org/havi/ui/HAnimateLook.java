package org.havi.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;

/**
 * Look for HStaticAnimation components. It draws the current frame inside a 2-pixel border when
 * borders are enabled, and sizes the component from its image, image array or string content
 * across all states.
 */
public class HAnimateLook implements HExtendedLook
{
	// the size in pixels of the border area, shared by all instances.
	private static Insets s_insets = null;

    public HAnimateLook() {      
    	super();
    	// getInsets hands these insets to every caller. Changing the returned object would change
    	// the border of every component using this look.
    	if(s_insets == null) s_insets = new Insets(2,2,2,2);
}
	
	/**
	 * Renders the animation indicated by the current state.
	 *
	 * <p>If an animate content for the current state is
	 * unavailable, this method does nothing.
	 *
	 * <p>Starting at the current position, frames are tried in turn;
	 * the position is advanced past each frame that is missing or
	 * could not be drawn, and rendering stops at the first frame that
	 * was drawn completely.
	 *
	 * @param g The {@link Graphics} object used for rendering.
	 * @param c the {@link HVisible} to render
	 * @param hints The accompanying rendering hints
	 * @throws NullPointerException if g or c are null
	 **/
	public void renderVisible(Graphics g, HVisible c, 
				  int hints)
	{		
		// The cast requires c to be an HStaticAnimation; any other HVisible throws
		// ClassCastException.
		HStaticAnimation a = (HStaticAnimation) c;
		Image[] an = a.getAnimateContent(hints);
				
		if (an != null) {
			// The loop runs at most an.length times, so each frame is tried at most once, even
			// when no frame can be drawn.
			for (int n = 0; n < an.length; n++) {
				// The position is re-read on each pass because setPosition below moves it. It is
				// used directly as an index into the current state's array.
				int pos = a.getPosition();				
				// draw the image 
				if(drawImage(g, an[pos], c, this.getInsets(c))) return;  
				// The position moves past a missing or unfinished frame, so the next paint starts
				// from the following one.
				a.setPosition(++pos);
			}
		}
	}	
	
	/**
	 * Helper method that draws the image respecting the alignment and position.   
	 * 
	 * @return true if the image was drawn completely, false otherwise.
	 */
	protected boolean drawImage(Graphics g, Image i, HVisible c, Insets insets) {
		// A null frame is reported as not drawn, so renderVisible skips it.
		if (i == null) return false;
		if (insets == null) insets = new Insets(0,0,0,0);

		int hAlign = c.getHorizontalAlignment();
		int vAlign = c.getVerticalAlignment();         
		// The content area excludes the borders. Example: a 100x50 component with 2-pixel insets
		// gives 96x46.
		int compWidth = c.getWidth() - insets.left - insets.right;
		int compHeight = c.getHeight() - insets.top - insets.bottom;
		
		// Image.getWidth and getHeight return -1 while the size is not yet known.
		int imgWidth = i.getWidth(c);
		int imgHeight = i.getHeight(c);
		
		int targetLeft = insets.left;
		int targetTop = insets.top;
		
		// Left alignment keeps only the inset offset. Centering a 40-wide image in a 96-wide area
		// gives 2 + 48 - 20 = 30, and right alignment gives 2 + 96 - 40 = 58. Justify is treated
		// as centering. Any other value leaves the image at the top left of the content area.
		if(hAlign == HVisible.HALIGN_LEFT) targetLeft += 0;  
		else if(hAlign == HVisible.HALIGN_CENTER || hAlign == HVisible.HALIGN_JUSTIFY) targetLeft += (compWidth /2) - (imgWidth / 2);	
		else if(hAlign == HVisible.HALIGN_RIGHT) targetLeft += compWidth - imgWidth;
		
		if(vAlign == HVisible.VALIGN_TOP) targetTop += 0; 
		else if(vAlign == HVisible.VALIGN_CENTER || vAlign == HVisible.VALIGN_JUSTIFY) targetTop += (compHeight / 2) - (imgHeight / 2);
		else if(vAlign == HVisible.VALIGN_BOTTOM) targetTop += compHeight - imgHeight;
		
		// Graphics.drawImage returns false while the image pixels are still changing, which makes
		// renderVisible move on to the next frame.
		return g.drawImage(i, targetLeft, targetTop, c);	
	}

	/**
	 * Fills the background with the background color of the {@link HVisible}
	 * if the background fill mode is BACKGROUND_FILL. If it is to be not
	 * filled, nothing is drawn. For other
	 * background fill modes, this method throws an
	 * <code>IllegalArgumentException</code>
	 * 
	 * @param g The graphics object used for rendering.
	 * @param c The {@link HVisible} to process.
	 * @param hints The accompanying rendering hints
	 * @throws IllegalArgumentException If the background fill mode is none
	 * of the valid fill modes.
	 * @throws NullPointerException if g or c are undefined.
 	 **/
	public void fillBackground(Graphics g, HVisible c, 
				   int hints)
	{
		// Any mode other than these two throws, so a new background mode must be handled here.
		if (c.getBackgroundMode() == HVisible.BACKGROUND_FILL) {
			g.setColor( c.getBackground() );
			Dimension dim = c.getSize();
			// Fills the whole component, including the border area; showLook paints the borders
			// over it afterwards.
			g.fillRect(0,0,dim.width,dim.height);
		} else if (c.getBackgroundMode() == HVisible.NO_BACKGROUND_FILL) {
			// nothing to fill
		} else {	
		 	throw new IllegalArgumentException("Wrong Background Fill Mode.");
		}
	}
	
	/**
	 * Helper method. One problem with HAV images is that they are asynch. In order to find the actual size all images have 
	 * to be downloaded. This method calculate the maximum and minimum of the images in a component. It don't
	 * wait for images to be downloaded, therefor may give notsatisfying results if images are not already downloaded
	 * or have an undefined size.
	 * 
	 * @param hvc the HVisible to call
	 * @param max if true find maximum size of the images, otherwise minimum
	 * 
	 * @return the dimension that is either maximum or minimum.
	 */
	protected Dimension getContentSize(HVisible hvc, boolean max) {
		// Starts at 0x0, so a component with no measurable content yields 0x0 for both maximum and
		// minimum.
		Dimension result = new Dimension(0,0);
		Object o;
		// Content of every state is considered, not only the current one, so the size does not
		// change when the state changes.
		for(int n = HVisible.FIRST_STATE; n <= HVisible.LAST_STATE; n++) 
		{
			o = hvc.getContent(n);
			if(o != null) {
				if(o instanceof Image[]) {
					Image[] img = ((Image[]) o);				
					for(int k = 0; k < img.length; k++) {
						if(img[k] != null) {
							int w = img[k].getWidth(null);
							int h = img[k].getHeight(null);
							// -1 means the size is not known yet
							if(w != -1 && h != -1) {
								if(max) {
									if(w > result.width) result.width = w;
									if(h > result.height) result.height = h;
								} else { // min
										// The minimum is replaced only when both sides are
										// smaller, or when nothing has been recorded yet (width
										// 0). Example: after 40x30, a 20x50 image is ignored
										// because its height is larger, while 20x20 replaces it.
										if((w < result.width && h < result.height) || result.width == 0) {	
											result.width = w;
											result.height = h;
									}
								}
							}
						}
					}		
				} else { 
					if(o instanceof Image) {
						Image img = (Image)o;						
						int w = img.getWidth(null);
						int h = img.getHeight(null);
						if(w != -1 && h != -1) {
							if(max) {							
								if(w > result.width) result.width = w;
								if(h > result.height) result.height = h;
							} else { // min
								if((w < result.width && h < result.height) || result.width == 0) {
									result.width = w;
									result.height = h;
								}	
							}
						}
					} else { 
						if(o instanceof String) {
							// Strings are measured with the component's current font. An empty
							// string gives width 0, which leaves the minimum open for the next
							// entry.
							FontMetrics fm = hvc.getFontMetrics(hvc.getFont());
							
							String str = (String) o;
							int w = fm.stringWidth(str);
							int h = fm.getHeight();
							
							if(max) {
								if(w > result.width) result.width = w;
								if(h > result.height) result.height = h;
							} else { // min
								if((w < result.width && h < result.height) || result.width == 0) {
									result.width = w;
									result.height = h;
								}									
							}
						}
					}
				}
			}
		}
		return result;
	}
		
	/**
	 * Retrieves the insets of the component.
         * This method specifies the size of the inner margin between the
	 * border of the component and the content of the component.
	 *
	 * @param hvc the HVisible to get the insets from
	 *
	 * @return the insets for the component.
	 * @throws NullPointerException if hvc is null
	 **/
	public Insets getInsets(HVisible hvc)
	{
		// With borders disabled, a new zero Insets is returned on each call, so border strips and
		// content offsets collapse to nothing.
		if(hvc.getBordersEnabled()) {
			return s_insets;
		} else {
			return new Insets(0,0,0,0);
		}
	}

	/**
	 * Retrieves the maximum size of the HVisible with the look. 
	 *
	 * <ul>
	 * <li>If the {@link HVisible} component has no content: the
	 *     maximum is the largest integer that can be stored in a
 	 *     signed short.</li>
	 * <li>If the {@link HVisible} component has content and is
	 *     scalable: the size of the component.</li>
	 * <li>If the {@link HVisible} component has content and is NOT
	 *     scalable: the maximum content size as specified in
	 *     {@link #getContentSize} plus the insets.</li>
	 * </ul>
	 *
	 * @param hvc The component to query.
	 *
	 * @return the maximum size.
	 * @throws NullPointerException if hvc is null
  	 **/
	public Dimension getMaximumSize(HVisible hvc)
	{
		Dimension resultDim;

		Dimension size = hvc.getSize();
		Insets in = this.getInsets(hvc);		

		// A non-resizable component is capped at its largest content plus borders; a resizable one
		// at its current size.
		if(hasContent(hvc))	{
			if (hvc.getResizeMode() != HVisible.RESIZE_NONE) {
				resultDim = hvc.getSize();
			}	else {
				resultDim = getContentSize(hvc, true);
				resultDim.width += in.left + in.right;
				resultDim.height += in.top + in.bottom;				
			}
		} else {
			// No content. In this case we set the maximum dimension to 
			// 32767 x 32767 which is the largest integer that can be stored in 16
			// bits.
			resultDim = new Dimension(32767, 32767);
		}
		return resultDim;
	}
	
	/**
	 * Retrieves the minimum size of the HVisible with the look.
	 *
	 * <ul>
	 * <li>If the component has content: the content size as
	 *     specified in {@link #getContentSize(HVisible,boolean)} plus
	 *     the insets.</li>
	 * <li>If the component has no content: the defaultSize of the
	 *     component plus the insets (if it has been defined), otherwise
	 *     the size of the component.</li>
	 * </ul>
	 *
	 * @param hvc The component to query.
	 *
	 * @return the minimum size.
	 * @throws NullPointerException if hvc is null
	 **/
	public Dimension getMinimumSize(HVisible hvc)
	{

		Dimension resultDim = new Dimension(); // 0,0
		Insets in = this.getInsets(hvc);		
		
		if (hasContent(hvc))
		{
			Dimension csize; 
			if (hvc.getResizeMode() == HVisible.RESIZE_NONE) {
				// This check is always true in this class and its subclasses. So a non-resizable
				// component reports its largest frame as its minimum, while a resizable one
				// reports its smallest.
				if (this instanceof HAnimateLook) {
					csize = getContentSize(hvc, true);
				}
				else {
					csize = getContentSize(hvc, false);			
				}
			}
			else {
				csize = getContentSize(hvc, false);;
			}
			csize.width += in.left + in.right;
			csize.height += in.top + in.bottom;
			
			return csize;

		} else { // no content							
			Dimension defaultSize = hvc.getDefaultSize();
			if (defaultSize != HVisible.NO_DEFAULT_SIZE) 
			{
				resultDim.width = defaultSize.width;
				resultDim.height = defaultSize.height;
			}
			else 
			{
				// Without a default size, the current size is returned as is, with no insets
				// added.
				return hvc.getSize();
			}
			
			resultDim.width += in.left + in.right;
			resultDim.height += in.top + in.bottom;
		}
		
		return resultDim;

	}

	/**
	 * Retrieves the preferred size of the HVisible for which the look applies.
	 *
	 * <p>If a {@link HVisible} component has a defaultSize,
	 * the preferred size is defined by it as well as the insets of the
	 * {@link HVisible}.
	 *
	 * <p>If default size is undefined:
	 * <ul>
	 * <li>If the component is NOT scalable, the preferred size is
	 *     defined by the content's area (including the
	 *     insets of the {@link HVisible}).  If the
	 *     content are unavailable, then the component's size is used.</li>
	 * <li>If the component is scalable, the preferred size is that of
	 *     the component itself.</li>
	 * </ul>
	 *
	 * @param hvc The component to query.
	 *
	 * @return the preferred size.
	 * @throws NullPointerException if hvc is null
 	 **/
	public Dimension getPreferredSize(HVisible hvc)
	{
		Dimension resultDim = new Dimension(0,0);
		Insets in = this.getInsets(hvc);		
		
		// A default size takes priority over content and resize mode. A -1 side contributes 0,
		// leaving only the insets; example: a default size of (-1, 50) with borders gives 4x54.
		if (!hvc.getDefaultSize().equals(HVisible.NO_DEFAULT_SIZE))
		{
		    // The preferred size is defined by defaultSize and insets		    
		    if (hvc.getDefaultSize().height != -1)
		    {
		        resultDim.height = hvc.getDefaultSize().height;
		    }
			
		    if (hvc.getDefaultSize().width != -1)
		    {
		        resultDim.width = hvc.getDefaultSize().width;
		    }
		    
		    resultDim.width += in.left + in.right;
		    resultDim.height += in.top + in.bottom;
		    
		    return resultDim;
		}
		
		// has content
		if(hasContent(hvc)) {

			// A resizable component prefers its current size even when it has content.
			if (hvc.getResizeMode() != HVisible.RESIZE_NONE) {
				resultDim = hvc.getSize();
				return resultDim;
			} // else  -- FALLTHROUGH --> resultDim set by content.

			// the preferred size is defined by content's dimension and insets.			
			resultDim = getContentSize(hvc, true);
			resultDim.width += in.left + in.right;
			resultDim.height += in.top + in.bottom;
						
		} else // does not have content
		{
			// use the size of the component.
			resultDim = hvc.getSize();
		}

		return resultDim;				
	}

	/**
	 * Helper method. Find out if a HVisible has any content.
	 * 
	 * @param hvc the HVisible in question
	 * @return true if the HVisible has any content.
	 */
	protected boolean hasContent(HVisible hvc) {
		Object o; 

		for(int n = HVisible.FIRST_STATE; n <= HVisible.LAST_STATE; n++) {
			o = hvc.getContent(n);

			if(o != null)  {
				// An array counts as content only if at least one entry is non-null.
				if(o instanceof Image[]) {
					Image[] img = ((Image[]) o);

					for(int k = 0; k < img.length; k++) {
						if(img[k] != null) return true;
					}
				} else if(o instanceof Image) return true;
				else if(o instanceof String) { 
					// An empty string does not count as content.
					if(!"".equals((String)o))  return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Indicates if the graphical content of the HVisible covers its inner surface.
	 *
	 * <p><strong>Warning: This method performs no synchronization. It
	 * should be used with great care.</strong>
	 *
	 * @param hvc the HVisible in question
	 *
	 * @return '<code>true</code>' if opaque, &nbsp; '<code>false</code>'
	 * otherwise.
         * @throws NullPointerException if hvc is null
	 **/
	public boolean isOpaque(HVisible hvc)
	{
		Color color;
		
		if(hvc.getBackgroundMode() != HVisible.BACKGROUND_FILL) {
			return false;
		} else {
			color = hvc.getBackground();
			// Only a background fill with a fully opaque color (alpha 255) covers the component; a
			// null color counts as not opaque.
			if (color != null && (color.getAlpha() >= 255)) {
				return true;
			} else {
				return false;
			}
		}
	}
	
	/**
	 * Renders the borders of the {@link HVisible} in its foreground color,
	 * filling the inset area at each edge.
	 *
	 * @param g the {@link Graphics} object used for rendering
	 * @param c the HVisible to process
	 * @param hints The accompanying rendering hints
	 * @throws NullPointerException if g or c is null
 	 **/
    public void renderBorders(Graphics g, HVisible c, int hints)
	{

    	Insets insets = getInsets(c);
    	Color color = c.getForeground();
    	Dimension size = c.getSize();
    	       	
    	// Without a foreground color, no border is drawn.
    	if(color != null) {    		    		    			    		
    		g.setColor(color); 

        	// Four strips run along the edges, each as thick as the matching inset, and the
        	// corners are painted twice. Example for 100x50 with 2-pixel insets: top (0,0,100,2),
        	// right (98,0,2,50).
        	g.fillRect(0,0,size.width, insets.top);
        	g.fillRect(size.width - insets.right,0,insets.right,size.height);
        	g.fillRect(0, size.height - insets.bottom, size.width, insets.bottom);
        	g.fillRect(0,0,insets.left,size.height);
    	}    		
	}

	/**
	 * Renders the component. The look is rendered in this order:
	 * <ul>
	 * <li> First, the background.</li>
	 * <li> Second, the content.</li>
         * <li> Third, borders.</li>
         * </ul>
	 *
	 * @param g the Graphics object to render to
	 * @param c the HVisible to call this look on
       	 * @param hints The accompanying rendering hints
         * @throws NullPointerException if g or c is null
	 */	
	public void showLook(Graphics g, HVisible c, 
			    int hints)
	{
		// Order matters because later fills paint over earlier ones. Borders drawn last stay
		// visible over the background and over any content reaching into the border area.
		this.fillBackground(g,c, hints);
		this.renderVisible(g, c, hints);
		this.renderBorders(g,c, hints);
	}
	
	/**
	 * Notifies the HExtendedLook that data in the widget has changed.
	 * The component is repainted.
	 */
	public void widgetChanged(HVisible c, HChangeData[] changes) 
	{
		// The whole component is repainted, whatever changes are listed.
		c.repaint();
	}
}

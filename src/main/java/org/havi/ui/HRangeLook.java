/*
 * Draws an HStaticRange as a track with a thumb, and maps pointer positions back to a range value
 * or a hit code. Each geometry method derives the same layout from the orientation: a base point
 * at the middle of the starting edge, a unit direction along the range, and an orthogonal unit
 * vector. Length is the widget's extent along the direction and section its extent across it. In
 * behavior 0 the whole length is the track; otherwise a square of side section at each end is a
 * button, and the track is what lies between them, with calcRenderingRange converting value
 * offsets into pixel offsets along it. renderVisible, hitTest and getValue must keep this layout
 * in step, and the sizing methods add the border insets to a default or content size.
 */
package org.havi.ui;

import com.cl.bdj.util.BDJAssert;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;

/**
 * Serves both the drawing callbacks and the pointer queries; the three geometry methods throw
 * IllegalArgumentException for any widget that is not an HStaticRange.
 */
public class HRangeLook
  implements HExtendedLook, HAdjustableLook
{
  /**
   * Shared 2-pixel insets, created by the first constructor call and returned as the same object
   * to every bordered widget, so a change made through one caller is seen by all.
   */
  private static Insets s_insets = null;

  /**
   * Returns the thumb's pixel span on a track of trackSize pixels. Behavior 1 spans value minus
   * thumbMinOffset to value plus thumbMaxOffset, and behavior 0 is a single point at the value.
   * Both ends are shifted to start at the minimum value, then scaled by trackSize over the value
   * range. Example: track 100, range 0..50, value 10, offsets 0 and 5 gives 10..15, then 20..30.
   */
  private static InternalRange calcRenderingRange(int trackSize, HStaticRange aRange)
  {
    int min, max;
    InternalRange result = new InternalRange();

    // behavior 1: the thumb spans the thumb offsets around the value
    if ( aRange.getBehavior() == 1 )
    {
      min = aRange.getValue() - aRange.getThumbMinOffset();
      max = aRange.getValue() + aRange.getThumbMaxOffset();
    }
    // behavior 0: the thumb sits on the value
    else if ( aRange.getBehavior() == 0 )
    {
      min = aRange.getValue();
      max = aRange.getValue();
    }
    else
    {
      // An unknown behavior returns both ends at 0, a zero-width span at the track start.
      BDJAssert.doAssert(false, "invalid HStaticRange behavior");
      return result;
    }

    // Offsets are made relative to the minimum so that the minimum value maps to pixel 0.
    min = min - aRange.getMinValue();
    max = max - aRange.getMinValue();

    // empty range: the thumb covers the whole track
    if ( aRange.getMaxValue() - aRange.getMinValue() == 0 )
    {
      result.minValue = 0;
      result.maxValue = trackSize;
      return result;
    }

    // converting to track scale
    min = (min * trackSize) / (aRange.getMaxValue() - aRange.getMinValue());
    max = (max * trackSize) / (aRange.getMaxValue() - aRange.getMinValue());

    // put a minimum size for the thumb
    if ( min == max )
    {
      // A zero-width thumb grows by one pixel toward the end, or toward the start when it already
      // sits at trackSize: value 50 of 0..50 on track 100 gives 100..100, which becomes 99..100.
      if ( max < trackSize )
        max = max + 1;
      else
        min = min - 1;
    }

    result.minValue = min;
    result.maxValue = max;

    return result;
  }

  /**
   * Each instance reuses the static insets once the first instance has created them.
   */
  public HRangeLook()
  {
    if (s_insets == null)
      s_insets = new java.awt.Insets(2, 2, 2, 2);
  }

  /**
   * Maps a point in widget coordinates to a range value, or returns null when the point falls in
   * an end button or outside the track along the range axis.
   */
  public Integer getValue(HOrientable aRange, Point coords)
  {

    if ( !(aRange instanceof HStaticRange) )
      throw new IllegalArgumentException("use HRangeLook on an object that's not a HStaticRange");
    HStaticRange range = (HStaticRange) aRange;

    Point base, direction, directionOrtho;
    int length, section, value;

    // Compute the drawing zone
    base = getBase(range);
    direction = getDirection(range);
    directionOrtho = getDirectionOrthogonal( range );
    // The dot product with the unit direction picks width or height, and abs removes the sign: a
    // horizontal 200 by 20 widget gives length 200 and section 20.
    length = Math.abs((range.getWidth()*direction.x) + (range.getHeight()*direction.y));
    section = Math.abs((range.getWidth()*directionOrtho.x) + (range.getHeight()*directionOrtho.y));

    // Example, left to right, width 200, range 0..100, point at x=50: 0 + 50*100/200 = 25.
    // Distance is measured from the base along the direction, so for right to left it counts from
    // the right edge.
    if ( range.getBehavior() == 0 )
    {
      // The value of the range is the value at the position of the thumb

      // update value
      value = range.getMinValue() + (sub(coords, base).x * direction.x + sub(coords, base).y * direction.y) *
        (range.getMaxValue() - range.getMinValue()) / length;

      return new Integer(value);
    }

    // The two end squares are taken off the track: a 120 by 20 horizontal widget keeps an 80-pixel
    // track.
    length -= section*2;
    InternalRange thumbRange = calcRenderingRange(length, range);

    // Signed distance from the base; a point before the base gives a negative value and falls into
    // the first branch below.
    int distance = (sub(coords, base).x * direction.x + sub(coords, base).y * direction.y);

    // update value
    value = range.getMinValue() + ((distance - section) * (range.getMaxValue() - range.getMinValue())) /
      (length);

    // click on the "left" deadzone
    if ( distance < section ) {
      // Both end squares return null rather than a value.
      return null;
    }
    // click before the thumb
    else if ( distance < thumbRange.minValue ) {
      // Every point inside the track returns the value computed above, wherever it lies relative
      // to the thumb.
      return new Integer(value);
    }
    // click on the thumb
    else if ( distance < thumbRange.maxValue ) {
      return new Integer(value);
    }
    // click after the thumb
    else if ( distance < length + section ) {
      return new Integer(value);
    }
    // click on the right deadzone
    return null;
  }

  /**
   * Classifies a point as decrement button (-2), page before the thumb (-4), thumb (-6), page
   * after (-5) or increment button (-3), or -1 when the range has behavior 0. Thumb bounds are
   * shifted by section because the track starts after the decrement square.
   */
  public int hitTest(HOrientable aRange, java.awt.Point coords)
  {
    if ( !(aRange instanceof HStaticRange) )
      throw new IllegalArgumentException("use HRangeLook on an object that's not a HStaticRange");
    HStaticRange range = (HStaticRange) aRange;

    int length, section;
    Point base, direction, directionOrtho;

    // Compute the drawing zone
    base = getBase( range );
    direction = getDirection( range );
    directionOrtho = getDirectionOrthogonal( range );
    length = Math.abs( ( range.getWidth()*direction.x ) + ( range.getHeight() * direction.y ) );
    section = Math.abs( ( range.getWidth()*directionOrtho.x ) + ( range.getHeight() *directionOrtho.y ) );

    // no hit
    if ( range.getBehavior() == 0 )
      return -1;

    length -= section*2;
    InternalRange thumbRange = calcRenderingRange(length, range);

    // Example: 120 by 20 left to right, thumb at 20..30 on the 80-pixel track; x=45 is not below
    // 40 but is below 50, so it returns -6.
    int distance = (sub(coords, base).x * direction.x + sub(coords, base).y * direction.y);
    // decrement button
    if ( distance < section ) {
      return -2;
    }
    // page before the thumb
    else if ( distance < section+thumbRange.minValue ) {
      return -4;
    }
    // thumb
    else if ( distance < section+thumbRange.maxValue ) {
      return -6;
    }
    // page after the thumb
    else if ( distance < length + section ) {
      return -5;
    }
    // increment button
    else
      return -3;
  }

  /**
   * Paints in foreground color. Behavior 0 draws a thin bar over the whole length plus a block at
   * the value; otherwise it draws the thumb and the two end squares, then arrow chevrons in
   * background color on top of the squares.
   */
  public void renderVisible(Graphics g, HVisible aRange, int state)
  {
    if(!(aRange instanceof HStaticRange))
      throw new IllegalArgumentException("use HRangeLook on an object that's not a HStaticRange");
    HStaticRange range = (HStaticRange)aRange;

    int length, section;
    Point base, direction, directionOrtho;

    // Compute the drawing zone
    base = getBase(range);
    direction = getDirection(range);
    directionOrtho = getDirectionOrthogonal( range );
    length = Math.abs((range.getWidth()*direction.x) + (range.getHeight()*direction.y));
    section = Math.abs((range.getWidth()*directionOrtho.x) + (range.getHeight()*directionOrtho.y));

    // Far end of the widget along the axis, one step past its last pixel: x=200 for a 200-wide
    // left-to-right range, x=-1 for right to left.
    Point end = add(base, mul(direction, length));

    // Set the range color
    g.setColor(aRange.getForeground());

    if ( range.getBehavior() == 0 )
    {
      InternalRange thumbRange = calcRenderingRange(length, range);
      // The bar is a fifth of the cross extent thick; the block is one value step long, so length
      // 200 over range 0..9 gives a 20-pixel block.
      drawWideLine(g, base, direction, length, section/5);
      drawWideLine(g, add(base, mul(direction, thumbRange.minValue)), direction,
                   length/( range.getMaxValue()-range.getMinValue() + 1), section);
    }
    else
    {
      // Same shortening as in hitTest and getValue, so the drawn thumb matches the hit regions.
      length -= section*2;
      InternalRange thumbRange = calcRenderingRange(length, range);
      // Draw the thumb
      drawWideLine(g, add(base, mul(direction, thumbRange.minValue + section)), direction,
                   thumbRange.maxValue-thumbRange.minValue, section);
      // Draw borders
      drawWideLine(g, base, direction, section, section);

      // The far square starts section pixels before the end so it ends at the widget edge.
      drawWideLine(g, sub(end, mul(direction, section)), direction, section, section);

      // Draw arrows
      g.setColor(aRange.getBackground());

      // Each chevron's tip sits a quarter section inside its end, with two arms a quarter section
      // long along direction plus and minus the orthogonal vector; for section 20 the tip is 5
      // pixels in and each arm reaches 5 pixels along and 5 across.
      Point decBase = add(base, mul(direction, section/4));
      Point decLine1 = add(decBase, mul(add(direction, directionOrtho), section/4));
      Point dec2Line2 = add(decBase, mul(sub(direction, directionOrtho), section/4));

      g.drawLine(decBase.x, decBase.y, decLine1.x, decLine1.y);
      g.drawLine(decBase.x, decBase.y, dec2Line2.x, dec2Line2.y);

      Point incBase = sub(end, mul(direction, section/4));
      Point incLine1 = sub(incBase, mul(add(direction, directionOrtho), section/4));
      Point incLine2 = sub(incBase, mul(sub(direction, directionOrtho), section/4));

      g.drawLine(incBase.x, incBase.y, incLine1.x, incLine1.y);
      g.drawLine(incBase.x, incBase.y, incLine2.x, incLine2.y);
    }
  }

  private Point add(Point a, Point b)
  {
    return new Point(a.x+b.x, a.y+b.y);
  }

  /**
   * Fills a raised 3D rectangle of the given length along an axis-aligned direction and the given
   * width across it, centred on the line. Example: start (0,10), direction (1,0), length 50, width
   * 20 gives corners (0,20) and (50,0), so the rectangle is 0,0 50 by 20. Taking min and max makes
   * the result independent of the direction's sign.
   */
  private void drawWideLine( Graphics g, Point start, Point direction, int length, int width )
  {
    Point perpendicular = new Point(direction.y, -direction.x);

    Point end = add( start, mul( direction, length) );

    Point widePoint = sub(start, mul(perpendicular, width/2));
    Point lastPoint = add(end, mul(perpendicular, width/2));

    int minX = Math.min(widePoint.x, lastPoint.x);
    int minY = Math.min(widePoint.y, lastPoint.y);
    int maxX = Math.max(widePoint.x, lastPoint.x);
    int maxY = Math.max(widePoint.y, lastPoint.y);

    g.fill3DRect(minX, minY, maxX-minX, maxY-minY, true);
  }

  /**
   * Middle of the edge the range starts from; right-to-left and bottom-to-top use the last pixel
   * column or row, width-1 or height-1.
   */
  private Point getBase(HStaticRange range)
  {
    switch(range.getOrientation())
    {
      case HStaticRange.ORIENT_RIGHT_TO_LEFT :
        return new Point(range.getWidth() - 1, range.getHeight()/2);
      case HStaticRange.ORIENT_LEFT_TO_RIGHT :
        return new Point(0, range.getHeight()/2);
      case HStaticRange.ORIENT_TOP_TO_BOTTOM :
        return new Point(range.getWidth()/2, 0);
      case HStaticRange.ORIENT_BOTTOM_TO_TOP :
        return new Point(range.getWidth()/2, range.getHeight() - 1);
    }

    // Any other orientation asserts and returns null.
    BDJAssert.doAssert(false);

    return null;
  }

  /**
   * Unit vector pointing from the base toward higher values.
   */
  private Point getDirection(HStaticRange range)
  {
    switch(range.getOrientation())
    {
      case HStaticRange.ORIENT_RIGHT_TO_LEFT :
        return new Point(-1, 0);
      case HStaticRange.ORIENT_LEFT_TO_RIGHT :
        return new Point(1, 0);
      case HStaticRange.ORIENT_TOP_TO_BOTTOM :
        return new Point(0, 1);
      case HStaticRange.ORIENT_BOTTOM_TO_TOP :
        return new Point(0, -1);
    }

    BDJAssert.doAssert(false);

    return null;
  }

  /**
   * Unit vector across the range. Its sign does not change section, which goes through abs, nor
   * the arrows, which use both its sum and its difference with the direction.
   */
  private Point getDirectionOrthogonal( HStaticRange range)
  {
    switch(range.getOrientation())
    {
      case HStaticRange.ORIENT_RIGHT_TO_LEFT :
        return new Point(0, -1);
      case HStaticRange.ORIENT_LEFT_TO_RIGHT :
        return new Point(0,  1);
      case HStaticRange.ORIENT_TOP_TO_BOTTOM :
        return new Point(1, 0);
      case HStaticRange.ORIENT_BOTTOM_TO_TOP :
        return new Point(1, 0);
    }

    BDJAssert.doAssert(false);

    return null;
  }

  private Point mul(Point p, int factor)
  {
    return new Point(p.x*factor, p.y*factor);
  }

  private Point sub(Point a, Point b)
  {
    return new Point( a.x - b.x, a.y - b.y );
  }

  /**
   * Only BACKGROUND_FILL paints, covering the whole widget with the background color;
   * NO_BACKGROUND_FILL paints nothing, and any other mode throws IllegalArgumentException.
   */
  public void fillBackground(Graphics g,HVisible aRange,int state)
  {
    if(aRange.getBackgroundMode() == aRange.BACKGROUND_FILL)
    {
      // fill rectangle with background color
      g.setColor(aRange.getBackground());
      Dimension dim = aRange.getSize();
      g.fillRect(0, 0, dim.width, dim.height);
      return;
    }

    if(aRange.getBackgroundMode() != aRange.NO_BACKGROUND_FILL)
      throw new IllegalArgumentException("Wrong Background Fill Mode.");
  }

  /**
   * Returns a new Dimension on each call, which the size methods then enlarge in place by the
   * insets.
   */
  protected Dimension getContentSize(HVisible aRange, boolean maximum)
  {
    Dimension tmp = new Dimension(0,0);

    // [TODO] per-look size ?
    if (this instanceof HRangeLook)
      return tmp;

    // all HState values
    for(int state = 128 ; state <= 135 ; state++)
    {
      Image [] stateImages;
      Image stateImage;

      Object currentStateContent = aRange.getContent(state);
      if (currentStateContent == null)
        continue;

      int width, height;

      if (currentStateContent instanceof Image[])
      {
        stateImages = (Image [])currentStateContent;
        for (int j = 0; j < stateImages.length; j++)
        {
          if (stateImages[j] == null)
            continue;
          width = stateImages[j].getWidth(null);
          height = stateImages[j].getHeight(null);

          if (width == -1 || height == -1)
            continue;

          if (maximum == true)
          {
            if (width > tmp.width)
              tmp.width = width;

            if (height > tmp.height)
              tmp.height = height;
          }
          else if (width < tmp.width && height < tmp.height || tmp.width == 0)
          {
            tmp.width = width;
            tmp.height = height;
          }
        }
      }
      else if (currentStateContent instanceof Image)
      {
        stateImage = (Image)currentStateContent;
        width = stateImage.getWidth(null);
        height = stateImage.getHeight(null);

        if (width == -1 || height == -1)
          continue;

        if (maximum == true)
        {
          if (width > tmp.width)
            tmp.width = width;

          if (height > tmp.height)
            tmp.height = height;
        }
        else if (width < tmp.width && height < tmp.height || tmp.width == 0)
        {
          tmp.width = width;
          tmp.height = height;
        }
      }
      else if (currentStateContent instanceof String)
      {
        FontMetrics fontMetrics = aRange.getFontMetrics(aRange.getFont());
        width = fontMetrics.stringWidth((String) currentStateContent);
        height = fontMetrics.getHeight();

        if (maximum == true)
        {
          if (width > tmp.width)
            tmp.width = width;

          if (height > tmp.height)
            tmp.height = height;
        }
        else if (width < tmp.width && height < tmp.height || tmp.width == 0)
        {
          tmp.width = width;
          tmp.height = height;
        }
      }
    }

    return tmp;
  }

  /**
   * Borders enabled gives the shared 2-pixel insets; otherwise a new zero Insets is built on each
   * call.
   */
  public Insets getInsets(HVisible graphicalObject)
  {
    // returns an insets object depending of the props:
    // BORDERS_ENABLED
    if(graphicalObject.getBordersEnabled())
    {
      return s_insets;
    }
    else
    {
      return new Insets(0,0,0,0);
    }
  }

  /**
  * @param aRange: concerned renderer
  */
  public Dimension getMaximumSize(HVisible aRange)
  {
    Dimension size = aRange.getSize();

    Insets insets = getInsets(aRange);

    if (hasContent(aRange) == false) {
      // Without content the maximum is unbounded in practice, Short.MAX_VALUE in both directions.
      return new Dimension(Short.MAX_VALUE, Short.MAX_VALUE);
    }

    Dimension preferredSize;
    // A resizable widget reports its current size, without insets added.
    if (aRange.getResizeMode() != HVisible.RESIZE_NONE)
      return aRange.getSize();
    else
      preferredSize = getContentSize(aRange, true);

    // add left and right insets
    preferredSize.width += insets.left + insets.right;

    // add top and bottom insets
    preferredSize.height += insets.top + insets.bottom;

    return preferredSize;
  }

  /**
  *@param aRange: concerned renderer
  */
  public Dimension getMinimumSize(HVisible aRange)
  {
    Dimension size = new Dimension();

    Insets insets = getInsets(aRange);

    // With content, both resize modes use the smallest content size plus insets.
    if (hasContent(aRange) == true)
    {
      Dimension preferredSize;
      if (aRange.getResizeMode() == HVisible.RESIZE_NONE)
        preferredSize = getContentSize(aRange, false);
      else
        preferredSize = getContentSize(aRange, false);

      // add left and right insets
      preferredSize.width += insets.left + insets.right;

      // add top and bottom insets
      preferredSize.height += insets.top + insets.bottom;

      return preferredSize;
    }

    Dimension desired = aRange.getDefaultSize();

    // The default size is compared by identity with NO_DEFAULT_SIZE; a set default gets the insets
    // added.
    if (desired != HVisible.NO_DEFAULT_SIZE)
    {
      size.width = desired.width;
      size.height = desired.height;

      // add left and right insets
      size.width += insets.left + insets.right;

      // add top and bottom insets
      size.height += insets.top + insets.bottom;

      return size;
    }

    // no preferred size and no default size --> renderer's current size
    return aRange.getSize();
  }

  /**
  * @param aRange: concerned renderer
  */
  public Dimension getPreferredSize(HVisible aRange)
  {
    Dimension preferredSize = new Dimension(0, 0);

    // Insets:
    Insets insets = getInsets(aRange);

    // FIGURE OUT THE PREFERRED SIZE:
    // if a default size is set, return the default size with the borders included
    if(!aRange.getDefaultSize().equals(aRange.NO_DEFAULT_SIZE))
    {
      // A dimension given as -1 stays 0 before the insets are added: default (-1, 30) with borders
      // gives 4 by 34.
      if (aRange.getDefaultSize().height != -1)
        preferredSize.height = aRange.getDefaultSize().height;

      if (aRange.getDefaultSize().width != -1)
        preferredSize.width = aRange.getDefaultSize().width;

      // take insets into account:
      // add left and right insets
      preferredSize.width += insets.left + insets.right;

      // add top and bottom insets
      preferredSize.height += insets.top + insets.bottom;

      // and return it:
      return preferredSize;
    }

    // The default size takes precedence; content only matters when no default size is set.
    if (hasContent(aRange) == false) {
      // no content --> the preferred size is the current size
      return aRange.getSize();
    }

    // Resizable widgets report their current size; otherwise the largest content size plus insets
    // is used.
    if (aRange.getResizeMode() != HVisible.RESIZE_NONE)
      return aRange.getSize();
    else
      preferredSize = getContentSize(aRange, true);

    // add left and right insets
    preferredSize.width += insets.left + insets.right;

    // add top and bottom insets
    preferredSize.height += insets.top + insets.bottom;

    return preferredSize;
  }

  protected boolean hasContent(HVisible aRange) {
    // [TODO] per-look size ?
    if (this instanceof HRangeLook)
      return false;

    // all HState values
    for(int state = 128 ; state <= 135 ; state++) {
      Object currentStateContent = aRange.getContent(state);

      if (currentStateContent == null) {
        continue ;
      } else if (currentStateContent instanceof Image[]) {
        Image[] stateImages = (Image[]) currentStateContent;

        for (int j = 0; j < stateImages.length; j++) {
          if (stateImages[j] != null) {
            return true;
          }
        }
      } else if (currentStateContent instanceof Image) {
        return true;
      } else if (currentStateContent instanceof String) {
        if (currentStateContent.equals("") == false) {
          return true;
        }
      }
    }

    return false;
  }

  /**
  * @param aRange: concerned renderer
  */
  public boolean isOpaque(HVisible aRange)
  {
    // Opaque only when the background is filled with a color of full alpha; a null background
    // counts as not opaque.
    if(aRange.getBackgroundMode() != HVisible.BACKGROUND_FILL)
    {
      return false;
    }

    // if opacity of background Color < 255 --> not opaque
    Color testC = aRange.getBackground();
    if(testC != null && testC.getAlpha() >= 255)
    {
      return true;
    }

    return false;
  }

  /**
   * Fills four edge strips, each as thick as its inset, in foreground color, and paints nothing
   * when the foreground is null. With borders disabled the insets are zero, so every strip is
   * empty.
   */
  public void renderBorders(Graphics g, HVisible graphicalObject, int state)
  {
    // get insets
    Insets insets = getInsets(graphicalObject);

    // get color
    Color color = graphicalObject.getForeground();

    //get Graphical object's size
    Dimension size = graphicalObject.getSize();

    // if the color is not null
    if(color!=null)
    {
      // set color
      g.setColor(color);

      // upper border
      g.fillRect(0,0,size.width,insets.top);
      // right border
      g.fillRect(size.width-insets.right,0,insets.right,size.height);
      // bottom border
      g.fillRect(0,size.height-insets.bottom,size.width,insets.bottom);
      // left border
      g.fillRect(0,0,insets.left,size.height);
    }
  }

  /**
  * @param g: graphics context
  * @param aRange: concerned renderer
  * @param state: drawable states
  */
  public void showLook(Graphics g, HVisible aRange, int state)
  {
    // fill background
    fillBackground(g,aRange,state);

    // draw component
    renderVisible(g,aRange,state);

    // draw borders
    renderBorders(g,aRange,state);
  }

  /**
  * @param aRange: concerned renderer
  * @param reasons: change reasons
  */
  public void widgetChanged(HVisible aRange, HChangeData[] reasons)
  {
    // default procedure: simple repaint.
    aRange.repaint();
  }

  /**
   * Thumb span in track pixels: hitTest treats it as half-open, matching points below maxValue.
   */
  private static class InternalRange
  {
    public int minValue;
    public int maxValue;
  };

}

/*
 * Mutable holder of a clip rectangle, x and y scale factors and a video position. By default there
 * is no clip, scale is 1 by 1 and the position is the origin. Nothing sets the pan-and-scan flag,
 * so isPanAndScan always returns false.
 */
package org.dvb.media;

import java.awt.Rectangle;

import org.havi.ui.HScreenPoint;

public class VideoTransformation
{
  protected boolean m_bPanScan = false;
  protected Rectangle m_clipRect = null;
  /**
   * Index 0 is the x factor and index 1 is the y factor. The initializer runs per instance, so
   * each object gets its own array.
   */
  protected float[] m_ScalingFactors = { 1.0F, 1.0F };
  protected HScreenPoint m_VideoPosition = new HScreenPoint(0.0F, 0.0F);
  
  public VideoTransformation()
  {
    this.m_clipRect = null;
  }
  
  /**
   * A null videoPosition keeps the default origin point. A null clipRect means no clip, as in the
   * no-argument constructor.
   */
  public VideoTransformation(Rectangle clipRect, float scaleX, float scaleY, HScreenPoint videoPosition)
  {
    this.m_clipRect = clipRect;
    this.m_ScalingFactors[0] = scaleX;
    this.m_ScalingFactors[1] = scaleY;
    if (null != videoPosition) {
      this.m_VideoPosition = videoPosition;
    }
  }
  
  public Rectangle getClipRegion()
  {
    return this.m_clipRect;
  }
  
  public float[] getScalingFactors()
  {
    // Returns the internal array, not a copy, so writes through it change this transformation.
    return this.m_ScalingFactors;
  }
  
  public HScreenPoint getVideoPosition()
  {
    return this.m_VideoPosition;
  }
  
  public boolean isPanAndScan()
  {
    return this.m_bPanScan;
  }
  
  public void setClipRegion(Rectangle clipRect)
  {
    this.m_clipRect = clipRect;
  }
  
  public void setScalingFactors(float scaleX, float scaleY)
  {
    this.m_ScalingFactors[0] = scaleX;
    this.m_ScalingFactors[1] = scaleY;
  }
  
  public void setVideoPosition(HScreenPoint videoPosition)
  {
    // A null position is ignored and the previous position is kept.
    if (null != videoPosition) {
      this.m_VideoPosition = videoPosition;
    }
  }
  
  public String toString()
  {
    StringBuffer buffer = new StringBuffer().append(super.toString());
    
    // For a default instance the part after Object's toString reads ":Scaling(1.0, 1.0),
    // VideoPosition(0.0, 0.0), ClipRegion = null".
    buffer.append(":Scaling(").append(this.m_ScalingFactors[0]).append(", ").append(this.m_ScalingFactors[1]).append("), VideoPosition(").append(this.m_VideoPosition.x).append(", ").append(this.m_VideoPosition.y).append("), ClipRegion = ").append(this.m_clipRect);
    
    return buffer.toString();
  }
}

/*
 * Holds the settings for one plane: a clip region, a destination rectangle, a plane type, a video
 * position and x and y scaling. The value 65535 acts as a marker. The int setters ignore a call
 * that contains it, while the Rectangle and point setters clear the field to null instead.
 */
package com.cl.bdj.helper;

import java.awt.Rectangle;

import org.havi.ui.HScreenPoint;

public final class PlaneSetting
{
	/**
	 * Stays null until a setter is given valid values.
	 */
	private Rectangle m_ClipRegion = null;
	
	private Rectangle m_Destination = null;
	
	private int m_PlaneType = 0;
	
	private HScreenPoint m_VideoLocation = null;
	
	/**
	 * Both scales start at 65535, and setScaling stores any value without checking for the marker.
	 */
	private float m_XScaling = 65535;
	
	private float m_YScaling = 65535;

	/**
	 * Returns the stored Rectangle itself, so a caller that changes it changes this object.
	 */
	public Rectangle getClipRegion()
	{
		return m_ClipRegion;
	}

	public Rectangle getDestination()
	{
		return m_Destination;
	}

	public int getPlaneType()
	{
		return m_PlaneType;
	}

	public HScreenPoint getVideoPosition()
	{
		return m_VideoLocation;
	}
	
	public float getXScaling()
	{
		return m_XScaling;		
	}

	public float getYScaling()
	{
		return m_YScaling;		
	}

	/**
	 * <p>Plane Clip参数；任一值为65535时保持不变</p>
	 */
	public void setClipRegion(final int x, final int y, final int width, final int height)
	{
		// If any argument is 65535, the previous region is kept. For example, (0, 0, 65535, 100)
		// leaves it unchanged.
		if (65535 != x && 65535 != y && 65535 != width && 65535 != height)
		{
			m_ClipRegion = new Rectangle(x, y, width, height);
		}
	}

	/**
	 * <p>Plane Clip参数</p>
	 */
	public void setClipRegion(Rectangle clipRect)
	{
		if (null == clipRect || 65535 == clipRect.x || 65535 == clipRect.y || 65535 == clipRect.width || 65535 == clipRect.height)
		{
			m_ClipRegion = null;
		}
		else
		{
			// A copy is stored, so later changes to the caller's Rectangle do not reach this
			// object.
			m_ClipRegion = (Rectangle)clipRect.clone();
		}
	}

	/**
	 * <p>Plane Destination参数；任一值为65535时保持不变</p>
	 */
	public void setDestination(final int x, final int y, final int width, final int height)
	{
		if (65535 != x && 65535 != y && 65535 != width && 65535 != height)
		{
			m_Destination = new Rectangle(x, y, width, height);
		}
	}
	
	/**
	 * <p>Plane Destination参数</p>
	 */
	public void setDestination(Rectangle destRect)
	{
		if (null == destRect || 65535 == destRect.x || 65535 == destRect.y || 65535 == destRect.width || 65535 == destRect.height)
		{
			m_Destination = null;
		}
		else
		{
			m_Destination = (Rectangle)destRect.clone();
		}
	}
	
	public void setPlaneType(final int planeType)
	{
		m_PlaneType = planeType;
	}

	public void setScaling(final float xScaling, final float yScaling)
	{
		m_XScaling = xScaling;
		m_YScaling = yScaling;
	}

	/**
	 * <p>Plane VideoPosition参数</p>
	 */
	public void setVideoPosition(HScreenPoint point)
	{
		// The point's coordinates are floats and are compared against 65535.0f. A new point is
		// built so that the caller's object is not shared.
		if (null == point || 65535.0f == point.x || 65535.0f == point.y)
		{
			m_VideoLocation = null;
		}
		else
		{
			m_VideoLocation = new HScreenPoint(point.x, point.y);
		}
	}
}

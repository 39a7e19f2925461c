/*
 * Holds one screen configuration: pixel resolution, pixel and frame aspect ratios, a screen area
 * and a plane type, where any of the first four may be null. Setters store copies, so later
 * changes to the caller's object do not reach this one, while getters hand back the stored object
 * itself. serialize packs the state into a fixed 16-float array with a presence flag before each
 * optional part, and deserialize rebuilds it from such an array through the same setters.
 */
package com.cl.bdj.helper;

import java.awt.Dimension;

import org.havi.ui.HScreenRectangle;

public final class ScreenConfiguration {
	
	public Dimension getPixelResolution() {
		return	m_PixelResolution;}
				
	public Dimension getFrameAspectRatio() {
		return	m_FrameAspectRatio;}
				
	public Dimension getPixelAspectRatio() {
		return	m_PixelAspectRatio;}
				
	public HScreenRectangle getScreenArea() {
		return	m_ScreenArea;}
				
	public int getPlaneType() {
		return	m_PlaneType;}
				
	public void setPixelResolution(Dimension newRes) {
		if( null != newRes )
			m_PixelResolution =	(Dimension)newRes.clone();
		else m_PixelResolution = null;}
				
	public void setFrameAspectRatio(Dimension newAspectRatio) {
		if( null != newAspectRatio )
			m_FrameAspectRatio =	(Dimension)newAspectRatio.clone();
		else m_FrameAspectRatio = null;}
				
	public void setPixelAspectRatio(Dimension newAspectRatio) {
		if( null != newAspectRatio )
			m_PixelAspectRatio =	(Dimension)newAspectRatio.clone();
		else m_PixelAspectRatio = null;}
				
	public void setScreenArea(HScreenRectangle newArea) {
		if( null != newArea )
			m_ScreenArea =	new HScreenRectangle(newArea.x,	newArea.y, newArea.width,	newArea.height);
		else m_ScreenArea = null;}
	
	public void setPlaneType(int newType) {
		m_PlaneType = newType;}

	/**
	 * Layout: [0] flag with [1,2] resolution; [3] flag with [4,5] pixel aspect; [6] flag with
	 * [7,8] frame aspect; [9] flag with [10..13] area x, y, width, height; [14] always 0; [15]
	 * plane type. Pixel aspect comes before frame aspect here, so readers must go by index rather
	 * than by field order.
	 */
	float [] serialize()	{
		float[]	param = new float[16];
		if(null==param)
			return null;
		for(int	nCount = 0;	nCount < param.length; nCount++)
			param[nCount] =	0;

		if(null	!= m_PixelResolution)	{
			param[0] = 1;
			param[1] = m_PixelResolution.width;
			param[2] = m_PixelResolution.height;
		}	else	{
			param[0] = 0;	}

		if(null	!= m_PixelAspectRatio)	{
			param[3] = 1;
			param[4] = m_PixelAspectRatio.width;
			param[5] = m_PixelAspectRatio.height;
		}	else	{
			param[3] = 0;	}

		if(null	!= m_FrameAspectRatio)	{
			param[6] = 1;
			param[7] = m_FrameAspectRatio.width;
			param[8] = m_FrameAspectRatio.height;
		}	else	{
			param[6] = 0;	}

		if(null	!= m_ScreenArea)	{
			param[9] = 1;
			param[10]	= m_ScreenArea.x;
			param[11]	= m_ScreenArea.y;
			param[12]	= m_ScreenArea.width;
			param[13]	= m_ScreenArea.height;
		}	else	{
			param[9] = 0;	}

		param[14]	= 0;
		param[15]	= m_PlaneType;


		return	param;
	}
	
	/**
	 * Rejects null or any length other than 16 and leaves the state unchanged. Any nonzero flag,
	 * even 0.5, counts as present, and sizes are truncated to int, so 1919.9 becomes 1919; index
	 * 14 is not read.
	 */
	boolean deserialize(float [] param)	{
		if(null==param)
			return false;

		if(16	!= param.length)	{
			return false;	}

		if(param[0] != 0)	{
			setPixelResolution(new Dimension((int)param[1], (int)param[2]));
		}	else	{
			setPixelResolution(null);
		}

		if(param[3] != 0)	{
			setPixelAspectRatio(new Dimension((int)param[4], (int)param[5]));
		}	else	{
			setPixelAspectRatio(null);
		}

		if(param[6] != 0)	{
			setFrameAspectRatio(new	Dimension((int)param[7], (int)param[8]));
		}	else	{
			setFrameAspectRatio(null);
		}

		if(param[9] != 0)	{
			setScreenArea(new	HScreenRectangle(param[10], param[11], param[12], param[13]));
		}	else	{
			setScreenArea(null);
		}

		m_PlaneType = (int)param[15];


		return	true;	
	}
	private Dimension		m_PixelResolution	= null;
	private Dimension		m_FrameAspectRatio	= null;
	private Dimension		m_PixelAspectRatio	= null;
	private HScreenRectangle 	m_ScreenArea 		= null;
	
	/**
	 * Holds the two-plane value 2 until it is set or deserialized.
	 */
	private int	m_PlaneType	= S3D_PROPERTY_TWO_PLANES;
	
	private static final int S3D_ROPERTY_TWOD_OUTPUT	= 0;
	private static final int S3D_PROPERTY_ONE_PLANE	= 1;
	private static final int S3D_PROPERTY_TWO_PLANES	= 2;
}

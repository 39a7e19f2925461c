/*
 * Holds attributes of a video stream, namely resolution, aspect ratio, frame rate and two flags,
 * and converts them to and from a 7-float array. Getters return copies and setters store copies,
 * so no Dimension object is shared with callers. A null Dimension passed to a setter is ignored,
 * and the previous value stays.
 */
package com.cl.bdj.helper;

import java.awt.Dimension;

public final class VideoAttribute {

	public Dimension getVideoResolution() {
		return	(Dimension)m_VideoResolution.clone();}
	
	public Dimension getVideoAspectRatio() {
		return	(Dimension)m_VideoAspectRatio.clone();}
	
	public float getVideoFrameRate() {
		return m_FrameRate;}
	
	public boolean getCCFlag() {
		return	m_bCCFlag;}
	
	public boolean getProgressive() {
		return	m_bProgressive;}
	
	public void setVideoResolution(Dimension videoResolution) {
		if( null != videoResolution )
			m_VideoResolution = (Dimension)videoResolution.clone();}
	
	public void setVideoAspectRatio(Dimension videoAspectRatio) {
		if( null != videoAspectRatio )
			m_VideoAspectRatio = (Dimension)videoAspectRatio.clone();}
	
	public void setFrameRate(float frameRate) {
		m_FrameRate = frameRate;}
	
	public void setCCFlag(boolean ccFlag) {
		m_bCCFlag = ccFlag;;}
	
	public void setProgressive(boolean progressive) {
		m_bProgressive = progressive;}

	/**
	 * Layout: [0,1] resolution, [2,3] aspect ratio, [4] frame rate, [5] CC flag, [6] progressive
	 * flag, with each flag written as 1 or 0.
	 */
	float [] serialize()	{
		float[]	param = new float[m_trunksize];
		if(null==param)
			return null;

		if(null	!= m_VideoResolution)	{
			param[0] = m_VideoResolution.width;
			param[1] = m_VideoResolution.height;
		}	else	{
			param[0] = 0;
			param[1] = 0;
		}

		if(null	!= m_VideoAspectRatio)	{
			param[2] = m_VideoAspectRatio.width;
			param[3] = m_VideoAspectRatio.height;
		}	else	{
			param[2] = 1;
			param[3] = 1;
		}

		param[4]	= m_FrameRate;
		param[5]	= m_bCCFlag==true ? 1:0;
		param[6]	= m_bProgressive==true ? 1:0;


		return	param;
	}

	/**
	 * Unlike ScreenConfiguration, a flag here is true only when it equals exactly 1, so 0.5 or 2
	 * reads as false. Dimensions are truncated to int, and the frame rate is kept as a float.
	 */
	boolean deserialize(float [] param)	{
		if(null==param)
			return false;

		if(param.length	!= m_trunksize)	{
			return false;	}

		setVideoResolution(new Dimension((int)param[0], (int)param[1]));
		setVideoAspectRatio(new Dimension((int)param[2], (int)param[3]));
		setFrameRate(param[4]);
		if(param[5]	== 1)	{
			setCCFlag(true);
		}	else	{
			setCCFlag(false);
		}
		if(param[6]	== 1)	{
			setProgressive(true);

		}	else	{
			setProgressive(false);
		}

		return	true;
	}

	private Dimension		m_VideoResolution	=	new	Dimension(0, 0);
	private Dimension		m_VideoAspectRatio	=	new	Dimension(1, 1);
	private float			m_FrameRate				=	0;
	private boolean			m_bCCFlag					=	false;
	/**
	 * Progressive starts true, so a fresh instance serializes index 6 as 1.
	 */
	private boolean			m_bProgressive 		= 	true;
	private static final int m_trunksize 		= 	7;
}

/*
 * Holds a sequence of matte images with one offset point per image, plus the settings an animation
 * reads: delay, play mode, repeat count, current position and a running flag. setMatteData sizes
 * the offset array to match the images. getOffset, setOffset and setPosition all limit their index
 * by that image count. start and stop only flip the flag; nothing here advances the position.
 */
package org.havi.ui;

import java.awt.Image;
import java.awt.Point;

public class HImageEffectMatte implements HMatte, HAnimateEffect {

	/**
	 * Kept at 1 or more, because setDelay raises smaller values to 1.
	 */
	private int m_delay = 1;

	private boolean m_isAnimated = false;

	private Image[] m_matteData = null;

	private int m_mode = 2;

	private Point[] m_offsets = null;

	private int m_position = 0;

	/**
	 * A value of -1 stands for unlimited repetition; otherwise only positive counts are stored.
	 */
	private int m_repeatCount = -1;

	public HImageEffectMatte() {
	}

	public HImageEffectMatte(Image[] m_matteData)
	{
		this();
		setMatteData(m_matteData);
	}

	public int getDelay()
	{
		return m_delay;
	}
	
	public Image[] getMatteData()
	{
		return m_matteData;
	}

	public Point getOffset(int n)
	{
		if (n < 0 || n >= m_matteData.length) {
			throw new IndexOutOfBoundsException("setOffset() called with invalid index");
		}
	
		return m_offsets[n];
	}

	public int getPlayMode()
	{
		return m_mode;
	}

	public int getPosition()
	{
		return m_position;
	}

	public int getRepeatCount()
	{
		return m_repeatCount;
	}

	public boolean isAnimated()
	{
		return m_isAnimated;
	}

	public void setDelay(int m_delay)
	{
		if (m_delay < 1) {
			m_delay = 1;
		}
		
		this.m_delay = m_delay;
	}

	public void setMatteData(Image[] m_matteData)
	{
		if (m_matteData == null) {
			this.m_matteData = null;
			this.m_offsets = null;
		} else if (m_matteData.length == 0) {
			throw new IllegalArgumentException("data");
		} else {
			this.m_matteData = m_matteData;
	
			// Each new image array gets fresh offsets, all (0,0), so offsets set for an earlier
			// array are lost.
			this.m_offsets = new Point[this.m_matteData.length];
			for(int i = 0; i < this.m_matteData.length; i++) {
				this.m_offsets[i] = new Point(0, 0);
			}
		}
	}

	public void setOffset(Point p, int n)
	{
		if (p == null) {
			throw new NullPointerException("Point p is null");
		}
		
		if (m_matteData == null || n < 0 || n >= m_matteData.length) {
			throw new IndexOutOfBoundsException("setOffset() called with invalid index");
		}	
	
		m_offsets[n] = p;
	}

	public void setPlayMode(int m_playmode)
	{
		// Only play modes 1 and 2 are accepted; the field starts at 2.
		if (m_playmode != 2 && m_playmode != 1) {
			throw new IllegalArgumentException("unsupported mode");
		}
	
		this.m_mode = m_playmode;
	}

	public void setPosition(int m_position)
	{
		// With no images the call is ignored. Otherwise the value is clamped into range: with 3
		// images, 7 becomes 2 and -4 becomes 0.
		if(m_matteData == null) {
			return;
		}
		
		if(m_position < 0) {
			m_position = 0;
		}
		
		if(m_position >= m_matteData.length) {
			m_position = m_matteData.length - 1;
		}
		
		this.m_position = m_position;
	}

	public void setRepeatCount(int m_repeatCount)
	{
		// -1 means infinite repetitions
		if(m_repeatCount > 0 || m_repeatCount == -1) {
			this.m_repeatCount = m_repeatCount;
		} else {
			throw new IllegalArgumentException();
		}
	}

	public void start()
	{
		m_isAnimated = true;
	}

	public void stop()
	{
		m_isAnimated = false;
	}

}

/*
 * Holds a panning position for a player control: x is left-right and y is front-rear. Resource id
 * 255 marks the control as not yet bound. While unbound, the setters queue their coordinates in a
 * PanningCommand and the getters read them back. activeControl binds the id, replays any queued
 * coordinates and clears the queue. Once bound, the single-axis setters read the other axis from
 * hookGetPanning and delegate to setPosition, which writes both axes through hookSetPanning.
 * setPosition posts a PanningChangeEvent through the event manager only when the position actually
 * changes.
 */
package com.cl.bdj.media.control;

import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.media.BDJMediaEventManager;
import com.cl.bdj.media.BasicPlayer;
import com.cl.bdj.util.BDJTrace;

import java.awt.Component;

import org.bluray.media.PanningChangeEvent;
import org.bluray.media.PanningChangeListener;

public abstract class PanningControlImpl {
	/**
	 * Only the event manager is kept; the player argument is not stored.
	 */
	public PanningControlImpl(BasicPlayer player, BDJMediaEventManager eventManager) 
	{
		m_eventMgr = eventManager;
	}

	public void activeControl(int resourceId)
	{
		m_nResourceId = resourceId;		
		
		if(null != m_PanningCommand)
		{
			BDJTrace.info("Execute Panning Command");
			// The left-right value is replayed first. setFrontRear then reads x back from the
			// hook, so it keeps the value just applied.
			if(true == m_PanningCommand.m_ExecuteCommand[0])
			{
				setLeftRight(m_PanningCommand.m_posX);
			}
			if(true == m_PanningCommand.m_ExecuteCommand[1])
			{
				setFrontRear(m_PanningCommand.m_posY);
			}
			m_PanningCommand = null;
		}
	}
	
	public void addPanningChangeListener(PanningChangeListener listener) 
	{
		if(m_Debug || RegistryHelper.isTraceListener())
		BDJTrace.info("ID: " + m_nResourceId + ", Listener: " + listener);
		m_eventMgr.addPanningChangeListener(listener);
	}
	
	public Component getControlComponent()
	{
		if(m_Debug)BDJTrace.info("ID: " + m_nResourceId + ", return null");
		return null;
	}
	
	public float getFrontRear()
	{
		if(m_nResourceId == 255)
		{
			// If only left-right was queued, this returns the PanningCommand default of 1.0, not
			// the 0 returned when nothing is queued.
			if(null != m_PanningCommand)
			{
				if(m_Debug)BDJTrace.info("InvalidResourceID, return " + m_PanningCommand.m_posY);
				return m_PanningCommand.m_posY;
			}
			else
			{
				if(m_Debug)BDJTrace.info("InvalidResourceID, return 0");
				return 0;
			}
		}
		// The hook's array holds x at index 0 and y at index 1.
		float fr = hookGetPanning(m_nResourceId)[1];
		if(m_Debug)BDJTrace.info("ID: " + m_nResourceId + ", return " + fr);
		return fr;
	}
	
	public float getLeftRight()
	{
		if(m_nResourceId == 255)
		{
			if(null != m_PanningCommand)
			{
				if(m_Debug)BDJTrace.info("InvalidResourceID, return " + m_PanningCommand.m_posX);
				return m_PanningCommand.m_posX;
			}
			else
			{
				if(m_Debug)BDJTrace.info("InvalidResourceID, return 0");
				return 0f;
			}
		}
		float lr = hookGetPanning(m_nResourceId)[0];
		if(m_Debug) BDJTrace.info("ID: " + m_nResourceId + ", return " + lr);
		return lr;
	}
	
	public void removePanningChangeListener(PanningChangeListener listener) 
	{
		if(m_Debug || RegistryHelper.isTraceListener())
		BDJTrace.info("ID: " + m_nResourceId + ", Listener: " + listener);
		m_eventMgr.removePanningChangeListener(listener);
	}
	
	public void setFrontRear(float fr) 
	{
		if(m_Debug)BDJTrace.info("ID: " + m_nResourceId + ", setFrontRear = " + fr);
		if(m_nResourceId == 255)
		{
			if(null == m_PanningCommand)
			{
				m_PanningCommand = new PanningCommand();
			}
			m_PanningCommand.m_ExecuteCommand[1] = true;
			m_PanningCommand.m_posY = fr;
			return;
		}
		BDJTrace.info("float value is " + fr);
		// The current x is kept, so only the front-rear axis changes.
		setPosition(hookGetPanning(m_nResourceId)[0], fr);
	}

	public void setLeftRight(float lr) 
	{
		if(m_Debug)BDJTrace.info("ID: " + m_nResourceId + ", setLeftRight = " + lr);
		if(m_nResourceId == 255)
		{
			if(null == m_PanningCommand)
			{
				m_PanningCommand = new PanningCommand();
			}
			m_PanningCommand.m_ExecuteCommand[0] = true;
			m_PanningCommand.m_posX = lr;
			return;
		}
		BDJTrace.info("float value is " + lr);
		setPosition(lr, (hookGetPanning(m_nResourceId)[1]));
	}

	public void setPosition(float x, float y) 
	{
		if(m_Debug)BDJTrace.info("ID: " + m_nResourceId + ", setPosition(x, y) = (" + x + ", " + y + ")");
		if(m_nResourceId == 255)
		{
			if(null == m_PanningCommand)
			{
				m_PanningCommand = new PanningCommand();
			}
			m_PanningCommand.m_ExecuteCommand[0] = true;
			m_PanningCommand.m_ExecuteCommand[1] = true;
			m_PanningCommand.m_posX = x;
			m_PanningCommand.m_posY = y;
			
			return;
		}
		float posXY[] = hookGetPanning(m_nResourceId);
		// An identical position makes no hook call and posts no event.
		if(posXY[0] != x || posXY[1] != y)
		{
			hookSetPanning(m_nResourceId, x, y);
			// The event reports the requested x and y, not values read back from the hook.
			PanningChangeEvent pcEvent = new PanningChangeEvent((org.bluray.media.PanningControl)this, x, y);
			m_eventMgr.postPanningChangeEvent(pcEvent);
		}
	}

	protected abstract float[] hookGetPanning(int resourceId);
	protected abstract void hookSetPanning(int resourceId, float x, float y);
	
	protected boolean m_Debug = false;
	
	private int m_nResourceId = 255;
	private BDJMediaEventManager m_eventMgr;
	
	private PanningCommand m_PanningCommand = null;
	
	private class PanningCommand
	{
		// 0=LeftRight, 1=FrontRear
		public boolean [] m_ExecuteCommand = {false, false};
		public float m_posX = 0.0f; // leftright
		/**
		 * This default is what getFrontRear reports before binding when only a left-right value
		 * has been queued.
		 */
		public float m_posY = 1.0f; // frontrear
	}
}

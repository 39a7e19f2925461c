/*
 * Keeps the gain state (mute, dB and a 0..1 level) for a player control that is either unbound,
 * marked by resource id 255, or bound to a real resource. While unbound, each setter records its
 * request in a pending GainCommand, and each getter reads that request back. activeControl binds
 * the id, replays the pending requests through the public setters, and then refreshes from the
 * subclass hooks any state it did not replay. Once bound, levels go through the abstract hooks, dB
 * is cached in m_fDB, and every effective change posts a GainChangeEvent through the shared event
 * manager.
 */
package com.cl.bdj.media.control;

import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.media.BDJMediaEventManager;
import com.cl.bdj.media.BasicPlayer;
import com.cl.bdj.util.BDJTrace;

import java.awt.Component;

import javax.media.GainChangeEvent;
import javax.media.GainChangeListener;

/**
 * Implement sections related to GainControl that are shared among implemented classes
 */

public abstract class GainControlImpl {
	public GainControlImpl(BasicPlayer player, BDJMediaEventManager manager) 
	{
		m_player = player;
		m_eventMgr = manager;
	}
	
	public void activeControl(int id)
	{
		m_nResourceId = id;
		// Index 0 tracks mute and index 1 tracks dB, so the refresh below does not overwrite a
		// value that was just replayed.
		boolean hasSet[] = { false, false };
		
		if(null != m_GainCommand)
		{
			BDJTrace.info("Execute GainCommand");

			// Flags 1 and 2 are mutually exclusive, because setDB and setLevel each clear the
			// other's flag. Only the later of a queued dB or level request is replayed.
			if(true == m_GainCommand.m_ExecuteCommand[0])
			{
				setMute(m_GainCommand.m_Mute);
				hasSet[0] = true;
			}
			if(true == m_GainCommand.m_ExecuteCommand[1])
			{
				setDB(m_GainCommand.m_DB);
				hasSet[1] = true;
			}
			if(true == m_GainCommand.m_ExecuteCommand[2])
			{
				setLevel(m_GainCommand.m_Level);
			}
			
			// Cleared after the replay, so later getters read the hooks and the cache rather than
			// stale queued values.
			m_GainCommand = null;
		} 
		// A replayed level leaves hasSet[1] false, so dB is re-derived from the hook's current
		// level either way.
		if(m_nResourceId != 255)
		{
			if(!hasSet[0])
				m_bMute = getMute();
			if(!hasSet[1])
				m_fDB = getDBFromLevel(hookGetLevel(m_nResourceId));
		}
	}
	
	public void addGainChangeListener(GainChangeListener listener)
	{
		if(m_Debug || RegistryHelper.isTraceListener())
			BDJTrace.info("ID: " + m_nResourceId + ", Listener = " + listener);
		m_eventMgr.addGainChangeListener(listener);
	}
	
	public Component getControlComponent() // May return 'null'
	{
		if(m_Debug) BDJTrace.info("null");
		return null;
	}
	
	/**
	 * When bound, this returns the cached m_fDB without querying the hook, unlike getLevel.
	 */
	public float getDB()
	{
		if(255 == m_nResourceId)
		{
			if(null != m_GainCommand)
			{
				if(m_Debug)BDJTrace.info("InvalidResourceID, return " + m_GainCommand.m_DB);
				return m_GainCommand.m_DB;
			}
			else
			{
				if(m_Debug)BDJTrace.info("InvalidResourceID, return 0");
				return 0;
			}
		}
		else
		{
			if(m_Debug)BDJTrace.info("ID: " + m_nResourceId + ", return " + m_fDB);
			return m_fDB;
		}
	}
	
	public float getLevel()
	{
		if(255 == m_nResourceId)
		{
			if(null != m_GainCommand)
			{
				if(m_Debug)BDJTrace.info("InvalidResourceID, return " + m_GainCommand.m_Level);
				return m_GainCommand.m_Level;
			}
			else
			{
				if(m_Debug)BDJTrace.info("InvalidResourceID, return 0");
				return 0;
			}
		}
		else
		{
			// When bound, the level is always read live from the subclass hook.
			float level = hookGetLevel(m_nResourceId);
			if(m_Debug)BDJTrace.info("ID: " + m_nResourceId + ", level = " + level);
			return level;
		}
	}
	
	public boolean getMute()
	{
		if(255 == m_nResourceId)
		{	
			if(null != m_GainCommand)
			{
				return m_GainCommand.m_Mute;
			}
			else
			{
				return m_bMute;
			}
		}
		else
		{
			return hookGetMute();
		}
	}
	
	public void removeGainChangeListener(GainChangeListener listener)
	{
		if(m_Debug || RegistryHelper.isTraceListener())
			BDJTrace.info("ID: " + m_nResourceId + ", Listener = " + listener);
		m_eventMgr.removeGainChangeListener(listener);
	}
	
	public float setDB(float db)
	{	
		// While unbound, the dB is stored together with its level equivalent. For example,
		// setDB(-6) stores level 10^(-0.3) ≈ 0.501, so getLevel answers consistently before
		// binding.
		if(255 == m_nResourceId)
		{
			if(null == m_GainCommand)
			{
				m_GainCommand = new GainCommand();
			}
			m_GainCommand.m_ExecuteCommand[1] = true;
			m_GainCommand.m_ExecuteCommand[2] = false;
			m_GainCommand.m_DB = db;
			m_GainCommand.m_Level = getLevelFromDB(db);
			if(m_Debug)BDJTrace.info("InvalidResourceID, setDB = " + db + ", return " + db);
			return db;			
		}
		else
		{
			float level = getLevelFromDB(db);
			
			// An unchanged dB makes no hook call and posts no event.
			if(m_fDB != db)
			{
				m_fDB = db;
				// The hook returns the level it actually applied, which may differ from the
				// requested one.
				level = hookSetLevel(m_nResourceId, level);
				if(level != getLevelFromDB(m_fDB))
				{	// The level actually applied differs from the requested one, so recompute dB from it
					m_fDB = getDBFromLevel(level);					
				}
				GainChangeEvent gcEvent = new GainChangeEvent((javax.media.GainControl)this, m_bMute, m_fDB, level);	
				m_eventMgr.postGainChagneEvent(gcEvent);
			}

			if(m_Debug)BDJTrace.info("ID: " + m_nResourceId + ", setDB = " + m_fDB + ", result = " + m_fDB);
			return m_fDB;		
		}
	}
	
	public float setLevel(float level)
	{
		if(255 == m_nResourceId)
		{
			if(null == m_GainCommand)
			{
				m_GainCommand = new GainCommand();
			}
			float newlevel = level;
			// The level is clamped to the range GAIN_MIN_LEVEL..GAIN_MAX_LEVEL, so setLevel(1.5)
			// records 1 and setLevel(-0.2) records 0.
			if(newlevel > GAIN_MAX_LEVEL)
			{
				newlevel = GAIN_MAX_LEVEL;
			}
			if(newlevel < GAIN_MIN_LEVEL)
			{
				newlevel = GAIN_MIN_LEVEL;
			}
			
			m_GainCommand.m_ExecuteCommand[1] = false;
			m_GainCommand.m_ExecuteCommand[2] = true;
			m_GainCommand.m_Level = newlevel;
			m_GainCommand.m_DB = getDBFromLevel(newlevel);
			if(m_Debug)BDJTrace.info("InvalidResourceID, setLevel = " + level + ", result = " + level);
			return newlevel;	
		}
		else
		{			
			float gain = level;
			if(gain > GAIN_MAX_LEVEL)
			{
				gain = GAIN_MAX_LEVEL;
			}
			if(gain < GAIN_MIN_LEVEL)
			{
				gain = GAIN_MIN_LEVEL;
			}
			float retnVal = gain;
			float oldLevel = hookGetLevel(m_nResourceId);
			// The comparison is against the hook's live level, not a cache. If the level already
			// matches, no hook write happens, no event is posted and m_fDB is left as it was.
			if(oldLevel != gain)
			{
				retnVal = hookSetLevel(m_nResourceId, gain);
				// dB is derived from the level the hook reports as applied, not from the requested
				// one.
				m_fDB = getDBFromLevel(retnVal);
				GainChangeEvent gcEvent = new GainChangeEvent((javax.media.GainControl)this, m_bMute, m_fDB, retnVal);
				m_eventMgr.postGainChagneEvent(gcEvent);
			}
			if(m_Debug)BDJTrace.info("ID: " + m_nResourceId + ", setLevel = " + level + ", result = " + retnVal);
			
			return retnVal;
		}
	}
	
	public void setMute(boolean mute)
	{
		if(m_Debug)BDJTrace.info("ID: " + m_nResourceId + ", setMute = " + mute);
		
		// When bound, a mute value equal to the cached m_bMute is ignored. While unbound, the
		// request is always recorded.
		if(255 != m_nResourceId && m_bMute == mute) return;
		
		if(255 == m_nResourceId)
		{
			if(null == m_GainCommand)
			{
				m_GainCommand = new GainCommand();
			}
			m_GainCommand.m_ExecuteCommand[0] = true;
			m_GainCommand.m_Mute = mute;
		}
		else
		{
			hookSetMute(mute);
			m_bMute = mute;
			
			// The event carries the cached dB and the hook's current level alongside the new mute
			// state.
			GainChangeEvent gcEvent = new GainChangeEvent((javax.media.GainControl)this, m_bMute, m_fDB, hookGetLevel(m_nResourceId));
			m_eventMgr.postGainChagneEvent(gcEvent);
		}
	}
	
	private float getDBFromLevel(float level)
	{
		// Levels at or below 0 map to negative infinity dB, and levels at or above 1 map to 0 dB.
		// For example, 0.5 gives 20·log10(0.5) ≈ -6.02 dB.
		if(level <= GAIN_MIN_LEVEL)
		{
			return GAIN_MIN_DB;
		}
		else if(level >= GAIN_MAX_LEVEL)
		{
			return GAIN_MAX_DB;
		}
		else
		{
			return 20.0F * (float) (Math.log(level)/Math.log(10.0));
		}
	}
	
	private float getLevelFromDB(float dB)
	{
		if(dB <= GAIN_MIN_DB)
		{
			return GAIN_MIN_LEVEL;
		}
		else if(dB >= GAIN_MAX_DB)
		{
			return GAIN_MAX_LEVEL;
		}
		else
		{
			// This inverts getDBFromLevel, so -20 dB gives 10^(-1) = 0.1.
			return (float) (Math.pow(10.0, ((double) dB) / 20.0));
		}
	}
	protected abstract float hookGetLevel(int id);
	protected abstract float hookSetLevel(int id, float level);
	
	protected abstract void hookSetMute(boolean mute);
	protected abstract boolean hookGetMute();
	
	protected BasicPlayer m_player = null;
	protected boolean m_Debug = false;

	private BDJMediaEventManager m_eventMgr = null;
	
	static double AudioDB_MAX_VALUE = Math.atan(Double.MAX_VALUE);
	
	static final float GAIN_MAX_LEVEL = 1;						// Max audio level
	static final float GAIN_MIN_LEVEL = 0;						// Min audio level
	static final float GAIN_MAX_DB = 0;							// Max audio dB level
	static final float GAIN_MIN_DB = Float.NEGATIVE_INFINITY;	// Min audio dB level
	
	/**
	 * 255 is the unbound sentinel checked throughout this class.
	 */
	protected int m_nResourceId = 255;
	private boolean m_bMute = false;
	protected float m_fDB = 0;
	
	/**
	 * Holds the requests queued while unbound. It is null when nothing is queued or after
	 * activeControl has replayed it.
	 */
	private GainCommand m_GainCommand = null;
	
	private class GainCommand
	{
		// 0=Mute, 1=DB, 2=Level
		public boolean [] m_ExecuteCommand = {false, false, false};
		public boolean m_Mute = false;
		public float m_DB = 0f;
		public float m_Level = 0f;
	}
}

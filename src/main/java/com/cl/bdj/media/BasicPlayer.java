/*
 * Implements the shared state machine of a JMF Player that also serves as a javax.tv
 * ServiceMediaHandler, leaving decoding, timing and controls to subclasses through the abstract
 * hooks. Public calls such as realize, prefetch, start, stop, setMediaTime and setRate become
 * BasicCommand objects on one per-player CommandThread. That thread runs them in order, drives any
 * Controllers added through addController, updates PlayerState and posts events through
 * BDJMediaEventManager. Callers that need a result block on waitCommandFinished. The shared flags
 * m_AbortOperation and m_IsStopping let deallocate and stop cut short work that is already queued
 * or running.
 */
package com.cl.bdj.media;

import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.helper.BDJMediaControlHelper;
import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.media.control.ActiveControl;
import com.cl.bdj.util.BDJTrace;

import java.awt.Component;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.media.Clock;
import javax.media.ClockStartedError;
import javax.media.ClockStoppedException;
import javax.media.Control;
import javax.media.Controller;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.DeallocateEvent;
import javax.media.Duration;
import javax.media.EndOfMediaEvent;
import javax.media.GainControl;
import javax.media.IncompatibleSourceException;
import javax.media.IncompatibleTimeBaseException;
import javax.media.MediaTimeSetEvent;
import javax.media.NotPrefetchedError;
import javax.media.NotRealizedError;
import javax.media.PrefetchCompleteEvent;
import javax.media.RealizeCompleteEvent;
import javax.media.StartEvent;
import javax.media.StopAtTimeEvent;
import javax.media.StopEvent;
import javax.media.StopTimeSetError;
import javax.media.Time;
import javax.media.TimeBase;
import javax.media.protocol.DataSource;
import javax.tv.locator.Locator;
import javax.tv.service.selection.ServiceMediaHandler;

public abstract class BasicPlayer implements ServiceMediaHandler
{
	protected static final long		DefaultStartTime			= -1;

	protected static final int		NAVREG_PV_V100				= 256;
	protected static final int		NAVREG_PV_V200				= 512;
	protected static final int		NAVREG_PV_V230				= 560;
	
	/**
	 * Value of m_ResourceID while no exclusive resource is held; acquireExclusiveUsedResource
	 * returns false when PlayerManager hands this back.
	 */
	protected static final int		INVALID_RESOURCE			= -1;
	/**
	 * Trace thresholds compared with DEBUG_MODE. A message prints when DEBUG_MODE is at least the
	 * level in its check, so a larger DEBUG_MODE prints more. The two negative ONLY values fail
	 * every such check and are matched with == to turn on just command or just state tracing.
	 */
	protected static final int		LEVEL_COMMAND				= 6;
	protected static final int		LEVEL_COMMAND_ONLY			= -1;
	protected static final int		LEVEL_EXCEPTION				= 1;
	protected static final int		LEVEL_NATIVE				= 2;
	protected static final int		LEVEL_NORMAL				= 0;
	protected static final int		LEVEL_PRIVATE				= 5;
	protected static final int		LEVEL_PROTECTED				= 4;
	protected static final int		LEVEL_PUBLIC				= 3;
	protected static final int		LEVEL_STATE					= 7;
	protected static final int		LEVEL_STATE_ONLY			= -2;

	/**
	 * Rate that every ordinary stop returns to, and the fallback when any controller rejects a
	 * requested rate.
	 */
	protected static final float	NormalSpeed					= 1.0F;

	/**
	 * START_BY_* values travel as the third parameter of a SYNCSTART command. START_BY_SETRATE
	 * tells syncStart and doSyncStart that playback is resuming after a rate change, so the
	 * subclass is neither restarted nor given the rate again.
	 */
	protected static final int		START_BY_SETRATE			= 2001;

	protected static final int		START_BY_NORMAL				= 2002;

	/**
	 * Stop reasons, sent as the first parameter of a STOP command; from this value doStop picks
	 * the event to post and decides whether stopImp and the rate reset run.
	 */
	protected static final int		STOP_AT_TIME				= 1001;
	protected static final int		STOP_BY_DATASTARVED			= 1002;
	protected static final int		STOP_BY_EOF					= 1003;
	protected static final int		STOP_BY_REQUEST				= 1004;
	protected static final int		STOP_BY_SETMEDIATIME		= 1005;
	protected static final int		STOP_BY_SETRATE				= 1006;

	/**
	 * Set by deallocate(boolean) and cleared when the queued DEALLOCATE runs. While it is set,
	 * start, the restart helpers, doPrefetch, doRealization, waitForAllEventsArrived and
	 * waitForCodecChanged(true) give up early.
	 */
	protected boolean				m_AbortOperation			= false;
	private boolean					m_AbortPrefetching			= false;
	/**
	 * Monitor that waitForCodecChanged sleeps on; notifyCodecChanged wakes it so the waiter
	 * rechecks its exit conditions without waiting out the one-second poll.
	 */
	private final Object			m_CodecLock					= new Object();
	/**
	 * Controllers driven alongside this player. Most methods guard it with its own monitor, and
	 * its size is the number of events invokeControllerMethod waits for.
	 */
	private ArrayList				m_Controllers				= new ArrayList();
	/**
	 * Guards the source swap in setSource and the m_MediaStartTime and m_TimeBaseStartTime pair
	 * written by setMediaStartTime.
	 */
	private final Object			m_DataSourceLock			= new Object();
	private final Object			m_DurationLock				= new Object();
	private boolean					m_IsClosed					= false;
	/**
	 * Cleared again only by the resource-available event in receiveEvent.
	 */
	private boolean					m_IsResourceWithdrawn		= false; // set while the system has withdrawn the resource of a started player.
	private InnerListener			m_Listener					= new InnerListener();
	/**
	 * Set by notifyMediaPresented and cleared by a stop that reaches stopImp. Until it is set,
	 * getMediaNanoseconds reports m_MediaStartTime instead of asking the subclass.
	 */
	private boolean					m_MediaPresented			= false;
	/**
	 * Set when syncStartImp succeeds and cleared when doStop calls stopImp; it tracks the subclass
	 * side, not PlayerState.
	 */
	private boolean					m_IsStarted					= false;
	/**
	 * Set at the end of start() and cleared when doSyncStart reaches Started, so checkPlayerStart
	 * reports true while a start is still queued.
	 */
	private boolean					m_IsStarting				= false;
	/**
	 * Media time, in nanoseconds, that corresponds to the time-base instant m_TimeBaseStartTime;
	 * mapToTimeBase measures from this pair.
	 */
	private long					m_MediaStartTime			= 0;
	private final MainXletContext	m_OwnerContext;
	/**
	 * Non-daemon thread running m_CommandThread. It ends once CommandThread.stop clears m_Active
	 * and the queue has been drained.
	 */
	private final Thread			m_Thread;	 // command thread
	
	/**
	 * Tracing level read from the registry in the constructor; each instance keeps its own copy.
	 */
	protected int					DEBUG_MODE					= LEVEL_NORMAL;
	
	protected CommandThread			m_CommandThread				= new CommandThread();
	/**
	 * Controls keyed by name, filled by the subclass in createControls. getGainControl looks up
	 * the GainControl class name, and acquireExclusiveUsedResource activates every ActiveControl
	 * value.
	 */
	protected final HashMap			m_ControlMap				= new HashMap();

	protected DataSource			m_DataSource				= null;
	/**
	 * Largest duration among the player and its controllers. updateDuration rebuilds it, and it is
	 * read under m_DurationLock.
	 */
	protected Time					m_Duration					= Duration.DURATION_UNKNOWN;
	protected BDJMediaEventManager	m_EventManager				= new BDJMediaEventManager(this);
	protected boolean				m_IsStopping				= false; // at stop stage or stopped.
	protected BDJMediaControlHelper	m_MediaHelper				= BDJMediaControlHelper.getInstance();
	/**
	 * Rate last accepted. doSetRate and doStop store whatever setRateImp returns, and receiveEvent
	 * overwrites it from system rate events.
	 */
	protected float					m_MediaRate					= NormalSpeed;
	protected int					m_ResourceID				= INVALID_RESOURCE;
	protected final PlayerState		m_State						= new PlayerState();
	/**
	 * Clock.RESET means no stop time is set. setStopTime, handleStopAtTime and doSyncStart compare
	 * it to RESET by identity; doStop and doDeallocate compare nanoseconds and put it back to
	 * RESET.
	 */
	protected Time					m_StopTime					= Clock.RESET;
	protected final DefaultTimeBase	m_TimeBase					= DefaultTimeBase.getInstance();
	/**
	 * Time-base nanoseconds at which m_MediaStartTime applies. The start paths set it to a future
	 * instant, so getSyncTime is negative until that instant is reached.
	 */
	protected long					m_TimeBaseStartTime			= Long.MAX_VALUE; // Long.MAX_VALUE until started.
	/**
	 * Creation time, appended to the command thread's name to tell players apart.
	 */
	protected final long			m_TimeStamp;

	/**
	 * Registers the player with PlayerManager and starts its command thread before createControls,
	 * so commands can be queued as soon as construction ends. m_Thread must exist before
	 * m_CommandThread.start, which names it and starts it. Because createControls is called from
	 * this constructor, it runs before any subclass field initializers.
	 */
	public BasicPlayer(MainXletContext ownerContext)
	{
		DEBUG_MODE = RegistryHelper.isDumpBDJMediaCommand();
		if (LEVEL_NORMAL != DEBUG_MODE && MainXletContext.getCurrentContext() != null)
		{
			BDJTrace.error("Why player is not created from system thread?");
			throw new InstantiationError("Player must be created from system thread in our current implementation");
		}
		m_TimeStamp = m_TimeBase.getNanoseconds();
		m_OwnerContext = ownerContext;
		PlayerManager.getInstance().registerPlayer(this);
		m_Thread = new Thread(m_CommandThread);
		m_Thread.setDaemon(false);
		m_CommandThread.start(toString() + m_TimeStamp);
		createControls();
	}
	
	/**
	 * Joins a realized controller to this player. The controller takes the player's time base,
	 * media time, stop time and rate, and it reports its events to m_Listener. Adding the same
	 * controller twice does nothing, and a closed player ignores the call once the state checks
	 * have passed.
	 */
	public void addController(Controller controller) throws IncompatibleTimeBaseException
	{
		if (Controller.Unrealized == controller.getState())
		{
			if (LEVEL_EXCEPTION <= DEBUG_MODE)
				BDJTrace.info("addController throw a NotRealizedError");
			throw new NotRealizedError("An Unrealized Controller cannot be added to a Player");
		}

		switch (m_State.getState())
		{
		case Controller.Unrealized:
		case Controller.Realizing:
			if (LEVEL_EXCEPTION <= DEBUG_MODE)
				BDJTrace.info("allController throw a NotRealizedError");
			throw new NotRealizedError("It's illegal to call this method on Unrealized/Realizing state"); // NOT supported.
		case Controller.Started:
			if (LEVEL_EXCEPTION <= DEBUG_MODE)
				BDJTrace.info("addController throw a ClockStartedError");
			throw new ClockStartedError("It's illegal to call this method on Started state");
		default:
		}

		if (isClosed())
			return;

		boolean resetRate = false;
		synchronized (m_Controllers)
		{
			if (m_Controllers.contains(controller))
				return;
			m_Controllers.add(controller);
			// A controller that is already prefetching or prefetched makes this player run its own
			// deallocate(), which brings the player back to Realized before the group is used.
			if (Controller.Prefetched == controller.getState() || Controller.Prefetching == controller.getState())
				deallocate();
			controller.setTimeBase(m_TimeBase);
			controller.setMediaTime(getMediaTime());
			controller.setStopTime(getStopTime());
			// If the controller settles on a rate other than the player's, the whole group is
			// moved to NormalSpeed after the lock is released. Example: player at 2.0 and
			// controller answering 1.0 leads to setRate(1.0F).
			resetRate = getRate() != controller.setRate(getRate());
			controller.addControllerListener(m_Listener);
			updateDuration();
			if (LEVEL_PUBLIC <= DEBUG_MODE)
				BDJTrace.info("add controller = " + controller);
		}
		if (resetRate)
			setRate(NormalSpeed);
	}

	public void addControllerListener(ControllerListener listener)
	{
		if (RegistryHelper.isTraceListener())
			BDJTrace.info("Listener = " + listener);
		if (isClosed())
		{
			if (LEVEL_PUBLIC <= DEBUG_MODE)
				BDJTrace.info("ignore add listener = " + listener);
			return;
		}
		if (LEVEL_PUBLIC <= DEBUG_MODE)
			BDJTrace.info("add listener = " + listener);
		m_EventManager.addControllerListener(listener);
	}

	/**
	 * Stop and deallocate both go through the command thread and wait for it, so the thread is
	 * stopped only after they return. m_IsClosed is set last. A second call returns at once.
	 */
	public synchronized void close()
	{
		if (m_IsClosed)
		{
			if (LEVEL_PUBLIC <= DEBUG_MODE)
				BDJTrace.info("ignore close request");
			return;
		}
		
		if (LEVEL_PUBLIC <= DEBUG_MODE)
			BDJTrace.info(this + "Request: close");
		stop(STOP_BY_REQUEST, getMediaNanoseconds());
		deallocate(true); // regardless which
		m_CommandThread.stop();
		m_EventManager.postControllerClosedEvent();
		PlayerManager.getInstance().unregisterPlayer(this);
		m_IsClosed = true;
		
		if (LEVEL_PUBLIC <= DEBUG_MODE)
		{
			BDJTrace.info(this + "Request: close end");
			BDJTrace.printStack(new Exception().getStackTrace());
		}
	}

	/**
	 * Public form, which respects the closed check; close uses deallocate(true) instead.
	 */
	public void deallocate()
	{
		if (LEVEL_PUBLIC <= DEBUG_MODE)
			BDJTrace.info("Request: deallocate");
		deallocate(false);
		if (LEVEL_PUBLIC <= DEBUG_MODE)
			BDJTrace.info("Request: deallocate end");
	}

	public final Control getControl(String name)
	{
		// Lookup uses the exact key createControls used; an unknown name gives null.
		Control control = (Control) m_ControlMap.get(name);
		if (LEVEL_PUBLIC <= DEBUG_MODE)
			BDJTrace.info("wanted control name = " + name + ", result = " + control);
		return control;
	}

	/**
	 * No control panel exists, so every state past Unrealized gets null.
	 */
	public Component getControlPanelComponent()
	{
		switch (m_State.getState())
		{
		case Controller.Unrealized:
			if (LEVEL_EXCEPTION <= DEBUG_MODE)
				BDJTrace.info("getControlPanelComponent throw a NotRealizedError");
			throw new NotRealizedError("It's illegal to call this method on Unrealized State");
		default:
		}

		if (LEVEL_PUBLIC <= DEBUG_MODE)
			BDJTrace.info("Returns null because the player doesn't have the default control panel");
		return null;
	}

	public final Control[] getControls()
	{
		// Builds a new array from the map's current values on each call, so changing the returned
		// array does not touch m_ControlMap.
		Control[] controls = (Control []) m_ControlMap.values().toArray(new Control[0]);
		if (LEVEL_PUBLIC <= DEBUG_MODE)
		{
			if (controls == null)
				BDJTrace.info("getControls return null");
			else
			{
				for (int i = 0; i < controls.length; i ++)
					BDJTrace.info("control<" + i + ">: " + controls[i]);
			}
		}
		return controls;
	}

	public Time getDuration()
	{
		synchronized (m_DurationLock)
		{
			if (LEVEL_PUBLIC <= DEBUG_MODE)
				BDJTrace.info("duration = " + m_Duration);
			return m_Duration;
		}
	}

	public GainControl getGainControl()
	{
		GainControl gainControl;

		switch (m_State.getState())
		{
		case Controller.Unrealized:
		case Controller.Realizing:
			if (LEVEL_EXCEPTION <= DEBUG_MODE)
				BDJTrace.info("getGainControl throw a NotRealizedError");
			throw new NotRealizedError("It's illegal to call this method on Unrealized/Realizing State");
		default:
			// GainControl is looked up by its class name; the result is null if the subclass
			// registered none.
			gainControl = (GainControl)m_ControlMap.get(GainControl.class.getName());
			if (LEVEL_PUBLIC <= DEBUG_MODE)
				BDJTrace.info("control = " + gainControl);		
		}
		return gainControl;
	}

	/**
	 * Before notifyMediaPresented has run, the position stored by the last seek, stop or setSource
	 * is reported. Afterwards the subclass's getMediaTimeImp is asked.
	 */
	public long getMediaNanoseconds()
	{
		long timePts;
		
		if (!isMediaPresented())
			timePts = m_MediaStartTime;
		else
			timePts = getMediaTimeImp();
		if (LEVEL_PUBLIC <= DEBUG_MODE)
			BDJTrace.info("media time = " + timePts);
		return timePts;
	}

	public Time getMediaTime()
	{
		return new Time(getMediaNanoseconds());
	}
	
	public final MainXletContext getOwnerContext()
	{
		return m_OwnerContext;
	}

	public int getPreviousState()
	{
		int state = m_State.getPreviousState();
		if (LEVEL_PUBLIC <= DEBUG_MODE)
			BDJTrace.info("State = " + state);
		return state;
	}

	public abstract float getRate();
	
	public final int getReousrceID()
	{
		if (LEVEL_PUBLIC <= DEBUG_MODE)
			BDJTrace.info("ResourceID = " + m_ResourceID);
		return m_ResourceID;
	}
	
	/**
	 * Only a PlayListPlayer reports a content locator, as a one-element array; every other
	 * subclass gets null.
	 */
	public Locator[] getServiceContentLocators()
	{
		if (this instanceof PlayListPlayer)
		{
			Locator[] locators = new Locator[1];
			locators[0] = ((PlayListPlayer) this).getCurrentLocator(true);
			return locators;
		}
		return null;
	}

	/**
	 * Reports the largest latency, compared in nanoseconds, among this player's getStartLatencyImp
	 * and every controller.
	 */
	public Time getStartLatency()
	{
		switch (m_State.getState())
		{
		case Controller.Unrealized:
		case Controller.Realizing:
			if (LEVEL_EXCEPTION <= DEBUG_MODE)
				BDJTrace.info("getStartLatency throw a NotRealizedError");
			throw new NotRealizedError("It's illegal to call this method on Unrealized State");
		default:
		}
		Time maxStartLatency = new Time(getStartLatencyImp());
		synchronized (m_Controllers)
		{
			for (int i = 0; i < m_Controllers.size(); i ++)
			{
				Time startLatency = ((Controller) m_Controllers.get(i)).getStartLatency();
				if (startLatency.getNanoseconds() > maxStartLatency.getNanoseconds())
					maxStartLatency = startLatency;
			}
		}
		if (LEVEL_PUBLIC <= DEBUG_MODE)
			BDJTrace.info("start latency = " + maxStartLatency.getNanoseconds());
		return maxStartLatency;
	}

	public int getState()
	{
		int state = m_State.getState();
		if (LEVEL_PUBLIC <= DEBUG_MODE)
			BDJTrace.info("State = " + state);
		return state;
	}

	public Time getStopTime()
	{
		if (LEVEL_PUBLIC <= DEBUG_MODE)
			BDJTrace.info("stop time = " + m_StopTime);
		return m_StopTime;
	}

	/**
	 * Zero unless Started. Example: if start set m_TimeBaseStartTime 300 ms ahead of the clock, a
	 * call 100 ms later returns -200 ms, the time left before the start. Once the start instant
	 * has passed, the current media time is returned.
	 */
	public Time getSyncTime()
	{
		long syncTime = 0;
		if (Controller.Started == m_State.getState())
		{
			syncTime = m_TimeBase.getNanoseconds() - m_TimeBaseStartTime;
			// Start time is not reached, after the start time is reached, the value of syncTime is positive.
			if (syncTime >= 0)
				syncTime = getMediaNanoseconds();
		}
		if (LEVEL_PUBLIC <= DEBUG_MODE)
			BDJTrace.info("syncTime = " + syncTime);
		return new Time(syncTime);
	}

	public int getTargetState()
	{
		int state = m_State.getTargetState();
		if (LEVEL_PUBLIC <= DEBUG_MODE)
			BDJTrace.info("target = " + state);
		return state;
	}

	public TimeBase getTimeBase()
	{
		switch (m_State.getState())
		{
		case Controller.Unrealized:
		case Controller.Realizing:
			if (LEVEL_EXCEPTION <= DEBUG_MODE)
				BDJTrace.info("getTimeBase throw a NotRealizedError");
			throw new NotRealizedError("It's illegal to call this method on Unrealized/Realizing state");
		default:
			if (LEVEL_PUBLIC <= DEBUG_MODE)
				BDJTrace.info("getTimeBase = " + m_TimeBase);
			return m_TimeBase;
		}
	}

	public Component getVisualComponent()
	{
		if (LEVEL_PUBLIC <= DEBUG_MODE)
			BDJTrace.info("process getVisualComponent");
		switch (m_State.getState())
		{
		case Controller.Unrealized:
		case Controller.Realizing:
			if (LEVEL_EXCEPTION <= DEBUG_MODE)
				BDJTrace.info("getVisualComponent throw a NotRealizedError");
			throw new NotRealizedError("It's illegal to call this method on Unrealized State");
		default:
			Component component = getVisualComponentImp();
			if (LEVEL_PUBLIC <= DEBUG_MODE)
				BDJTrace.info("getVisualComponent returns " + component);
			return component;
		}
	}

	/**
	 * Converts a media time to a time-base time from the start pair and the rate; a zero rate maps
	 * the distance unscaled. Example: media start 10 s, time 14 s, rate 2.0; the 4 s of media take
	 * 2 s, so the result is m_TimeBaseStartTime + 2 s.
	 */
	public Time mapToTimeBase(Time time) throws ClockStoppedException
	{
		switch (m_State.getState())
		{
		case Controller.Started:
			float rate = getRate();
			long duration = time.getNanoseconds() - m_MediaStartTime;
			Time mapResult;
			if (0.0F == rate)
				mapResult = new Time(duration + m_TimeBaseStartTime);
			else
				mapResult = new Time((long) (duration / rate) + m_TimeBaseStartTime);
			if (LEVEL_PUBLIC <= DEBUG_MODE)
				BDJTrace.info("time = " + mapResult);
			return mapResult;
		default:
			if (LEVEL_EXCEPTION <= DEBUG_MODE)
				BDJTrace.info("mapToTimeBase throw a ClockStoppedException");
			throw new ClockStoppedException("It's illegal to call this method on a Stopped Clock");
		}
	}

	/**
	 * Only queues commands and does not wait. The target rises to Prefetched only from a state not
	 * beyond it, so a Started player keeps its target. A player that is still unrealized gets a
	 * REALIZE queued ahead of the PREFETCH.
	 */
	public void prefetch()
	{
		if (LEVEL_PUBLIC <= DEBUG_MODE)
			BDJTrace.info("Request: prefetch");
		if (isClosed())
		{
			if (LEVEL_PUBLIC <= DEBUG_MODE)
				BDJTrace.info("ignore prefetch request");
			return;
		}
		// State comparisons here and elsewhere rely on the JMF state constants ascending from
		// Unrealized to Started.
		if (m_State.getState() <= Controller.Prefetched)
			m_State.setTargetState(Controller.Prefetched);
		switch (m_State.getState())
		{
		case Controller.Unrealized:
		case Controller.Realizing:
			m_CommandThread.sendCommand(new BasicCommand(PlayerCommand.REALIZE, null));
		}
		m_CommandThread.sendCommand(new BasicCommand(PlayerCommand.PREFETCH, null));
		if (LEVEL_PUBLIC <= DEBUG_MODE)
			BDJTrace.info("Request: prefetch end");
	}

	/**
	 * Does not wait, like prefetch. The target rises to Realized only from a state not beyond it,
	 * and a REALIZE command is queued.
	 */
	public void realize()
	{
		if (LEVEL_PUBLIC <= DEBUG_MODE)
			BDJTrace.info("Request: realize");
		if (isClosed())
		{
			if (LEVEL_PUBLIC <= DEBUG_MODE)
				BDJTrace.info("ignore realize request");
			return;
		}
		if (m_State.getState() <= Controller.Realized)
			m_State.setTargetState(Controller.Realized);
		m_CommandThread.sendCommand(new BasicCommand(PlayerCommand.REALIZE, null));
		if (LEVEL_PUBLIC <= DEBUG_MODE)
			BDJTrace.info("Request: realize end");
	}
	
	/**
	 * Player receive event from system here.
	 */
	public void receiveEvent(int type, String subResourceType, String message)
	{
		// Filters system events before doReceiveEvent. A withdrawal counts only for a Started
		// player and is remembered. The matching availability event is forwarded only after such a
		// withdrawal. Rate events are handled here and never forwarded. All other types go
		// straight to the subclass.
		switch (type)
		{
		case 18: // resource withdrawn
			if (getState() == Controller.Started)
			{
				m_IsResourceWithdrawn = true;
				doReceiveEvent(type, subResourceType, message);
			}
			break;
		case 25: // rate change
			if (null != subResourceType)
			{
				// change playback speed to a fraction of 1/1000, divide by 1000(float)
				float newRate = Long.parseLong(subResourceType) / 1000.0F;
				if (LEVEL_PUBLIC <= DEBUG_MODE)
					BDJTrace.info("receive event rate change to: " + newRate);
				if (newRate != m_MediaRate)
				{
					m_MediaRate = newRate;
					m_EventManager.postRateChangeEvent(m_MediaRate);
					if (LEVEL_PUBLIC <= DEBUG_MODE)
						BDJTrace.info("PostRateChangeEvent, new Rate: " + m_MediaRate);
				}	
			}
			break;
		case 31: // resource available again
			if (m_IsResourceWithdrawn)
			{
				m_IsResourceWithdrawn = false;
				doReceiveEvent(type, subResourceType, message);
			}
			break;
		default:
			doReceiveEvent(type, subResourceType, message);
			break;
		}
	}

	/**
	 * Detaches a controller. It is removed first, its time base is reset to null and m_Listener is
	 * unhooked, then the duration is rebuilt. A DurationUpdateEvent is posted only if the duration
	 * changed, for example when the removed controller held the longest media. A controller that
	 * is not in the list is ignored.
	 */
	public void removeController(Controller controller)
	{
		switch (m_State.getState())
		{
		case Controller.Unrealized:
		case Controller.Realizing:
			if (LEVEL_EXCEPTION <= DEBUG_MODE)
				BDJTrace.info("removeController throw a NotRealizedError");
			throw new NotRealizedError("It's illegal to call this method on Unrealized/Realizing state");
		case Controller.Started:
			if (LEVEL_EXCEPTION <= DEBUG_MODE)
				BDJTrace.info("removeController throw a ClockStartedError");
			throw new ClockStartedError("It's illegal to call this method on Started state");
		default:
		}

		if (isClosed())
		{
			if (LEVEL_PUBLIC <= DEBUG_MODE)
				BDJTrace.info("ignore remove controller = " + controller);
			return;
		}

		synchronized (m_Controllers)
		{
			if (m_Controllers.contains(controller))
			{
				long originalDuration = getDuration().getNanoseconds();
				m_Controllers.remove(controller);
				if (LEVEL_PUBLIC <= DEBUG_MODE)
					BDJTrace.info("remove old controller = " + controller);
				try
				{
					// A controller that refuses a null time base is still removed; the failure is
					// only traced.
					controller.setTimeBase(null);
				}
				catch (IncompatibleTimeBaseException e)
				{
					BDJTrace.printStack(e.getStackTrace());
					if (LEVEL_EXCEPTION <= DEBUG_MODE)
						BDJTrace.info("can't reset time base of the old controller");
				}
				controller.removeControllerListener(m_Listener);
				updateDuration();
				if (originalDuration != getDuration().getNanoseconds())
					m_EventManager.postDurationUpdateEvent(getDuration());
			}
		}
	}

	public void removeControllerListener(ControllerListener listener)
	{
		if (RegistryHelper.isTraceListener())
			BDJTrace.info("Listener = " + listener);
		if (isClosed())
		{
			if (LEVEL_PUBLIC <= DEBUG_MODE)
				BDJTrace.info("ignore remove listener = " + listener);
			return;
		}
		if (LEVEL_PUBLIC <= DEBUG_MODE)
			BDJTrace.info("remove listener = " + listener);
		m_EventManager.removeControllerListener(listener);
	}

	/**
	 * Drains the queue first, so the state checked below reflects every earlier request. A Started
	 * player is stopped, repositioned, prefetched and restarted by setMediaTimeByRestart. In
	 * Realized, Prefetching or Prefetched the new time is queued, and the call waits until the
	 * command thread has applied it.
	 */
	public void setMediaTime(Time time)
	{
		if (LEVEL_PUBLIC <= DEBUG_MODE)
			BDJTrace.info("process setMediaTime, time = " + time);
		BasicCommand waitAllCommandFinish = new BasicCommand(PlayerCommand.WAITALLCOMMANDFINISH, null);
		m_CommandThread.sendCommand(waitAllCommandFinish);
		// Wait until all previously queued commands are processed.
		waitAllCommandFinish.waitCommandFinished();

		switch (m_State.getState())
		{
		case Controller.Unrealized:
		case Controller.Realizing:
			if (LEVEL_EXCEPTION <= DEBUG_MODE)
				BDJTrace.info("setMediaTime throw a NotRealizedError");
			throw new NotRealizedError("It's illegal to call this method on Unrealized/Realizing State");
		case Controller.Started:
			if (!setMediaTimeByRestart(time))
			{
				if (LEVEL_PUBLIC <= DEBUG_MODE)
					BDJTrace.info("Abort!");
				return;
			}
			break;
		default:
			BasicCommand setMediaTime = new BasicCommand(PlayerCommand.SETMEDIATIME, new long[] { time.getNanoseconds() });
			m_CommandThread.sendCommand(setMediaTime);
			setMediaTime.waitCommandFinished();
		}
	}

	/**
	 * Queues five commands as one group: post a RestartingEvent, stop with STOP_BY_SETMEDIATIME
	 * (which posts no stop event), set the media time, prefetch, and sync-start at an instant
	 * computed now. The caller waits only for the prefetch, so the sync start may still be pending
	 * on return. Returns false without queuing anything while a deallocate has m_AbortOperation
	 * set.
	 */
	private boolean setMediaTimeByRestart(Time time)
	{
		if (LEVEL_PRIVATE <= DEBUG_MODE)
			BDJTrace.info("setMediaTimeByRestart(" + time + ") in");
		BasicCommand[] commands = new BasicCommand[5];
		commands[0] = new CallbackCommand(PlayerCommand.CALLBACKCOMMAND, null)
		{
			protected void callbackFunction()
			{
				// Runs on the command thread before the stop, so getMediaTime here is still the
				// position being left.
				m_EventManager.postRestartingEvent(Controller.Started, Controller.Prefetching, Controller.Started, getMediaTime());
			}
		};
		commands[1] = new BasicCommand(PlayerCommand.STOP, new long[] { STOP_BY_SETMEDIATIME, getMediaNanoseconds() });
		// Wakes any thread in waitForCodecChanged so it rechecks its conditions at once.
		notifyCodecChanged();
		commands[2] = new BasicCommand(PlayerCommand.SETMEDIATIME, new long[] { time.getNanoseconds() });
		commands[3] = new BasicCommand(PlayerCommand.PREFETCH, null);
		m_State.setTargetState(Controller.Started);
		long useDefault;
		// With controllers, the start instant leaves room for the largest latency among the player
		// and its controllers, and the 0 flag makes doSyncStart hand that instant to syncStartImp.
		// Without controllers, only the player's own latency counts, and -1 makes doSyncStart pass
		// -1 instead.
		if (0 != m_Controllers.size())
		{
			m_TimeBaseStartTime = m_TimeBase.getNanoseconds() + computeStartTime();
			useDefault = 0;
		}
		else
		{
			m_TimeBaseStartTime = m_TimeBase.getNanoseconds() + getStartLatencyImp();
			useDefault = -1;
		}
		commands[4] = new BasicCommand(PlayerCommand.SYNCSTART, new long [] {
				m_TimeBaseStartTime,
				useDefault,
				START_BY_NORMAL });
		if (m_AbortOperation)
		{
			if (LEVEL_PRIVATE <= DEBUG_MODE)
				BDJTrace.info("setMediaTimeByRestart() is aborted");
			return false;
		}
		m_CommandThread.sendCommandGroup(commands);
		commands[3].waitCommandFinished(); // wait for prefetch finished
		if (LEVEL_PRIVATE <= DEBUG_MODE)
			BDJTrace.info("setMediaTimeByRestart() out");
		return true;
	}

	/**
	 * Returns the rate in effect afterwards, which can differ from the request when a controller
	 * or setRateImp refuses it. An equal rate returns at once unless the player is Unrealized,
	 * which always throws. A RateChangeEvent is posted only if m_MediaRate ends up different from
	 * its value on entry.
	 */
	public float setRate(float rate)
	{
		float original = m_MediaRate;
		BasicCommand waitAllCommandFinish = new BasicCommand(PlayerCommand.WAITALLCOMMANDFINISH, null);
		m_CommandThread.sendCommand(waitAllCommandFinish);
		// Wait until all previously queued commands are processed.
		waitAllCommandFinish.waitCommandFinished();
		int state = m_State.getState();
		if (m_MediaRate == rate && state != Controller.Unrealized)
			return m_MediaRate;
		switch (state)
		{
		case Controller.Unrealized:
			if (LEVEL_EXCEPTION <= DEBUG_MODE)
				BDJTrace.info("setRate throw a NotRealizedError");
			throw new NotRealizedError("It's illegal to call this method on Unrealized state");
		case Controller.Started:
			if (!setRateByRestart(rate))
			{
				if (LEVEL_PUBLIC <= DEBUG_MODE)
					BDJTrace.info("Abort!");
				return m_MediaRate;
			}
			break;
		default:
			if (LEVEL_PUBLIC <= DEBUG_MODE)
				BDJTrace.info("set rate to all controllers");
			// SetRateCommand carries the float rate, because BasicCommand parameters are longs.
			BasicCommand setRate = new SetRateCommand(PlayerCommand.SETRATE, rate);
			sendCommand(setRate);
			setRate.waitCommandFinished();
		}
		if (original != m_MediaRate)
			m_EventManager.postRateChangeEvent(m_MediaRate);
		if (LEVEL_PUBLIC <= DEBUG_MODE)
			BDJTrace.info("wanted rate = " + rate + ", result = " + m_MediaRate);
		return m_MediaRate;
	}

	/**
	 * Same group as setMediaTimeByRestart, with a rate change in place of the seek. The
	 * STOP_BY_SETRATE stop skips stopImp and keeps the rate, and the START_BY_SETRATE sync start
	 * skips syncStartImp. Returns false without queuing anything while m_AbortOperation is set.
	 */
	private boolean setRateByRestart(float rate)
	{
		if (LEVEL_PRIVATE <= DEBUG_MODE)
			BDJTrace.info("setRateByRestart(" + rate + ") in");
		BasicCommand[] commands = new BasicCommand[6];
		commands[0] = new CallbackCommand(PlayerCommand.CALLBACKCOMMAND, null)
		{
			protected void callbackFunction()
			{
				m_EventManager.postRestartingEvent(Controller.Started, Controller.Prefetching, Controller.Started, getMediaTime());
			}
		};
		commands[1] = new BasicCommand(PlayerCommand.STOP, new long[] { STOP_BY_SETRATE, getMediaNanoseconds() });
		notifyCodecChanged();
		commands[2] = new SetRateCommand(PlayerCommand.SETRATE, rate);
		commands[3] = new BasicCommand(PlayerCommand.PREFETCH, null);
		// Runs after the prefetch and re-anchors the media start time and the time-base start at
		// the current position, so later time mapping measures the new rate from here.
		commands[4] = new CallbackCommand(PlayerCommand.CALLBACKCOMMAND, null)
		{
			protected void callbackFunction()
			{
				setMediaStartTime(getMediaNanoseconds());
			}
		};
		m_State.setTargetState(Controller.Started);
		long useDefault;

		if (0 != m_Controllers.size())
		{
			m_TimeBaseStartTime = m_TimeBase.getNanoseconds() + computeStartTime();
			useDefault = 0;
		}
		else
		{
			m_TimeBaseStartTime = (m_TimeBase.getNanoseconds() + getStartLatencyImp());
			useDefault = -1;
		}
		commands[5] = new BasicCommand(PlayerCommand.SYNCSTART, new long[] {
				m_TimeBaseStartTime,
				useDefault,
				START_BY_SETRATE });
		if (m_AbortOperation)
		{
			if (LEVEL_PRIVATE <= DEBUG_MODE)
				BDJTrace.info("setRateByRestart() is aborted");
			return false;
		}
		m_CommandThread.sendCommandGroup(commands);
		// wait for prefetch finished
		commands[3].waitCommandFinished();
		if (LEVEL_PRIVATE <= DEBUG_MODE)
			BDJTrace.info("setRateByRestart() out");
		return true;
	}

    /**
     * Keeps the command thread idle while the source changes. The WAITALLCOMMANDFINISH with
     * parameter 1 sets m_Pause when it runs, so runImp takes no further command until the finally
     * block clears it, even if connect or setSourceImp throws. On success the source, the default
     * start time and the duration are updated; on failure m_DataSource keeps its previous value.
     */
    public void setSource(DataSource ds) throws IOException, IncompatibleSourceException
    {
		if (LEVEL_PUBLIC <= DEBUG_MODE)
			BDJTrace.info("setSource = " + ds);
		BasicCommand waitAllCommandFinish = new BasicCommand(PlayerCommand.WAITALLCOMMANDFINISH, new long[] { 1 });
		m_CommandThread.sendCommand(waitAllCommandFinish);
		// The parameter 1 pauses the command thread until setPause(false) below.
		waitAllCommandFinish.waitCommandFinished();
		synchronized (m_DataSourceLock)
		{
			try
			{
				// connect() runs before setSourceImp, and exceptions from either call are rethrown
				// unchanged.
				ds.connect();
				try
				{
					setSourceImp(ds);
				}
				catch (IncompatibleSourceException incompatible)
				{
					if (LEVEL_EXCEPTION <= DEBUG_MODE)
						BDJTrace.info("Incompatible data source = " + ds);
					throw incompatible;
				}
				catch (IOException io)
				{
					if (LEVEL_EXCEPTION <= DEBUG_MODE)
						BDJTrace.info("IOException for data source = " + ds);
					throw io;
				}
				m_DataSource = ds;
				setMediaStartTime(getDefaultMediaStartTime());
				updateDuration();
			}
			finally
			{
				m_CommandThread.setPause(false);
			}
		}
		if (LEVEL_PUBLIC <= DEBUG_MODE)
			BDJTrace.info("setSource = " + ds + " end");
    }

	/**
	 * On a Started player the stop time can be set only while it is still Clock.RESET; in the
	 * other allowed states every controller and the subclass get the new value. A
	 * StopTimeChangeEvent is posted only when the nanoseconds differ, so setting the same time
	 * twice posts nothing.
	 */
	public void setStopTime(Time stopTime)
	{
		if (LEVEL_PUBLIC <= DEBUG_MODE)
			BDJTrace.info("process setStopTime, time = " + stopTime);
		switch (m_State.getState())
		{
		case Controller.Unrealized:
		case Controller.Realizing:
			if (LEVEL_EXCEPTION <= DEBUG_MODE)
				BDJTrace.info("setStopTime throw a NotRealizedError");
			throw new NotRealizedError("It's illegal to call this method on Unrealized State");
		case Controller.Started:
			if (Clock.RESET != m_StopTime)
			{
				if (LEVEL_EXCEPTION <= DEBUG_MODE)
					BDJTrace.info("setStopTime throw a StopTimeSetError");
				throw new StopTimeSetError("On a Started Clock, the stop-time can only be set once");
			}
			break;
		default:
		}
		boolean needPost = m_StopTime.getNanoseconds() != stopTime.getNanoseconds();
		m_StopTime = stopTime;
		synchronized (m_Controllers)
		{
			for (int i = 0; i < m_Controllers.size(); i ++)
				((Controller) m_Controllers.get(i)).setStopTime(m_StopTime);
		}
		setStopTimeImp(m_StopTime);
		if (needPost)
			m_EventManager.postStopTimeChangeEvent(m_StopTime);
		if (LEVEL_PUBLIC <= DEBUG_MODE)
			BDJTrace.info("setStopTime = " + stopTime.getNanoseconds());
	}

	/**
	 * Setting another TimeBase isn't supported, so simply throw an exception here.
	 */
	public void setTimeBase(TimeBase timeBase) throws IncompatibleTimeBaseException
	{
		// The state checks come before the unsupported-time-base exception, so callers in those
		// states see NotRealizedError or ClockStartedError instead.
		switch (m_State.getState())
		{
		case Controller.Unrealized:
		case Controller.Realizing:
			if (LEVEL_EXCEPTION <= DEBUG_MODE)
				BDJTrace.info("setTimeBase throw a NotRealizedError");
			throw new NotRealizedError("It's illegal to call this method on Unrealized/Realizing state");
		case Controller.Started:
			if (LEVEL_EXCEPTION <= DEBUG_MODE)
				BDJTrace.info("setTimeBase throw a ClockStartedError");
			throw new ClockStartedError("It's illegal to call this method on Started state");
		default:
		}
		if (LEVEL_EXCEPTION <= DEBUG_MODE)
			BDJTrace.info("We don't support to set new TimeBase");
		throw new IncompatibleTimeBaseException();
	}

	/**
	 * Blocks through each missing stage. From Unrealized it falls through realize, prefetch and
	 * sync start, waiting for each command, and each stage returns early if a deallocate or a stop
	 * intervenes. From Prefetched it only queues the sync start. On a Started player it just posts
	 * another StartEvent.
	 */
	public void start()
	{
		if (LEVEL_PUBLIC <= DEBUG_MODE)
			BDJTrace.info("Request: start");
		if (isClosed() && LEVEL_PUBLIC <= DEBUG_MODE)
			BDJTrace.info("ignore start request");
		m_State.setTargetState(Controller.Started);
		long useDefault;
		long startTime;
		switch (m_State.getState())
		{
		case Controller.Unrealized:
		case Controller.Realizing:
			if (m_AbortOperation)
			{
				if (LEVEL_PUBLIC <= DEBUG_MODE)
					BDJTrace.info("Abort operation, break start process");
				return;
			}

			if (LEVEL_PUBLIC <= DEBUG_MODE)
				BDJTrace.info("send realize command");
			BasicCommand realize = new BasicCommand(PlayerCommand.REALIZE, null);
			m_CommandThread.sendCommand(realize);
			realize.waitCommandFinished();
			if (m_AbortOperation || m_IsStopping)
			{
				if (LEVEL_PUBLIC <= DEBUG_MODE)
					BDJTrace.info("Abort!");
				return;
			}
			if (LEVEL_PUBLIC <= DEBUG_MODE)
				BDJTrace.info("realize command is finished");
		case Controller.Realized:
		case Controller.Prefetching:
			if (m_AbortOperation)
			{
				if (LEVEL_PUBLIC <= DEBUG_MODE)
					BDJTrace.info("Abort operation, break start process");
				return;
			}

			if (LEVEL_PUBLIC <= DEBUG_MODE)
				BDJTrace.info("send prefetch command");
			BasicCommand prefetch = new BasicCommand(PlayerCommand.PREFETCH, null);
			m_CommandThread.sendCommand(prefetch);
			prefetch.waitCommandFinished();
			if (m_AbortOperation || m_IsStopping)
			{
				if (LEVEL_PUBLIC <= DEBUG_MODE)
					BDJTrace.info("Abort!");
				return;
			}
			if (LEVEL_PUBLIC <= DEBUG_MODE)
				BDJTrace.info("prefetch command is finished");
		case Controller.Prefetched:
			if (m_AbortOperation)
			{
				if (LEVEL_PUBLIC <= DEBUG_MODE)
					BDJTrace.info("Abort operation, break start process");
				return;
			}

			// The start instant is now plus the largest start latency. With no controllers,
			// syncStart is told to use its default and recomputes the instant from
			// getStartLatencyImp alone.
			startTime = m_TimeBase.getNanoseconds() + computeStartTime();
			if (0 != m_Controllers.size())
				useDefault = 0;
			else
				useDefault = -1;
			syncStart(startTime, useDefault == -1 ? true : false, Controller.Prefetched, START_BY_NORMAL);
			if (LEVEL_PUBLIC <= DEBUG_MODE)
				BDJTrace.info("startTime = " + startTime);
			break;
		case Controller.Started:
			if (LEVEL_PUBLIC <= DEBUG_MODE)
				BDJTrace.info("The player is already in Started state, post StartEvent and return immediately.");
			m_EventManager.postStartEvent(m_State.getPreviousState(), m_State.getState(), m_State.getTargetState(), getMediaTime(), m_TimeBase.getTime());
		default:
		}
		// The early abort returns above leave this flag unset.
		m_IsStarting = true;
		if (LEVEL_PUBLIC <= DEBUG_MODE)
			BDJTrace.info("Request: start end");

		// One-time pause after start when the workaround flag is set.
		if(RegistryHelper.isWorkaroundTLD())
		{
			try {
				 Thread.sleep(1000);
			} catch (InterruptedException e) {
				BDJTrace.printStack(e.getStackTrace());
			}	
			RegistryHelper.setWorkaroundTLD(false);
		}
	}

	/**
	 * Always stops with STOP_BY_REQUEST at the current media time and waits until doStop has run.
	 */
	public void stop()
	{
		if (LEVEL_PUBLIC <= DEBUG_MODE)
			BDJTrace.info("Request: stop");
		if (isClosed())
		{
			if (LEVEL_PUBLIC <= DEBUG_MODE)
				BDJTrace.info("ignore stop request");
			return;
		}
		stop(STOP_BY_REQUEST, getMediaNanoseconds()); 
		if (LEVEL_PUBLIC <= DEBUG_MODE)
			BDJTrace.info("Request: stop end");
	}

	/**
	 * Passes the current state, so only a Prefetched player is accepted. The given time-base
	 * instant is used as is, because useDefault is false.
	 */
	public void syncStart(Time time)
	{
		if (LEVEL_PUBLIC <= DEBUG_MODE)
			BDJTrace.info("Request: syncStart at time = " + time.getNanoseconds());
		syncStart(time.getNanoseconds(), false, m_State.getState(), START_BY_NORMAL);
		if (LEVEL_PUBLIC <= DEBUG_MODE)
			BDJTrace.info("Request: syncStart at time = " + time.getNanoseconds() + " end");
	}

	public abstract String toString();
	
	/**
	 * Start latencies that controllers report as DURATION_UNKNOWN or DURATION_UNBOUNDED are
	 * skipped. The player's own latency counts only when it is below DURATION_UNKNOWN's nanosecond
	 * value; otherwise it counts as 0. Example: own 40 ms, controllers 120 ms and unknown, result
	 * 120 ms.
	 */
	private long computeStartTime()
	{
		long latancy = getStartLatencyImp();
		long duration = latancy < Duration.DURATION_UNKNOWN.getNanoseconds() ? latancy : 0;
		synchronized (m_Controllers)
		{
			for (int i = 0; i < m_Controllers.size(); i ++)
			{
				long innerDuration = ((Controller) m_Controllers.get(i)).getStartLatency().getNanoseconds();
				if (innerDuration != Duration.DURATION_UNKNOWN.getNanoseconds() && innerDuration != Duration.DURATION_UNBOUNDED.getNanoseconds()
						&& innerDuration > duration)
					duration = innerDuration;
			}
		}
		if (LEVEL_PRIVATE <= DEBUG_MODE)
			BDJTrace.info("max latency = " + duration);
		return duration;
	}

	/**
	 * Only the forced form used by close runs on a closed player. Raising m_AbortOperation before
	 * queuing DEALLOCATE makes running realize, prefetch and start work give up, and sendCommand
	 * drops queued REALIZE and PREFETCH commands. The target is Unrealized from Unrealized or
	 * Realizing and Realized otherwise. doDeallocate moves the state there and clears the flag,
	 * and the exclusive resource is released only after that has finished.
	 */
	private void deallocate(boolean forceDeallocate)
	{
		if (!forceDeallocate && isClosed())
		{
			if (LEVEL_PUBLIC <= DEBUG_MODE)
				BDJTrace.info("ignore deallocate request");
			return;
		}
		if (LEVEL_PUBLIC <= DEBUG_MODE)
			BDJTrace.info("Request: deallocate");
		int target = Controller.Realized;
		switch (m_State.getState())
		{
		case Controller.Started:
			if (LEVEL_EXCEPTION <= DEBUG_MODE)
				BDJTrace.info("deallocate throw a ClockStartedError");
			throw new ClockStartedError("It's illegal to call this method on Started state");
		case Controller.Unrealized:
		case Controller.Realizing:
			target = Controller.Unrealized;
		default:
		}
		m_AbortOperation = true;
		// Previous and current are both set to the present state, so only the target changes here.
		m_State.setAllState(m_State.getState(), m_State.getState(), target);
		BasicCommand deallocate = new BasicCommand(PlayerCommand.DEALLOCATE, null);
		m_CommandThread.sendCommand(deallocate);
		deallocate.waitCommandFinished();
		freeResource();
		if (LEVEL_PUBLIC <= DEBUG_MODE)
			BDJTrace.info("Request: deallocate end");
	}

	private final String getStopReason(int reason)
	{
		switch (reason)
		{
		case STOP_AT_TIME:
			return "StopAtTime";
		case STOP_BY_DATASTARVED:
			return "StopByDataStarved";
		case STOP_BY_EOF:
			return "StopByEndOfMedia";
		case STOP_BY_REQUEST:
			return "StopByRequest";
		case STOP_BY_SETMEDIATIME:
			return "StopBySetMediaTime";
		case STOP_BY_SETRATE:
			return "StopBySetRate";
		default:
			return "StopByUnknowCase";
		}
	}
	
	/**
	 * Forwards one command to every controller from the command thread. The listener is armed with
	 * the matching event class and cleared before the calls, so only replies to this round are
	 * counted. Afterwards it waits for one such event per controller after realize, prefetch and
	 * sync start; deallocate, stop and media-time calls do not wait.
	 */
	private void invokeControllerMethod(int method, long[] params)
	{
		Class interest = null;
		switch (method)
		{
		case PlayerCommand.DEALLOCATE:
			interest = DeallocateEvent.class;
			break;
		case PlayerCommand.PREFETCH:
			interest = PrefetchCompleteEvent.class;
			break;
		case PlayerCommand.REALIZE:
			interest = RealizeCompleteEvent.class;
			break;
		case PlayerCommand.SETMEDIATIME:
			interest = MediaTimeSetEvent.class;
			break;
		case PlayerCommand.STOP:
			interest = StopEvent.class;
			break;
		case PlayerCommand.SYNCSTART:
			interest = StartEvent.class;
			break;
		}

		m_Listener.setInterestedEventType(interest);
		m_Listener.resetReceivedEventList();
		for (int i = 0; i < m_Controllers.size(); i ++)
		{
			switch (method)
			{          
			case PlayerCommand.DEALLOCATE:
				if (LEVEL_PRIVATE <= DEBUG_MODE)
					BDJTrace.info("invoke deallocate method");
				((Controller) m_Controllers.get(i)).deallocate();
				break;
			case PlayerCommand.PREFETCH:
				if (LEVEL_PRIVATE <= DEBUG_MODE)
					BDJTrace.info("invoke prefetch method");
				((Controller) m_Controllers.get(i)).prefetch();
				break;
			case PlayerCommand.REALIZE:
				if (LEVEL_PRIVATE <= DEBUG_MODE)
					BDJTrace.info("invoke realize method");
				((Controller) m_Controllers.get(i)).realize();
				break;
			case PlayerCommand.SETMEDIATIME:
				if (LEVEL_PRIVATE <= DEBUG_MODE)
					BDJTrace.info("invoke setMediaTime method");
				((Controller) m_Controllers.get(i)).setMediaTime(new Time(params[0]));
			case PlayerCommand.STOP:
				if (LEVEL_PRIVATE <= DEBUG_MODE)
					BDJTrace.info("invoke stop method");
				((Controller) m_Controllers.get(i)).stop();
				break;
			case PlayerCommand.SYNCSTART:
				if (LEVEL_PRIVATE <= DEBUG_MODE)
					BDJTrace.info("invoke syncStart method");
				((Controller) m_Controllers.get(i)).syncStart(new Time(params[0]));
			}
		}
		switch (method)
		{
		case PlayerCommand.PREFETCH:
		case PlayerCommand.REALIZE:
		case PlayerCommand.SYNCSTART:
			if (LEVEL_PRIVATE <= DEBUG_MODE)
				BDJTrace.info("wait for all events(" + interest + ") arrived!");
			m_Listener.waitForAllEventsArrived();
			if (LEVEL_PRIVATE <= DEBUG_MODE)
				BDJTrace.info("All events(" + interest + ") arrived!");

			break;
		}
	}

	/**
	 * All or nothing: if any controller returns a rate other than the one asked for, every
	 * controller is set to NormalSpeed and that value is returned. Example: asking for 2.0 when
	 * one controller answers 1.5 gives 1.0 for all. With no controllers the requested rate comes
	 * back unchanged.
	 */
	private float invokeSetRateOnControllers(float rate)
	{
		float result = rate;
		synchronized (m_Controllers)
		{
			for (int i = 0; i < m_Controllers.size(); i ++)
				if (rate != ((Controller) m_Controllers.get(i)).setRate(rate))
				{
					result = NormalSpeed;
					break;
				}
		}
		if (rate != result)
		{
			synchronized (m_Controllers)
			{
				for (int i = 0; i < m_Controllers.size(); i ++)
					((Controller) m_Controllers.get(i)).setRate(result);
			}
		}
		if (LEVEL_PRIVATE <= DEBUG_MODE)
			BDJTrace.info("actual rate = " + result);
		return result;
	}

	/**
	 * Takes the largest nanosecond value among getDurationImp and every controller's duration,
	 * then publishes it under m_DurationLock for getDuration. Special duration constants compete
	 * by their numeric value.
	 */
	private void updateDuration()
	{
		long maxDuration = getDurationImp();
		synchronized (m_Controllers)
		{
			for (int i = 0; i < m_Controllers.size(); i ++)
			{
				Time innerDuration = ((Controller) m_Controllers.get(i)).getDuration();
				if (innerDuration.getNanoseconds() > maxDuration)
					maxDuration = innerDuration.getNanoseconds();
			}
		}
		synchronized (m_DurationLock)
		{
			m_Duration = new Time(maxDuration);
			if (LEVEL_PRIVATE <= DEBUG_MODE)
				BDJTrace.info("new duration = " + m_Duration);
		}
	}

	/**
	 * Asks PlayerManager for a resource id. If one is granted, every ActiveControl in m_ControlMap
	 * is activated with it. On INVALID_RESOURCE it returns false and m_ResourceID stays invalid,
	 * so doStop later skips stopImp.
	 */
	protected final boolean acquireExclusiveUsedResource()
	{
		m_ResourceID = PlayerManager.getInstance().getResource(this);
		if (LEVEL_PROTECTED <= DEBUG_MODE)
			BDJTrace.info("ResourceID = " + m_ResourceID);
		if (INVALID_RESOURCE == m_ResourceID)
			return false;
		Iterator iterator = m_ControlMap.keySet().iterator();
		while (iterator.hasNext())
		{
			Object control = m_ControlMap.get(iterator.next());
			if (control instanceof ActiveControl)
				((ActiveControl)control).activeControl(m_ResourceID);
		}
		return true;
	}
	
	/**
	 * Hook that filterCommand calls when a DEALLOCATE or STOP is queued; it runs on the caller's
	 * thread with the queue lock held. Empty by default.
	 */
	protected void breakPrefetching()
	{}
	
	/**
	 * Hook that filterCommand calls when a DEALLOCATE is queued; it runs on the caller's thread
	 * with the queue lock held. Empty by default.
	 */
	protected void breakRealizing()
	{}

	/**
	 * Called once from the constructor to fill m_ControlMap.
	 */
	protected abstract void createControls();

	/**
	 * Subclass release step. It runs on the command thread after the controllers are deallocated
	 * and the state has moved to the target.
	 */
	protected void deallocateImp()
	{}

	/**
	 * Receives the system events that receiveEvent lets through.
	 */
	protected abstract void doReceiveEvent(int event,String subtype,String message);

	/**
	 * Handles, on the command thread, command types that processCommand does not recognize.
	 */
	protected void executeCommand(BasicCommand command)
	{}
	
	/**
	 * Releases through PlayerManager only when an id is held, so repeated calls do nothing more.
	 */
	protected final void freeResource()
	{
		if (INVALID_RESOURCE != m_ResourceID)
		{
			PlayerManager.getInstance().releaseResource(this);
			m_ResourceID = INVALID_RESOURCE;
		}
		if (LEVEL_PROTECTED <= DEBUG_MODE)
			BDJTrace.info("ResourceID = " + m_ResourceID);
	}

	/**
	 * Position used after setSource and after an end-of-media stop.
	 */
	protected abstract long getDefaultMediaStartTime();

	protected abstract long getDurationImp();

	/**
	 * Read under the same lock that setMediaStartTime writes with.
	 */
	protected final long getMediaStartTime()
	{
		synchronized (m_DataSourceLock)
		{
			return m_MediaStartTime;
		}
	}

	protected abstract long getMediaTimeImp();

	protected abstract long getStartLatencyImp();

	protected abstract Component getVisualComponentImp();

	/**
	 * m_Listener calls this for a controller's EndOfMediaEvent. The player stops only if the
	 * reported time has reached its own duration. Example: with a duration of 60 s, an event at 45
	 * s from a shorter controller is ignored.
	 */
	protected void handleEndOfMedia(long timePts)
	{
		if (LEVEL_PROTECTED <= DEBUG_MODE)
			BDJTrace.info("receive EndOfMedia at time = " + timePts);
		if (timePts >= getDuration().getNanoseconds())
			stop(STOP_BY_EOF, timePts);
		else
		{
			if (LEVEL_PROTECTED <= DEBUG_MODE)
				BDJTrace.info("Havn't reached real end of current media, ignore the event!");
		}
	}

	/**
	 * Checks the stop time in the direction of play: forward or paused playback stops at or past
	 * it, reverse playback at or before it. Example: rate -1.0, stop time 10 s, an event at 9.9 s
	 * stops with STOP_AT_TIME; at 10.5 s it is ignored.
	 */
	protected final void handleStopAtTime(long timePts)
	{
		float rate = getRate();
		if (LEVEL_PROTECTED <= DEBUG_MODE)
			BDJTrace.info("receive stop at time = " + timePts + ", current rate = " + rate);
		if (Clock.RESET == m_StopTime)
		{
			BDJTrace.info("Clock.RESET == m_StopTime, ignore");
			return;
		}

		if ((rate >= 0.0F && timePts >= m_StopTime.getNanoseconds())
				|| (rate < 0.0F && timePts <= m_StopTime.getNanoseconds()))
			stop(STOP_AT_TIME, timePts);
		else
		{
			if (LEVEL_PROTECTED <= DEBUG_MODE)
				BDJTrace.info("Havn't reached the stop time of current media, ignore the event!");
		}
	}
	
	/**
	 * Shares the player's monitor with close, so a call made while close is running waits until
	 * close finishes.
	 */
	protected synchronized boolean isClosed()
	{
		if (LEVEL_PROTECTED <= DEBUG_MODE)
			BDJTrace.info(this + "is closed = " + m_IsClosed);
		return m_IsClosed;
	}

	protected void resetMediaPresented()
	{
		if (LEVEL_PROTECTED <= DEBUG_MODE)
			BDJTrace.info(this + " resetMediaPresented()");
		m_MediaPresented = false;
	}
	
	public boolean isMediaPresented()
	{
		return m_MediaPresented;
	}
	
	protected void setPlayerStarted()
	{
		if (LEVEL_PROTECTED <= DEBUG_MODE)
			BDJTrace.info(this + " setPlayerStarted()");
		m_IsStarted = true;
	}
	
	protected void resetPlayerStarted()
	{
		if (LEVEL_PROTECTED <= DEBUG_MODE)
			BDJTrace.info(this + " resetPlayerStarted()");
		m_IsStarted = false;
	}
	
	protected boolean isPlayerStarted()
	{
		if (LEVEL_PROTECTED <= DEBUG_MODE)
			BDJTrace.info(this + " isPlayerStarted() return " + m_IsStarted);
		return m_IsStarted;
	}
	
	/**
	 * True while a start is pending or the player is Started.
	 */
	public boolean checkPlayerStart(){
		return (m_IsStarting || getState() == Controller.Started) ? true : false;
	}
	
	protected boolean isResourceWithdrawn()
	{
		return m_IsResourceWithdrawn;
	}

	/**
	 * Wakes waiters in waitForCodecChanged. They keep looping while PlayerManager reports a codec
	 * change unless checkStopping lets them out.
	 */
	protected final void notifyCodecChanged()
	{
		synchronized (m_CodecLock)
		{
			m_CodecLock.notifyAll();
		}
	}
	
	/**
	 * Marks the media as presented and posts the event; from then on getMediaNanoseconds asks
	 * getMediaTimeImp.
	 */
	protected void notifyMediaPresented()
	{
		m_MediaPresented = true;
		m_EventManager.postMediaPresentedEvent();
	}

	protected void prefetchImp()
	{}

	protected void realizeImp()
	{}
	
	protected final void sendCommand(BasicCommand command)
	{
		m_CommandThread.sendCommand(command);
	}

	/**
	 * Anchors the clock: the given media time now matches the current time-base instant. Both
	 * values change together under m_DataSourceLock.
	 */
	protected final void setMediaStartTime(long timePts)
	{
		synchronized (m_DataSourceLock)
		{
			m_MediaStartTime = timePts;
			m_TimeBaseStartTime = m_TimeBase.getNanoseconds();
			if (LEVEL_PRIVATE <= DEBUG_MODE)
				BDJTrace.info("set media start time = " + timePts);
		}
	}

	/**
	 * Returns the rate the subclass actually applied; callers store it in m_MediaRate.
	 */
	protected abstract float setRateImp(float rate);

	protected abstract void setSourceImp(DataSource dataSource) throws IOException, IncompatibleSourceException;
	
	protected void setStopTimeImp(Time stopTime)
	{}

	/**
	 * Queues the stop and waits for doStop. In sendCommand the STOP sets m_IsStopping and drops
	 * queued prefetches. notifyCodecChanged lets a command thread that is waiting on a codec
	 * change see m_IsStopping at once instead of after its one-second wait.
	 */
	protected void stop(int stopReason, long stopTime)
	{
		if (LEVEL_PROTECTED <= DEBUG_MODE)
			BDJTrace.info("Request: stop, reason = " + getStopReason(stopReason));
		BasicCommand stop = new BasicCommand(PlayerCommand.STOP, new long[] { stopReason, stopTime });
		m_CommandThread.sendCommand(stop);
		notifyCodecChanged();
		stop.waitCommandFinished();
		if (LEVEL_PROTECTED <= DEBUG_MODE)
			BDJTrace.info("Request: stop, reason = " + getStopReason(stopReason) + " end");
	}

	protected abstract void stopImp(int stopReason);

	/**
	 * Only a Prefetched state is accepted; start passes Prefetched explicitly after its own waits.
	 * With useDefault the instant becomes the player's own latency from now. A rate that differs
	 * from the subclass's current rate is applied before queuing.
	 */
	protected void syncStart(long startTime, boolean useDefault, int state, int playRate)
	{
		if (LEVEL_PROTECTED <= DEBUG_MODE)
			BDJTrace.info("StartTime = " + startTime + ", use default = " + useDefault);
		switch (state)
		{
		case Controller.Unrealized:
		case Controller.Realizing:
		case Controller.Realized:
		case Controller.Prefetching:
			if (LEVEL_EXCEPTION <= DEBUG_MODE)
				BDJTrace.info("syncStart throw a NotPrefetchedError");
			throw new NotPrefetchedError("It's illegal to call this method on Stopped state");
		case Controller.Prefetched:
			m_State.setTargetState(Controller.Started);
			if (!useDefault)
				m_TimeBaseStartTime = startTime;
			else
				m_TimeBaseStartTime = getStartLatencyImp() + m_TimeBase.getNanoseconds();
			// Apply the requested rate unless the start comes from a rate change, which has already set it.
			if (m_MediaRate != getRate() && playRate != START_BY_SETRATE)
				m_MediaRate = setRateImp(m_MediaRate);
			m_CommandThread.sendCommand(new BasicCommand(PlayerCommand.SYNCSTART, new long [] {
					m_TimeBaseStartTime,
					useDefault ? -1 : 0,
					playRate }));
			return;
		case Controller.Started:
			if (LEVEL_EXCEPTION <= DEBUG_MODE)
				BDJTrace.info("syncStart throw a ClockStartedError");
			throw new ClockStartedError("It's illegal to call this method on Started state");
		default:
			if (LEVEL_EXCEPTION <= DEBUG_MODE)
				BDJTrace.info("syncStart throw a UnknownError");
			throw new UnknownError("The player is in an impossible state");
		}
	}
	
	/**
	 * Receives the start instant, or -1 when the default was requested; false means the start
	 * failed.
	 */
	protected abstract boolean syncStartImp(long time);

	/**
	 * Blocks while PlayerManager reports a codec change, rechecking every second or on
	 * notifyCodecChanged. With checkStopping, a pending stop or abort ends the wait so those
	 * commands are not held back.
	 */
	protected final void waitForCodecChanged(boolean checkStopping)
	{
		synchronized (m_CodecLock)
		{
			while (PlayerManager.getInstance().isChangingCodec())
			{
				if (checkStopping && (m_IsStopping || m_AbortOperation))
					break;
				try
				{
					if (LEVEL_PROTECTED <= DEBUG_MODE)
						BDJTrace.info("Wait for setting video codec");
					m_CodecLock.wait(1000);
				}
				catch (InterruptedException e)
				{
					if (LEVEL_EXCEPTION <= DEBUG_MODE)
						BDJTrace.printStack(e.getStackTrace());
				}
			}
		}
	}

	/**
	 * Command whose work is callbackFunction, run on the command thread in queue order. The
	 * restart helpers use it to place event posts and clock updates between other commands.
	 */
	protected static abstract class CallbackCommand extends BasicCommand
	{
		protected abstract void callbackFunction();
		public CallbackCommand(int type, long[] params)
		{
			super(type, params);
		}
	}
	
	/**
	 * Holds the previous, current and target states, each access synchronized on this object.
	 * setState shifts current into previous, while setCurrentAndTargetState and setTargetState
	 * leave previous alone.
	 */
	protected final class PlayerState
	{
		private int	m_Current	= Controller.Unrealized;
		private int	m_Previous	= Controller.Unrealized;
		private int	m_Target	= Controller.Unrealized;

		public synchronized int getPreviousState()
		{
			return m_Previous;
		}

		public synchronized int getState()
		{
			return m_Current;
		}

		public synchronized int getTargetState()
		{
			return m_Target;
		}

		private synchronized void setCurrentAndTargetState(int setCurrent, int setTarget)
		{
			if (LEVEL_STATE_ONLY == DEBUG_MODE || LEVEL_STATE <= DEBUG_MODE)
			{
				BDJTrace.info("current state is from: " + stateToString(m_Current) + " to " + stateToString(setCurrent));
				BDJTrace.info("target state is from: " + stateToString(m_Target) + " to " + stateToString(setTarget));
			}
			m_Current = setCurrent;
			m_Target = setTarget;
		}

		private synchronized void setState(int newState)
		{
			if (LEVEL_STATE_ONLY == DEBUG_MODE || LEVEL_STATE <= DEBUG_MODE)
			{
				BDJTrace.info("previous state is from: " + stateToString(m_Previous) + " to " + stateToString(m_Current));
				BDJTrace.info("current state is from: " + stateToString(m_Current) + " to " + stateToString(newState));
			}
			m_Previous = m_Current;
			m_Current = newState;
		}

		private synchronized void setAllState(int previous, int current, int target)
		{
			if (LEVEL_STATE_ONLY == DEBUG_MODE || LEVEL_STATE <= DEBUG_MODE)
				BDJTrace.info("previous state: " + stateToString(previous) + ", current state: " + stateToString(current) + ", target state:"
						+ stateToString(target));
			m_Previous = previous;
			m_Current = current;
			m_Target = target;
		}

		private synchronized void setTargetState(int newTarget)
		{
			if (LEVEL_STATE_ONLY == DEBUG_MODE || LEVEL_STATE <= DEBUG_MODE)
				BDJTrace.info("target state is from: " + stateToString(m_Target) + " to " + stateToString(newTarget));
			m_Target = newTarget;
		}
		
		protected String stateToString(int state)
		{
			switch (state)
			{
			case Controller.Unrealized:
				return "Unrealized";
			case Controller.Realizing:
				return "Realizing";
			case Controller.Realized:
				return "Realized";
			case Controller.Prefetching:
				return "Prefetching";
			case Controller.Prefetched:
				return "Prefetched";
			case Controller.Started:
				return "Started";
			}
			return "Unknown";
		}
	}
	
	protected static class SetRateCommand extends BasicCommand
	{
		public final float	m_Rate;
		public SetRateCommand(int type, float rate)
		{
			super(type, null);
			m_Rate = rate;
		}
	}

	/**
	 * Listener given to every controller. It counts, by source, the controllers that have posted
	 * the event class invokeControllerMethod is waiting for. It also turns controller end-of-media
	 * and stop-at-time events into this player's stop handling.
	 */
	private class InnerListener implements ControllerListener
	{
		private Class m_InterestedEvent = null;
		private ArrayList m_ReceivedEvents = new ArrayList();

		public void controllerUpdate(ControllerEvent event)
		{
			// Subclasses of the awaited class also count, through isAssignableFrom.
			if (null != m_InterestedEvent)
				if (m_InterestedEvent.isAssignableFrom(event.getClass()))
					updateReceivedEventList(event);
			if (event instanceof EndOfMediaEvent)
			{
				long timePts = ((EndOfMediaEvent) event).getMediaTime().getNanoseconds();
				if (LEVEL_COMMAND_ONLY == DEBUG_MODE || LEVEL_COMMAND <= DEBUG_MODE)
					BDJTrace.info("receive EndOfMediaEvent, time = " + timePts);
				handleEndOfMedia(timePts);
			}
			else if (event instanceof StopAtTimeEvent)
			{
				long timePts = ((StopAtTimeEvent) event).getMediaTime().getNanoseconds();
				if (LEVEL_COMMAND_ONLY == DEBUG_MODE || LEVEL_COMMAND <= DEBUG_MODE)
					BDJTrace.info("receive StopAtTimeEvent, time = " + timePts);
				handleStopAtTime(timePts);
			}
		}

		private void resetReceivedEventList()
		{
			synchronized (m_ReceivedEvents)
			{
				m_ReceivedEvents.clear();
			}
		}
		
		private void setInterestedEventType(Class event)
		{
			m_InterestedEvent = event;
		}
		
		private void updateReceivedEventList(ControllerEvent event)
		{
			synchronized (m_ReceivedEvents)
			{
				// Only distinct sources are counted, so a controller posting the same event twice
				// counts once. The waiter is notified when the count equals the number of
				// controllers.
				if (m_ReceivedEvents.contains(event.getSource()))
					return;
				m_ReceivedEvents.add(event.getSource());
				if (m_ReceivedEvents.size() == m_Controllers.size())
				{
					m_ReceivedEvents.notify();
				}
			}
		}
		
		/**
		 * Waits in 200 ms slices, so a raised m_AbortOperation or an emptied controller list ends
		 * the wait even without a notify. With no controllers it returns at once.
		 */
		private void waitForAllEventsArrived()
		{
			synchronized (m_ReceivedEvents)
			{
				// Wait until every controller has posted the awaited event, unless aborted.
				while (!m_AbortOperation && 0 != m_Controllers.size() && m_ReceivedEvents.size() != m_Controllers.size())
				{
					try
					{
						m_ReceivedEvents.wait(200);
					}
					catch (InterruptedException e)
					{
						BDJTrace.printStack(e.getStackTrace());
					}
				}
			}
		}
	}

	/**
	 * Command type codes. sendCommand filters the queue when a DEALLOCATE, STOP or SYNCSTART
	 * arrives. WAITALLCOMMANDFINISH does no work of its own and serves as a marker that callers
	 * wait on.
	 */
	private static interface PlayerCommand
	{
		static final int	DEALLOCATE					= 0;

		static final int	PREFETCH					= 1;

		static final int	REALIZE						= 2;

		static final int	SETMEDIATIME				= 3;

		static final int	SETRATE						= 4;

		static final int	STOP						= 5;

		static final int	SYNCSTART					= 6;

		static final int	WAITALLCOMMANDFINISH		= 7;

		static final int	CALLBACKCOMMAND				= 8;
	}

	/**
	 * One queued request plus a completion latch. The command thread, filterCommand or a shut-down
	 * queue calls notifyCommandFinished, and a caller blocked in waitCommandFinished then resumes.
	 * Waiting on a command that has already finished does not block.
	 */
	protected static class BasicCommand
	{
		public final long[]	m_Params;
		public final int	m_Type;
		private boolean		m_IsFinished	= false;

		public BasicCommand(int type, long[] params)
		{
			m_Type = type;
			m_Params = params;
		}

		public synchronized void notifyCommandFinished()
		{
			m_IsFinished = true;
			notifyAll();
		}

		public String toString()
		{
			return super.toString() + ":Type(" + commandToString(m_Type) + ")";
		}

		public synchronized void waitCommandFinished()
		{
			if (!m_IsFinished)
			{
				try
				{
					wait();
				}
				catch (InterruptedException e)
				{
					BDJTrace.printStack(e.getStackTrace());
				}
			}
		}
		
		private String commandToString(int type)
		{
			switch (type)
			{
			case PlayerCommand.DEALLOCATE:
				return "deallocate";
			case PlayerCommand.PREFETCH:
				return "prefetch";
			case PlayerCommand.REALIZE:
				return "realize";
			case PlayerCommand.SETMEDIATIME:
				return "setMediaTime";
			case PlayerCommand.SETRATE:
				return "setRate";
			case PlayerCommand.STOP:
				return "stop";
			case PlayerCommand.SYNCSTART:
				return "syncStart";
			}

			return "Unknown(" + type + ")";
		}
	}

	/**
	 * Single worker that owns the queue. m_Queue's monitor guards the queue, m_Pause and m_Active,
	 * and every enqueue notifies it. Commands run one at a time outside the lock, so callers can
	 * keep queuing while one executes.
	 */
	private final class CommandThread implements Runnable
	{
		private boolean			m_Pause				= false;
		private boolean			m_Active			= false;
		private BasicCommand	m_CurrentCommand	= null;
		private ArrayList		m_Queue				= new ArrayList();

		/**
		 * Keeps going after an exception from a command and exits only when inactive with an empty
		 * queue.
		 */
		public void run()
		{
			while (true)
			{
				try
				{
					runImp();
				}
				catch (Exception e)
				{
					if (LEVEL_EXCEPTION <= DEBUG_MODE)
					{
						BDJTrace.info("CommandThread Exception = " + e);
						BDJTrace.printStack(e.getStackTrace());
					}
				}
				synchronized (m_Queue)
				{
					if (!m_Active && m_Queue.isEmpty())
						break;
				}
			}
		}

		/**
		 * Before the command is added, queued work it makes obsolete is dropped. When the thread
		 * is dead or stopped, the command is marked finished at once, so a caller waiting on it
		 * returns.
		 */
		public void sendCommand(BasicCommand command)
		{
			synchronized (m_Queue)
			{
				if (PlayerCommand.DEALLOCATE == command.m_Type)
					filterCommand(PlayerCommand.DEALLOCATE);
				else if (PlayerCommand.STOP == command.m_Type)
					filterCommand(PlayerCommand.STOP);
				else if (PlayerCommand.SYNCSTART == command.m_Type)
					filterCommand(PlayerCommand.SYNCSTART);
				if (LEVEL_COMMAND_ONLY == DEBUG_MODE || LEVEL_COMMAND <= DEBUG_MODE)
					BDJTrace.info("add command: " + command);
				if (!m_Thread.isAlive() || !m_Active)
				{					
					if (LEVEL_EXCEPTION <= DEBUG_MODE)
					{
						BDJTrace.error(this + " Command thread is not alive!, m_Active = " + m_Active);
						BDJTrace.printStack(new Exception().getStackTrace());
					}
					command.notifyCommandFinished();
					m_Queue.notifyAll();
					return;
				}

				// m_IsStopping is raised when the stop is queued, not when it runs, so start and
				// waitForCodecChanged notice the pending stop early; doStop clears it.
				if (PlayerCommand.STOP == command.m_Type)
					m_IsStopping = true;
				m_Queue.add(command);
				if (LEVEL_COMMAND_ONLY == DEBUG_MODE|| LEVEL_COMMAND <= DEBUG_MODE)
				{
					BasicCommand costlyCommand = m_CurrentCommand;
					if (null != costlyCommand && !costlyCommand.m_IsFinished)
						BDJTrace.info("Current executed command = " + costlyCommand);
				}
				m_Queue.notifyAll();
			}
		}
		
		/**
		 * Holding the queue lock across the loop keeps the group contiguous. No other thread's
		 * command can land between its members, and the worker cannot take any member until all of
		 * them are queued.
		 */
		public void sendCommandGroup(BasicCommand[] commands)
		{
			if (null == commands)
				return;
			synchronized (m_Queue)
			{
				for (int i = 0; i < commands.length; i ++)
					sendCommand(commands[i]);
			}
		}

		/**
		 * Names the thread on every call but starts it only once, guarded by m_Active.
		 */
		public synchronized void start(String Id)
		{
			m_Thread.setName("PlayerCommandThread-" + Id);
			if (!m_Active)
			{
				if (LEVEL_COMMAND_ONLY == DEBUG_MODE || LEVEL_COMMAND <= DEBUG_MODE)
					BDJTrace.info("start command thread");
				m_Active = true;
				m_Thread.start();
			}
		}

		/**
		 * Clearing m_Active makes runImp finish every queued command without running it and clear
		 * the queue, after which run ends.
		 */
		public synchronized void stop()
		{
			synchronized (m_Queue)
			{
				if (LEVEL_COMMAND_ONLY == DEBUG_MODE || LEVEL_COMMAND <= DEBUG_MODE)
					BDJTrace.info("stop command thread");
				m_Active = false;
				m_Queue.notifyAll();
			}
		}
		
		public void setPause(boolean pause)
		{
			synchronized(m_Queue)
			{
				m_Pause = pause;
			}
		}
		
		/**
		 * Clears m_AbortOperation first, so the controller deallocation and later commands run
		 * normally. The state jumps straight to the target chosen by deallocate(boolean), any stop
		 * time is reset with an event, and a DeallocateEvent is posted.
		 */
		private void doDeallocate()
		{
			m_AbortOperation = false;
			invokeControllerMethod(PlayerCommand.DEALLOCATE, null);
			if (m_State.getState() != m_State.getTargetState())
				m_State.setState(m_State.getTargetState());
			deallocateImp();
			if (m_StopTime.getNanoseconds() != Clock.RESET.getNanoseconds())
			{
				m_StopTime = Clock.RESET;
				m_EventManager.postStopTimeChangeEvent(m_StopTime);
			}
			m_EventManager.postDeallocateEvent(m_State.getPreviousState(), m_State.getState(), m_State.getTargetState(), getMediaTime());
		}
		
		/**
		 * Falls through from the unrealized states into realization, then prefetches the
		 * controllers and the subclass. If the work is aborted or no exclusive resource is
		 * granted, it returns without a state change; a missing resource also posts a
		 * resource-unavailable event. Otherwise the state ends at Prefetched,
		 * PrefetchCompleteEvent is posted, and other queued PREFETCH commands are finished without
		 * running.
		 */
		private void doPrefetch()
		{
			switch (m_State.getState())
			{
			case Controller.Unrealized:
			case Controller.Realizing:
				doRealization();
			case Controller.Realized:
			case Controller.Prefetching:
				invokeControllerMethod(PlayerCommand.PREFETCH, null);
				if (m_AbortOperation || m_AbortPrefetching)
				{
					if (LEVEL_COMMAND_ONLY == DEBUG_MODE || LEVEL_COMMAND <= DEBUG_MODE)
						BDJTrace.info("Abort operation, break prefetch");
					return;
				}
				if (!acquireExclusiveUsedResource())
				{
					if (LEVEL_COMMAND_ONLY == DEBUG_MODE || LEVEL_COMMAND <= DEBUG_MODE)
						BDJTrace.error("can't get exclusive-use system resource!");
					m_EventManager.postResourceUnavailableEvent();
					return;
				}
				prefetchImp();
			}
			// A transition event to Prefetching is posted only when starting from Realized.
			if (Controller.Realized == m_State.getState())
			{
				int previous = m_State.getState();
				int target = m_State.getTargetState();
				m_EventManager.postTransitionEvent(previous, Controller.Prefetching, target); 
				m_State.setAllState(Controller.Realized, Controller.Prefetching, target);
			}
			// A Started player is set to Started again here, which copies Started into previous.
			if (m_State.getState() <= Controller.Prefetched)
				m_State.setState(Controller.Prefetched);
			else
				m_State.setState(m_State.getState());
			m_EventManager.postPrefetchCompleteEvent(m_State.getPreviousState(), m_State.getState(), m_State.getTargetState());
			synchronized (m_Queue)
			{
				filterCommand(PlayerCommand.PREFETCH);
			}
		}
		
		/**
		 * Controllers are asked to realize only from Realizing or Prefetching. From Unrealized a
		 * transition to Realizing is posted first. realizeImp then runs, the state settles at
		 * Realized unless it is already beyond, and other queued REALIZE commands are finished.
		 */
		private void doRealization()
		{
			switch (m_State.getState())
			{
			case Controller.Prefetching:
			case Controller.Realizing:
				invokeControllerMethod(PlayerCommand.REALIZE, null);
			}
			if (m_AbortOperation)
			{
				if (LEVEL_COMMAND_ONLY == DEBUG_MODE || LEVEL_COMMAND <= DEBUG_MODE)
					BDJTrace.info("Abort operation, break realize");
				return;
			}
			if (Controller.Unrealized == m_State.getState())
			{
				int previous = m_State.getState();
				int target = m_State.getTargetState();
				m_EventManager.postTransitionEvent(previous, Controller.Realizing, target);
				m_State.setAllState(Controller.Unrealized, Controller.Realizing, target);
			}
			realizeImp();
			if (m_State.getState() <= Controller.Realized)
				m_State.setState(Controller.Realized);
			else
				m_State.setState(m_State.getState());
			m_EventManager.postRealizeCompleteEvent(m_State.getPreviousState(), m_State.getState(), m_State.getTargetState());
			synchronized (m_Queue)
			{
				filterCommand(PlayerCommand.REALIZE);
			}
		}
		
		/**
		 * Seeks the controllers, re-anchors the clock so the player reports the new time at once,
		 * and posts MediaTimeSetEvent.
		 */
		private void doSetMediaTime(long time)
		{
			invokeControllerMethod(PlayerCommand.SETMEDIATIME, new long[] { time });
			setMediaStartTime(time);
			m_EventManager.postMediaTimeSetEvent(new Time(time));
		}

		/**
		 * The controllers settle first, then the subclass gets the result, and the subclass's
		 * answer is stored. A rate that any controller refused therefore reaches setRateImp as
		 * NormalSpeed.
		 */
		private void doSetRate(float rate)
		{
			rate = invokeSetRateOnControllers(rate);
			m_MediaRate = setRateImp(rate);
		}
		
		private void doStop(int reason, long time)
		{
			// End-of-media and stop-at-time can arrive after playback has already stopped; such
			// late stops do nothing.
			if ((STOP_BY_EOF == reason || STOP_AT_TIME == reason) && Controller.Started != m_State.getState())
			{
				if (LEVEL_PROTECTED <= DEBUG_MODE)
					BDJTrace.info("State is not started, ignore");
				return;
			}
			invokeControllerMethod(PlayerCommand.STOP, null);
			// The subclass is stopped only if it holds a resource and the stop is not part of a
			// rate-change restart.
			if (INVALID_RESOURCE != m_ResourceID && STOP_BY_SETRATE != reason)
			{
				stopImp(reason);
				resetPlayerStarted();
				resetMediaPresented();
			}
			// Setting the same state copies current into previous, so the events below report
			// Started as the previous state; current and target then drop back one stage.
			int state = m_State.getState();
			m_State.setState(state);
			if (Controller.Started == state)
				m_State.setCurrentAndTargetState(Controller.Prefetched, Controller.Prefetched);
			else if (Controller.Prefetching == state)
				m_State.setCurrentAndTargetState(Controller.Realized, Controller.Realized);
			// The stop position becomes the media start time, so getMediaNanoseconds returns it
			// until media is presented again.
			setMediaStartTime(time);
			switch (reason)
			{
			case STOP_AT_TIME:
				m_EventManager.postStopAtTimeEvent(m_State.getPreviousState(), m_State.getState(), m_State.getTargetState(), new Time(time));
				break;
			case STOP_BY_DATASTARVED:
				m_EventManager.postDataStarvedEvent(m_State.getPreviousState(), m_State.getState(), m_State.getTargetState(), new Time(time));
				break;
			case STOP_BY_EOF:
				// End of media resets the stored position to the default start time, but the event
				// still carries the time at which playback ended.
				m_MediaStartTime = getDefaultMediaStartTime();
				m_EventManager.postEndOfMediaEvent(m_State.getPreviousState(), m_State.getState(), m_State.getTargetState(), new Time(time));
				break;
			// Restart stops post no event here, because the restart helpers already posted a
			// RestartingEvent.
			case STOP_BY_SETMEDIATIME:
			case STOP_BY_SETRATE:
				break;
			default:
				m_EventManager.postStopByRequestEvent(m_State.getPreviousState(), m_State.getState(), m_State.getTargetState(), new Time(time));
				break;
			}
			if (m_StopTime.getNanoseconds() != Clock.RESET.getNanoseconds())
			{
				m_StopTime = Clock.RESET;
				m_EventManager.postStopTimeChangeEvent(m_StopTime);
			}
			// A rate other than NormalSpeed is dropped on an ordinary stop but kept across the
			// stop inside a restart.
			if (STOP_BY_SETRATE != reason && STOP_BY_SETMEDIATIME != reason && m_MediaRate != NormalSpeed)
			{
				float rate = invokeSetRateOnControllers(NormalSpeed);
				m_MediaRate = setRateImp(rate);
			}
			m_IsStopping = false;
		}
		
		/**
		 * Applies any queued media-time changes before starting, then sync-starts the controllers
		 * and waits for their StartEvents. The subclass starts only if the player is not already
		 * Started. A rate-change restart skips resource acquisition and syncStartImp and counts as
		 * started.
		 */
		private void doSyncStart(long startTime, long useDefault, long playRate)
		{
			synchronized (m_Queue)
			{
				filterCommand(PlayerCommand.SETMEDIATIME);
			}
			invokeControllerMethod(PlayerCommand.SYNCSTART, new long[] { startTime });
			if (Controller.Started != m_State.getState())
			{
				// setStopTimeImp receives -1 when no stop time is set.
				if (m_StopTime != Clock.RESET)
					setStopTimeImp(m_StopTime);
				else
					setStopTimeImp(new Time(-1L));
				boolean isStarted = true;
				// A start caused by a rate change keeps the running playback.
				if (START_BY_SETRATE != playRate)
				{
					acquireExclusiveUsedResource(); // a stopped holder may have lost it
					// A useDefault of -1 passes -1 to syncStartImp instead of the instant.
					if (-1 != useDefault)
						isStarted = syncStartImp(startTime);
					else
						isStarted = syncStartImp(-1);
					if (isStarted)
						setPlayerStarted();
				}
				if (isStarted)
				{
					updateDuration();
					m_State.setState(Controller.Started);
					m_IsStarting = false;
					m_EventManager.postDurationUpdateEvent(getDuration());
					m_EventManager.postStartEvent(m_State.getPreviousState(), m_State.getState(), m_State.getTargetState(), getMediaTime(),
							m_TimeBase.getTime());
					
				}
				else
				{
					if (LEVEL_EXCEPTION <= DEBUG_MODE || LEVEL_COMMAND_ONLY == DEBUG_MODE || LEVEL_COMMAND <= DEBUG_MODE)
						BDJTrace.info("syncStartImp return false");
				}
			}
			else
				m_EventManager.postStartEvent(m_State.getPreviousState(), m_State.getState(), m_State.getTargetState(), getMediaTime(),
						m_TimeBase.getTime());

			m_State.setState(Controller.Started);
		}
		
		/**
		 * Runs with m_Queue held. DEALLOCATE drops queued REALIZE and PREFETCH and calls both
		 * break hooks. REALIZE and PREFETCH drop queued duplicates. SETMEDIATIME runs queued seeks
		 * on the spot, in order. STOP drops queued PREFETCH. SYNCSTART drops a SYNCSTART only if
		 * it is the last queued command.
		 */
		private void filterCommand(int type)
		{
			Iterator iterator;
			BasicCommand command;
			switch (type)
			{
			case PlayerCommand.DEALLOCATE:
				iterator = m_Queue.iterator();
				while (iterator.hasNext())
				{
					command = (BasicCommand) iterator.next();
					if (PlayerCommand.REALIZE == command.m_Type || PlayerCommand.PREFETCH == command.m_Type)
					{
						iterator.remove();
						command.notifyCommandFinished();
						if (LEVEL_COMMAND_ONLY == DEBUG_MODE || LEVEL_COMMAND <= DEBUG_MODE)
							BDJTrace.info("Remove command = " + command);
					}
				}
				breakRealizing();
				breakPrefetching();
				break;
			case PlayerCommand.REALIZE:
			case PlayerCommand.PREFETCH:
				iterator = m_Queue.iterator();
				while (iterator.hasNext())
				{
					command = (BasicCommand) iterator.next();
					if (type == command.m_Type)
					{
						iterator.remove();
						command.notifyCommandFinished();
						if (LEVEL_COMMAND_ONLY == DEBUG_MODE || LEVEL_COMMAND <= DEBUG_MODE)
							BDJTrace.info("Remove command = " + command);
					}
				}
				break;
			case PlayerCommand.SETMEDIATIME:
				// Queued media time changes are applied right away.
				iterator = m_Queue.iterator();
				while (iterator.hasNext())
				{
					command = (BasicCommand) iterator.next();
					if (type == command.m_Type)
					{
						iterator.remove();
						doSetMediaTime(command.m_Params[0]);
						command.notifyCommandFinished();
						if (LEVEL_COMMAND_ONLY == DEBUG_MODE || LEVEL_COMMAND <= DEBUG_MODE)
							BDJTrace.info("Remove command = " + command);
					}
				}
				break;
			case PlayerCommand.STOP:
				iterator = m_Queue.iterator();
				while (iterator.hasNext())
				{
					command = (BasicCommand) iterator.next();
					if (PlayerCommand.PREFETCH == command.m_Type)
					{
						iterator.remove();
						command.notifyCommandFinished();
						if (LEVEL_COMMAND_ONLY == DEBUG_MODE || LEVEL_COMMAND <= DEBUG_MODE)
							BDJTrace.info("Remove command = " + command);
					}
				}
				breakPrefetching();
				break;
			case PlayerCommand.SYNCSTART:
				// Example: a queue of [PREFETCH, SYNCSTART] becomes [PREFETCH] before a new
				// SYNCSTART is added, so only the newest start instant remains; [SYNCSTART,
				// PREFETCH] is left as it is.
				if (m_Queue.size() >= 1)
				{
					command = (BasicCommand) m_Queue.get(m_Queue.size() - 1);
					if (type == command.m_Type)
					{
						m_Queue.remove(m_Queue.size() - 1);
						if (LEVEL_COMMAND_ONLY == DEBUG_MODE || LEVEL_COMMAND <= DEBUG_MODE)
							BDJTrace.info("Remove command = " + command);
					}
				}
				break;
			}
		}
		
		/**
		 * Dispatches one command to its handler on the command thread; runImp signals completion
		 * afterwards.
		 */
		private void processCommand(BasicCommand command)
		{
			switch (command.m_Type)
			{
			case PlayerCommand.DEALLOCATE:
				if (LEVEL_COMMAND_ONLY == DEBUG_MODE || LEVEL_COMMAND <= DEBUG_MODE)
					BDJTrace.info("Excute command: deallocate");
				doDeallocate();
				if (LEVEL_COMMAND_ONLY == DEBUG_MODE || LEVEL_COMMAND <= DEBUG_MODE)
					BDJTrace.info("Excute command: deallocate end");
				break;
			case PlayerCommand.PREFETCH:
				if (LEVEL_COMMAND_ONLY == DEBUG_MODE || LEVEL_COMMAND <= DEBUG_MODE)
					BDJTrace.info("Excute command: prefetch");
				doPrefetch();
				if (LEVEL_COMMAND_ONLY == DEBUG_MODE || LEVEL_COMMAND <= DEBUG_MODE)
					BDJTrace.info("Excute command: prefetch end");
				break;
			case PlayerCommand.REALIZE:
				if (LEVEL_COMMAND_ONLY == DEBUG_MODE || LEVEL_COMMAND <= DEBUG_MODE)
					BDJTrace.info("Excute command: realization");
				doRealization();
				if (LEVEL_COMMAND_ONLY == DEBUG_MODE || LEVEL_COMMAND <= DEBUG_MODE)
					BDJTrace.info("Excute command: realization end");
				break;
			case PlayerCommand.SETMEDIATIME:
				if (LEVEL_COMMAND_ONLY == DEBUG_MODE || LEVEL_COMMAND <= DEBUG_MODE)
					BDJTrace.info("Execute command: setMediaTime, time = " + command.m_Params[0]);
				doSetMediaTime(command.m_Params[0]);
				if (LEVEL_COMMAND_ONLY == DEBUG_MODE || LEVEL_COMMAND <= DEBUG_MODE)
					BDJTrace.info("Execute command: setMediaTime, time = " + command.m_Params[0] + " end");
				break;
			case PlayerCommand.SETRATE:
				if (LEVEL_COMMAND_ONLY == DEBUG_MODE || LEVEL_COMMAND <= DEBUG_MODE)
					BDJTrace.info("Excute command: setRate(" + ((SetRateCommand) command).m_Rate + ")");
				doSetRate(((SetRateCommand) command).m_Rate);
				if (LEVEL_COMMAND_ONLY == DEBUG_MODE || LEVEL_COMMAND <= DEBUG_MODE)
					BDJTrace.info("Excute command: setRate end");
				break;
			case PlayerCommand.STOP:
				if (LEVEL_COMMAND_ONLY == DEBUG_MODE || LEVEL_COMMAND <= DEBUG_MODE)
					BDJTrace.info("Excute command: stop, reason = " + getStopReason((int) command.m_Params[0]) + ", stopAtTime = " + command.m_Params[1]);
				doStop((int) command.m_Params[0], command.m_Params[1]);
				if (LEVEL_COMMAND_ONLY == DEBUG_MODE || LEVEL_COMMAND <= DEBUG_MODE)
					BDJTrace.info("Excute command: stop end");
				break;
			case PlayerCommand.SYNCSTART:
				if (LEVEL_COMMAND_ONLY == DEBUG_MODE || LEVEL_COMMAND <= DEBUG_MODE)
					BDJTrace.info("Execute command: syncStart, start pts = " + command.m_Params[0] + ", use default = " + command.m_Params[1]);
				doSyncStart(command.m_Params[0], command.m_Params[1], command.m_Params[2]);
				if (LEVEL_COMMAND_ONLY == DEBUG_MODE || LEVEL_COMMAND <= DEBUG_MODE)
					BDJTrace.info("Execute command: syncStart, start pts = " + command.m_Params[0] + " end");
				break;
			case PlayerCommand.WAITALLCOMMANDFINISH:
				// pause command processing, see setPause.
				// 1 denote pause, 0 or others denote play.
				if (null != command.m_Params && command.m_Params.length >= 1)
					if (1 == command.m_Params[0])
						m_Pause = true;
				break;
			case PlayerCommand.CALLBACKCOMMAND:
				if (LEVEL_COMMAND_ONLY == DEBUG_MODE || LEVEL_COMMAND <= DEBUG_MODE)
					BDJTrace.info("Excute command: CALLBACKCOMMAND(" + command + ")");
				((CallbackCommand)command).callbackFunction();
				if (LEVEL_COMMAND_ONLY == DEBUG_MODE || LEVEL_COMMAND <= DEBUG_MODE)
					BDJTrace.info("Excute command: CALLBACKCOMMAND end");
				break;
			default:
				if (LEVEL_COMMAND_ONLY == DEBUG_MODE || LEVEL_COMMAND <= DEBUG_MODE)
					BDJTrace.info("Unknown command type = " + command.m_Type);
				executeCommand(command); // for extension.
			}
		}
		
		/**
		 * Takes one command under the lock, waiting in 5-second slices while the queue is empty or
		 * paused, then runs it outside the lock. Once m_Active is false, queued commands are
		 * finished without running and the queue is cleared.
		 */
		private void runImp()
		{
			synchronized (m_Queue)
			{
				while (m_Active && (m_Queue.isEmpty() || m_Pause))
				{
					try
					{
						m_Queue.wait(5000);
					}
					catch (InterruptedException e)
					{
						if (LEVEL_EXCEPTION <= DEBUG_MODE)
							BDJTrace.printStack(e.getStackTrace());
					}
				}
				if (!m_Active)
				{
					for (int i = 0; i < m_Queue.size(); i ++)
					{
						BasicCommand command = (BasicCommand) m_Queue.get(i);
						command.notifyCommandFinished();
					}
					m_Queue.clear();
					return;
				}
				m_CurrentCommand = (BasicCommand) m_Queue.remove(0);
			}

			try
			{
				// A codec change reported by PlayerManager holds the command here, unless this
				// player is stopping or aborting.
				waitForCodecChanged(true);
				processCommand(m_CurrentCommand);
			}
			finally
			{
				// Marks completion even if the command throws, so its waiter is not left blocked
				// on it.
				m_CurrentCommand.notifyCommandFinished();
				m_CurrentCommand = null;
			}
		}
	}
}

package com.cl.bdj.media;

import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.media.control.BDJInteractiveGainControl;
import com.cl.bdj.media.control.BDJInteractivePanningControl;
import com.cl.bdj.media.control.BasicMediaTimePositionControl;
import com.cl.bdj.media.protocol.http.BDJURLDataSource;
import com.cl.bdj.util.BDJTrace;

import java.awt.Component;
import java.io.IOException;

import javax.media.Clock;
import javax.media.IncompatibleSourceException;
import javax.media.protocol.DataSource;

/**
 * A player for interactive audio streams.
 */
public class AudioPlayer extends BasicPlayer implements BDJInsideDef {

	public AudioPlayer(MainXletContext xctx) {
		super(xctx);
		DEBUG_MODE = RegistryHelper.getTraceModeOfAudioPlayer();
	}
	/**
	 * Tolerance (in nanoseconds) used when comparing the media time against
	 * the stop time or the duration.
	 */
	private static final long Inaccuracy = 20 * 1000 * 1000;

	/**
	 * Receive the media event coming from the core in order to handler it.
	 */
	public void doReceiveEvent(int eventid, String para1, String para2) {
		switch (eventid) {
		case BDJ_MEDIA_EVENT_IM_ENDOFMEDIA:
			// The event carries the audio resource index in para1. An event without an index, or
			// for another resource, is ignored; a non-numeric index throws NumberFormatException.
			if (para1 != null) {
				int audioIndex = Integer.parseInt(para1);
				if (m_ResourceID != audioIndex) {
					return;
				}

				long duration = getDurationImp();
				long current = getMediaTimeImp();

				if( DEBUG_MODE >=3 ) {
				    BDJTrace.info("duration = "+duration+", mediatime = "+current+", " +
						"TimeBaseStartTime = " + m_TimeBaseStartTime);
				}
				// A set stop time is checked before the duration. Once the media time is within 20
				// ms of the stop time, the player stops with state 1001 at that time.
				if( Clock.RESET != this.m_StopTime ) {
					// Example in milliseconds: stop time 5000 and media time 4985 give 4985 + 20 -
					// 5000 = 5, which is at least 0, so the stop time counts as reached.
					if( current+Inaccuracy - m_StopTime.getNanoseconds() >= 0 ) {
						stop(1001, m_StopTime.getNanoseconds());
						break;
					}
				}
				
		        // The duration uses the same 20 ms tolerance. An end event that arrives earlier
		        // than this is only traced and then dropped.
		        if (current+Inaccuracy-duration >= 0) {
		           handleEndOfMedia( getDurationImp() );
		           break;
		        }

				if( DEBUG_MODE >=3 ) {
					BDJTrace.info("ignore event: Audio(" + audioIndex + "), EndTime("
							+ getMediaTimeImp() + ")");
				}

			}
			break;
		default:
		}
	}

	/**
	 * Returns the rate at which the player will play the media in vain of
	 * interactive.
	 * 
	 * @return 1.0F
	 */
	public float getRate() {
		return 1.0F;
	}

	public String toString() {
		return "AudioClipPlayer@" + Integer.toHexString(this.hashCode()) + "("
				+ m_ResourceID + " - " + m_DataSource + ")";
	}

	/**
	 * Creates all the controls for this player.
	 */
	protected void createControls() {
		m_ControlMap.put("javax.media.GainControl",
				new BDJInteractiveGainControl(this, m_EventManager));
		m_ControlMap.put("org.davic.media.MediaTimePositionControl",
				new BasicMediaTimePositionControl(this, m_EventManager));
        m_ControlMap.put("org.bluray.media.PanningControl",         
		        new BDJInteractivePanningControl(this, m_EventManager));
	}

	/**
	 * Specifies a default media start time of zero.
	 */
	protected long getDefaultMediaStartTime() {
		return 0;
	}

	/**
	 * Queries the media duration from the data source.
	 * 
	 * @return the media duration of this audio player.
	 */
	protected long getDurationImp() {
		long audioDuration = m_DataSource.getDuration().getNanoseconds();
		if (DEBUG_MODE >= 4) {
			BDJTrace.info("audio duration = " + audioDuration);
		}
		return audioDuration;
	}

	/**
	 * Returns the current media time of the player (in nanoseconds). The
	 * current media time is the media start time plus the time elapsed on the
	 * time base since playback started, limited to the duration.
	 * 
	 * @return the media time of this audio player.
	 */
	protected long getMediaTimeImp() {
		long duration = getDurationImp();

		// Start time plus the time-base time elapsed since playback started, clipped to the
		// duration. For example, start 2 s, elapsed 3 s and duration 4 s give 4 s, so end checks
		// never see more than the duration.
		long mediaTime = this.getMediaStartTime()
				+ this.m_TimeBase.getNanoseconds() - m_TimeBaseStartTime;
		if (mediaTime > duration)
			mediaTime = duration;

		// This trace-only block queries the media helper for comparison and never changes the
		// returned value.
		if (DEBUG_MODE >= 4) {
			int stateOfIA = m_MediaHelper.getInteractiveAudioPBState(m_ResourceID);
			if (stateOfIA == BDROM_IAPBS_STOP) {
				BDJTrace.info("IA is Stop");
			} else if (0xffffff == stateOfIA) {
				BDJTrace.error("can not get PBState");
			} else {

				long timeOfIA = m_MediaHelper.getIACurrentNanosecondTime(m_ResourceID);

				if( -1 == timeOfIA ) { 
					BDJTrace.error( "can't get time of IA" );
				} else {
					BDJTrace.info("current time = " + mediaTime
							+ ", time from nav is " + timeOfIA);
				}
			}

			BDJTrace.info("media time = " + (mediaTime));
		}

		return (mediaTime);
	}

	/**
	 * Returns the latency before the player could actually start displaying the
	 * media in nanoseconds.
	 * 
	 * @return 0
	 */
	protected long getStartLatencyImp() {
		return 0;
	}

	/**
	 * Returns the visual component.
	 * 
	 * @return null
	 */
	protected Component getVisualComponentImp() {
		return null;
	}

	/**
	 * Starts playing the whole audio from the data source.
	 * 
	 * @param atTime
	 *            - the time at which to start the player (in nanoseconds).
	 */
	protected void playAtTime(long atTime) {
		if (DEBUG_MODE >= 4) {
			BDJTrace.info("Audio Player Start: " + m_DataSource.getLocator());
		}

		// A nonzero start plays from that time to the full duration; zero plays the whole source.
		if (atTime != 0) {
			playInPeriod(atTime, getDurationImp());
			return;
		}

		int ret = -1;
		// Sources are tried in order: file path, then clip data, then sound id, and the first one
		// present is played. If none is present, ret stays -1 and goes to the error check below.
		if (m_DataSource instanceof BasicDataSource) {

			if (((BasicDataSource) m_DataSource).getAudioFilePath() != null) {
				ret = m_MediaHelper.playInteractiveAudio(m_ResourceID,
						((BasicDataSource) m_DataSource).getAudioFilePath());
			}

			else if (((BasicDataSource) m_DataSource).getAudioClipData() != null)
				ret = m_MediaHelper.playInteractiveAudio(m_ResourceID,
						((BasicDataSource) m_DataSource).getAudioClipData());

			else if (((BasicDataSource) m_DataSource).getSoundId() != BDJ_SOUNDID_INVALID) {
				ret = m_MediaHelper.playInteractiveAudio(m_ResourceID,
						((BasicDataSource) m_DataSource).getSoundId());
			} else {
				if (DEBUG_MODE >= 4) {
					BDJTrace.info(this + " no data!!!");
				}
			}
		} else if (m_DataSource instanceof BDJURLDataSource) {
			if (((BDJURLDataSource) m_DataSource).getAudioClipData() != null)
				ret = m_MediaHelper.playInteractiveAudio(m_ResourceID,
						((BDJURLDataSource) m_DataSource).getAudioClipData());

		} else {

			BDJTrace.error("Unsupported DataSource");

		}

		if (!MediaErrorHandler.isSucceeded(ret)) {
			MediaErrorHandler.trace("AudioClipPlayer hookPlayAtBeginning error:"
					+ ret);
		}

	}

	/**
	 * Plays the audio from the data source between the given times.
	 * 
	 * @param startTime
	 *            - the media time at which to start (in nanoseconds).
	 * @param endTime
	 *            - the media time at which to stop (in nanoseconds).
	 */
	protected void playInPeriod(long startTime, long endTime) {
		int ret = -1;
		if (m_DataSource instanceof BasicDataSource) {

			if (((BasicDataSource) m_DataSource).getAudioFilePath() != null) {
				ret = m_MediaHelper.playInteractiveAudioAtTime(
						m_ResourceID,
						((BasicDataSource) m_DataSource).getAudioFilePath(),
						startTime, endTime);
			}

			else if (((BasicDataSource) m_DataSource).getAudioClipData() != null) {
				ret = m_MediaHelper.playInteractiveAudioAtTime(
						m_ResourceID,
						((BasicDataSource) m_DataSource).getAudioClipData(),
						startTime, endTime);
			}

			else if (((BasicDataSource) m_DataSource).getSoundId() != BDJ_SOUNDID_INVALID) {
				ret = m_MediaHelper.playInteractiveAudioAtTime(
						m_ResourceID,
						((BasicDataSource) m_DataSource).getSoundId(),
						startTime, endTime);
			} else {
				if (DEBUG_MODE >= 4) {
					BDJTrace.info(this + " no data!!!");
				}
			}
		} else if (m_DataSource instanceof BDJURLDataSource) {
			ret = m_MediaHelper.playInteractiveAudioAtTime(
					m_ResourceID,
					((BDJURLDataSource) m_DataSource).getAudioClipData(),
					startTime, endTime);
		} else {

			BDJTrace.error("Unsupported DataSource");

		}

		MediaErrorHandler.errorTrace(ret);
	}	

	/**
	 * This method is called to set the rate of the player.
	 * 
	 * <p> Note that an audio player's rate is always 1.
	 * 
	 * @param rate
	 *            - the desired rate.
	 */
	protected float setRateImp(float rate) {
		return 1.0F;
	}

	/**
	 * Sets the source of this player.
	 * 
	 * @param ds
	 *            - the source data source that feeds the media
	 */
	protected void setSourceImp(DataSource ds) throws IOException,
			IncompatibleSourceException {
		// playAtTime and playInPeriod can only play these two source types.
		if (!(ds instanceof BasicDataSource) && !(ds instanceof BDJURLDataSource)) {
			if (DEBUG_MODE >= 1) {
				BDJTrace
						.info("setSourceImp throw a IncompatibleSourceException: Unsupport data source type");
			}
			throw new IncompatibleSourceException("Unsupport data source type");
		}

		if (ds instanceof BasicDataSource) {
			String audioName;

			audioName = ((BasicDataSource) ds).getAudioFilePath();
			if (audioName != null) {
				int ret = m_MediaHelper.loadAudioFileToBuffer(audioName);
				MediaErrorHandler.errorTrace(ret);
			}

			// if these is a AUDIO_SOURCE_SETTING, it will set an empty source
			// and all data is not loaded, so we skip some necessary check and
			// get duration.
			if (ds.getLocator().toString().endsWith(AUDIO_SOURCE_SETTING)) {
				return;
			}
		}

		// The duration must be known here, because getDurationImp and the end-of-media checks rely
		// on it.
		if (ds.getDuration() == DURATION_UNKNOWN) {
			if (DEBUG_MODE >= 1) {
				BDJTrace
						.info("setSourceImp throw a IncompatibleSourceException: Can't get duration");
			}
			throw new IncompatibleSourceException("Can't get duration");
		}

		return;
	}

	/**
	 * Stops the player unless it is already closed.
	 */
	protected void stop(int state, long time) {
		if (super.isClosed() == true) {
			return;
		}

		super.stop(state, time);
	}

	/**
	 * Stops the interactive audio playback, unless no resource is assigned.
	 */
	protected
	void stopImp(int state) {
	    
	    
        // 0xff has the same value as BDJ_RESOURCE_INVALID. In that case no resource is assigned
        // and nothing is stopped.
        if(0xff == m_ResourceID )
            return;	    

		if (DEBUG_MODE >= 4) {
			BDJTrace.info("Audio Player(" + m_DataSource.getLocator()
					+ ") calls hookStop()");
		}

		MediaErrorHandler
				.errorTrace(m_MediaHelper.stopInteractiveAudio(m_ResourceID));
	}

	/**
	 * Sync start implementation.
	 * 
	 * @param atTime
	 *            - the time at which to start; this time is in the time base of
	 *            the time source (e.g. the system time).
	 */
	protected boolean syncStartImp(long atTime) {
		// atTime is in time-base nanoseconds, and dividing by 1,000,000 gives milliseconds for
		// sleep. For example, 30,000,000 ns ahead sleeps 30 ms. A time already passed starts at
		// once.
		long delay = (atTime - this.m_TimeBase.getNanoseconds()) / 1000000;

		if (delay > 0) {
			try {
				// This blocks the calling thread. An interrupt is only traced, and playback then
				// starts early.
				Thread.sleep(delay);
			} catch (InterruptedException ie) {
				BDJTrace.printStack(ie.getStackTrace());
			}

		}


		// With a stop time set, only the range from the media start time to the stop time is
		// requested.
		if( Clock.RESET != m_StopTime ) {
			playInPeriod(getMediaStartTime(), m_StopTime.getNanoseconds() );
		} else {
			playAtTime(getMediaStartTime());
		}
		
		// Presentation is signalled right after the play request, whatever code the native call
		// returned.
		this.notifyMediaPresented();

		return true;
	}

}

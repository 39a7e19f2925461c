/*
 * Fans media playback notifications out to registered listeners, which are grouped into ten
 * families: angle, controller, gain, media select, panning, PiP, playback, subtitle, UO mask and
 * video format. Each family lives in its own BDJListenerContainer subclass, whose iterate override
 * casts a listener and an event to that family's types and calls the matching callback. The add
 * and remove methods fill and drain those containers. The post methods either build an event,
 * mostly with the stored controller as its source, or take a ready-made one. They hand it to one
 * container's process and then trace it when media-event dumping is on. Every JMF controller event
 * goes through postControllerEvent to the controller family, and freeResource drops the controller
 * and every container, so it belongs at the end of the object's use.
 */
package com.cl.bdj.media;

import com.cl.bdj.helper.CUtil;
import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.util.BDJListenerContainer;
import com.cl.bdj.util.BDJTrace;

import java.util.EventListener;
import java.util.EventObject;

import javax.media.CachingControl;
import javax.media.CachingControlEvent;
import javax.media.ConnectionErrorEvent;
import javax.media.Controller;
import javax.media.ControllerClosedEvent;
import javax.media.ControllerErrorEvent;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.DataStarvedEvent;
import javax.media.DeallocateEvent;
import javax.media.DurationUpdateEvent;
import javax.media.EndOfMediaEvent;
import javax.media.GainChangeEvent;
import javax.media.GainChangeListener;
import javax.media.InternalErrorEvent;
import javax.media.MediaTimeSetEvent;
import javax.media.PrefetchCompleteEvent;
import javax.media.RateChangeEvent;
import javax.media.RealizeCompleteEvent;
import javax.media.ResourceUnavailableEvent;
import javax.media.RestartingEvent;
import javax.media.StartEvent;
import javax.media.StopAtTimeEvent;
import javax.media.StopByRequestEvent;
import javax.media.StopEvent;
import javax.media.StopTimeChangeEvent;
import javax.media.Time;
import javax.media.TransitionEvent;
import javax.tv.locator.Locator;
import javax.tv.media.MediaSelectEvent;
import javax.tv.media.MediaSelectFailedEvent;
import javax.tv.media.MediaSelectListener;
import javax.tv.media.MediaSelectSucceededEvent;

import org.bluray.media.AngleChangeEvent;
import org.bluray.media.AngleChangeListener;
import org.bluray.media.AngleControl;
import org.bluray.media.PanningChangeEvent;
import org.bluray.media.PanningChangeListener;
import org.bluray.media.PiPStatusEvent;
import org.bluray.media.PiPStatusListener;
import org.bluray.media.PlaybackControl;
import org.bluray.media.PlaybackListener;
import org.bluray.media.PlaybackMarkEvent;
import org.bluray.media.PlaybackPlayItemEvent;
import org.bluray.media.UOMaskTableChangedEvent;
import org.bluray.media.UOMaskTableControl;
import org.bluray.media.UOMaskTableListener;
import org.bluray.media.UOMaskedEvent;
import org.davic.media.MediaPresentedEvent;
import org.davic.media.MediaTimePositionChangedEvent;
import org.davic.media.ResourceReturnedEvent;
import org.davic.media.ResourceWithdrawnEvent;
import org.dvb.media.SubtitleAvailableEvent;
import org.dvb.media.SubtitleListener;
import org.dvb.media.SubtitleNotAvailableEvent;
import org.dvb.media.SubtitleNotSelectedEvent;
import org.dvb.media.SubtitleSelectedEvent;
import org.dvb.media.VideoFormatEvent;
import org.dvb.media.VideoFormatListener;

/**
 * Holds one listener container per family plus the controller used as the source of built events.
 * The only other state is the last posted rate, which is used to suppress repeated rate changes.
 */
public class BDJMediaEventManager {

    /**
     * Delivers a VideoFormatEvent to one VideoFormatListener. A listener or event of any other
     * type makes the casts throw ClassCastException.
     */
    static private class BDJVideoFormatListeners extends BDJListenerContainer {

        public void iterate(EventListener listener, Object event) {
            VideoFormatEvent e = (VideoFormatEvent) event;
            VideoFormatListener videoFormatListener = (VideoFormatListener) listener;

            videoFormatListener.receiveVideoFormatEvent(e);
        }

    }

    /**
     * Chooses one of the two UOMaskTableListener callbacks by the event's runtime class. An event
     * of neither type is ignored with no trace.
     */
    static private class BDJUOMaskTableListeners extends BDJListenerContainer {

        public void iterate(EventListener listener, Object event) {
            UOMaskTableListener uOMaskTableListener = (UOMaskTableListener) listener;
            // Checks UOMaskedEvent first. The two branches are exclusive, so each event reaches at
            // most one callback.
            if (event instanceof UOMaskedEvent) {
                uOMaskTableListener.receiveUOMaskedEvent((UOMaskedEvent) event);
            } else if (event instanceof UOMaskTableChangedEvent) {
                uOMaskTableListener.receiveUOMaskTableChangedEvent((UOMaskTableChangedEvent) event);
            }
        }

    }

    /**
     * Sends the four subtitle status event types to the single subtitleStatusChanged callback. A
     * listener therefore tells them apart by the event's class, not by which method was called.
     */
    static private class BDJSubtitleListeners extends BDJListenerContainer {

        public void iterate(EventListener listener, Object event) {
            SubtitleListener subtitleListener = (SubtitleListener) listener;

            // Any other event that reaches this container is dropped silently, unlike the playback
            // container, which traces unknown types.
            if (event instanceof SubtitleAvailableEvent
                    || event instanceof SubtitleNotAvailableEvent
                    || event instanceof SubtitleNotSelectedEvent
                    || event instanceof SubtitleSelectedEvent) {
                subtitleListener.subtitleStatusChanged((EventObject) event);
            }
        }

    }

    /**
     * Splits playback events between the mark callback and the play-item callback. Anything else
     * is traced when dumping is on and otherwise dropped.
     */
    static private class BDJPlaybackListeners extends BDJListenerContainer {

        public void iterate(EventListener listener, Object event) {
            PlaybackListener playbackListener = (PlaybackListener) listener;

            // Mark is tested before play item, so an event that is both would be delivered only as
            // a mark.
            if (event instanceof PlaybackMarkEvent) {
                playbackListener.markReached((PlaybackMarkEvent) event);
            } else if (event instanceof PlaybackPlayItemEvent) {
                playbackListener.playItemReached((PlaybackPlayItemEvent) event);
            } else {
                // unknown event type
                if (DEBUG)
                    BDJTrace.trace("unknown event type: " + event);
            }
        }

    }

    /**
     * Passes a PiPStatusEvent unchanged to one PiPStatusListener. The cast throws if the event is
     * of another type.
     */
    static private class BDJPiPStatusListeners extends BDJListenerContainer {

        public void iterate(EventListener listener, Object event) {
            PiPStatusEvent e = (PiPStatusEvent) event;
            PiPStatusListener pipStatusListener = (PiPStatusListener) listener;

            pipStatusListener.piPStatusChange(e);
        }

    }

    /**
     * Passes a PanningChangeEvent unchanged to one PanningChangeListener.
     */
    static private class BDJPanningChangeListeners extends BDJListenerContainer {

        public void iterate(EventListener listener, Object event) {
            PanningChangeEvent e = (PanningChangeEvent) event;
            PanningChangeListener panningChangeListener = (PanningChangeListener) listener;

            panningChangeListener.panningChange(e);
        }

    }

    /**
     * Both the succeeded and the failed media select events come through here and reach the same
     * selectionComplete callback.
     */
    static private class BDJMediaSelectListeners extends BDJListenerContainer {

        public void iterate(EventListener listener, Object event) {
            MediaSelectEvent e = (MediaSelectEvent) event;
            MediaSelectListener mediaSelectListener = (MediaSelectListener) listener;

            mediaSelectListener.selectionComplete(e);
        }

    }

    /**
     * Passes a GainChangeEvent unchanged to one GainChangeListener.
     */
    static private class BDJGainChangeListeners extends BDJListenerContainer {

        public void iterate(EventListener listener, Object event) {
            GainChangeEvent e = (GainChangeEvent) event;
            GainChangeListener gainChangeListener = (GainChangeListener) listener;

            gainChangeListener.gainChange(e);
        }

    }

    /**
     * Every ControllerEvent, including the davic and rate events built below, reaches listeners
     * through this one controllerUpdate callback.
     */
    static private class BDJControllerListeners extends BDJListenerContainer {

        public void iterate(EventListener listener, Object event) {
            ControllerEvent e = (ControllerEvent) event;
            ControllerListener controllerListener = (ControllerListener) listener;

            controllerListener.controllerUpdate(e);
        }

    }

    /**
     * Passes an AngleChangeEvent unchanged to one AngleChangeListener.
     */
    static private class BDJAngleChangeListeners extends BDJListenerContainer {

        public void iterate(EventListener listener, Object event) {
            AngleChangeEvent e = (AngleChangeEvent) event;
            AngleChangeListener angleChangeListener = (AngleChangeListener) listener;

            angleChangeListener.angleChange(e);
        }

    }

    /**
     * This is read once when the class is initialised, so a later change to the setting does not
     * affect tracing in an already loaded class.
     */
    private static final boolean DEBUG = RegistryHelper.isDumpBDJMediaEvent();

    /**
     * There is one container per listener family. All are created eagerly with the object and stay
     * non-null until freeResource.
     */
    private BDJAngleChangeListeners m_angleListeners = new BDJAngleChangeListeners();
    /**
     * Passed as the source into each controller, media select and subtitle event this class
     * builds. It becomes null after freeResource.
     */
    private Controller m_controller = null;
    private BDJControllerListeners m_controllerListeners = new BDJControllerListeners();
    private BDJGainChangeListeners m_gainChangeListeners = new BDJGainChangeListeners();
    private BDJMediaSelectListeners m_mediaSelectListeners = new BDJMediaSelectListeners();
    /**
     * Holds the last rate that was actually posted. Null means none has been posted yet, so the
     * first rate always goes out.
     */
    private Float m_previousRate = null;
    private BDJPanningChangeListeners m_panningChangeListeners = new BDJPanningChangeListeners();
    private BDJPiPStatusListeners m_pipStatusListeners = new BDJPiPStatusListeners();
    private BDJPlaybackListeners m_playbackListeners = new BDJPlaybackListeners();
    private BDJSubtitleListeners m_subtitleListeners = new BDJSubtitleListeners();
    private BDJUOMaskTableListeners m_uoMaskListeners = new BDJUOMaskTableListeners();
    private BDJVideoFormatListeners m_videoFormatListeners = new BDJVideoFormatListeners();

    /**
     * The controller is stored without any check and passed as-is into each event this class
     * builds with the controller as source.
     */
    public BDJMediaEventManager(Controller controller) {
        m_controller = controller;
    }

    /**
     * Must be called before freeResource, because the container field is used without a null
     * check. Whether a duplicate listener is kept depends on the container's put.
     */
    public void addAngleChangeListener(AngleChangeListener listener) {
        m_angleListeners.put(listener);
    }

    /**
     * Controller listeners receive every JMF and davic controller event posted through
     * postControllerEvent, not only state transitions.
     */
    public void addControllerListener(ControllerListener listener) {
        m_controllerListeners.put(listener);
    }

    public void addGainChangeListener(GainChangeListener listener) {
        m_gainChangeListeners.put(listener);
    }

    public void addMediaSelectListener(MediaSelectListener listener) {
        m_mediaSelectListeners.put(listener);
    }

    public void addPanningChangeListener(PanningChangeListener listener) {
        m_panningChangeListeners.put(listener);
    }

    public void addPiPStatusListener(PiPStatusListener listener) {
        m_pipStatusListeners.put(listener);
    }

    /**
     * Registers for both mark and play-item events, because one container serves both. There is no
     * way to subscribe to only one of them.
     */
    public void addPlaybackControlListener(PlaybackListener listener) {
        m_playbackListeners.put(listener);
    }

    public void addSubtitleListener(SubtitleListener listener) {
        m_subtitleListeners.put(listener);
    }

    public void addUOMaskTableEventListener(UOMaskTableListener listener) {
        m_uoMaskListeners.put(listener);
    }

    public void addVideoFormatListener(VideoFormatListener listener) {
        m_videoFormatListeners.put(listener);
    }

    /**
     * Releases the controller and all ten containers so they can be collected. Registered
     * listeners are not told. Afterwards the remove methods do nothing, while the add and post
     * methods use the containers directly, so this must be the last call made on the object.
     */
    public void freeResource() {
        // The remembered rate in m_previousRate is not cleared here.
        m_controller = null;

        m_angleListeners = null;
        m_controllerListeners = null;
        m_gainChangeListeners = null;
        m_mediaSelectListeners = null;
        m_panningChangeListeners = null;
        m_pipStatusListeners = null;
        m_playbackListeners = null;
        m_subtitleListeners = null;
        m_uoMaskListeners = null;
        m_videoFormatListeners = null;
    }

    /**
     * Angle events take their source from the caller rather than the stored controller. They go
     * only to angle listeners, never to controller listeners.
     */
    public void postAngleChangeEvent(AngleControl source, int angle) {
        AngleChangeEvent e = new AngleChangeEvent(source, angle);
        m_angleListeners.process(e);
        // Each post method traces after delivery, so the log line records an event that listeners
        // have already been handed.
        if (DEBUG)
            BDJTrace.info("Post <AngleChanged>:" + source.toString() + ", angle("
                    + angle + ")");
    }

    /**
     * Wraps the caller's CachingControl in an event whose source is the stored controller. The
     * progress value is passed through unchanged.
     */
    public void postCachingControlEvent(CachingControl source, long progress) {
        CachingControlEvent e = new CachingControlEvent(m_controller, source,
                progress);
        postControllerEvent(e);
        if (DEBUG)
            BDJTrace.info("Post <CachingControl>:" + source.toString()
                    + ", progress(" + progress + ")");
    }

    /**
     * The parameterless error and resource events carry only the stored controller and reach
     * controller listeners.
     */
    public void postConnectionErrorEvent() {
        ConnectionErrorEvent e = new ConnectionErrorEvent(m_controller);
        postControllerEvent(e);
        if (DEBUG)
            BDJTrace.info("Post <ConnectionError>");
    }

    public void postControllerClosedEvent() {
        ControllerClosedEvent e = new ControllerClosedEvent(m_controller);
        postControllerEvent(e);
        if (DEBUG)
            BDJTrace.info("Post <ControllerClosed>");
    }

    public void postControllerErrorEvent() {
        ControllerErrorEvent e = new ControllerErrorEvent(m_controller);
        postControllerEvent(e);
        if (DEBUG)
            BDJTrace.info("Post <Controller>");
    }

    /**
     * DataStarved, Deallocate, EndOfMedia, Restarting, the three stop events and the
     * position-change event share one shape. Each passes the previous, current and target states
     * plus a media time unchanged into its event, and the trace prints that time in nanoseconds.
     */
    public void postDataStarvedEvent(int previousState, int currentState,
            int targetState, Time time) {
        DataStarvedEvent e = new DataStarvedEvent(m_controller, previousState,
                currentState, targetState, time);
        postControllerEvent(e);
        if (DEBUG)
            BDJTrace.info("Post <DataStarved> prev(" + previousState + "), cur("
                    + currentState + "), target(" + targetState + "), Time("
                    + time.getNanoseconds() + ")");
    }

    public void postDeallocateEvent(int previousState, int currentState,
            int targetState, Time time) {
        DeallocateEvent e = new DeallocateEvent(m_controller, previousState,
                currentState, targetState, time);
        postControllerEvent(e);
        if (DEBUG)
            BDJTrace.info("Post <Deallocate> prev(" + previousState + "), cur("
                    + currentState + "), target(" + targetState + "), Time("
                    + time.getNanoseconds() + ")");
    }

    /**
     * The new duration is passed through as given, and the trace prints it in nanoseconds.
     */
    public void postDurationUpdateEvent(Time duration) {
        DurationUpdateEvent e = new DurationUpdateEvent(m_controller, duration);
        postControllerEvent(e);
        if (DEBUG)
            BDJTrace.info("Post <DurationUpdate>:" + duration.getNanoseconds());
    }

    public void postEndOfMediaEvent(int previousState, int currentState,
            int targetState, Time time) {
        EndOfMediaEvent e = new EndOfMediaEvent(m_controller, previousState,
                currentState, targetState, time);
        postControllerEvent(e);
        if (DEBUG)
            BDJTrace.info("Post <EndOfMedia> prev(" + previousState + "), cur("
                    + currentState + "), target(" + targetState + "), Time("
                    + time.getNanoseconds() + ")");
    }

    /**
     * The gain event arrives already built, so its source is whatever the caller set, not
     * necessarily the stored controller. It goes only to gain listeners.
     */
    public void postGainChagneEvent(GainChangeEvent event) {
        m_gainChangeListeners.process(event);
        if (DEBUG)
            BDJTrace.info("Post <GainChange>t:" + event);
    }

    public void postInternalErrorEvent() {
        InternalErrorEvent e = new InternalErrorEvent(m_controller);
        postControllerEvent(e);
        if (DEBUG)
            BDJTrace.info("Post <InternalError>");
    }

    /**
     * MediaPresentedEvent comes from the davic package, but it goes through postControllerEvent,
     * so controller listeners receive it like the JMF events.
     */
    public void postMediaPresentedEvent() {
        MediaPresentedEvent e = new MediaPresentedEvent(m_controller);
        postControllerEvent(e);
        if (DEBUG)
            BDJTrace.info("Post <MediaPresented>");
    }

    /**
     * Media select results go only to media select listeners, with the stored controller as
     * source. The selection array is handed to the event as given.
     */
    public void postMediaSelectFailedEvent(Locator[] selection) {
        MediaSelectFailedEvent e = new MediaSelectFailedEvent(m_controller,
                selection);
        m_mediaSelectListeners.process(e);
        if (DEBUG) {
            BDJTrace.info("Post <MediaSelectFailed> with following selection");
            // Writes one trace line per locator after the heading. For example, an array of three
            // produces selection<0>, selection<1> and selection<2>.
            for (int i = 0; i < selection.length; i++) {
                BDJTrace.info("selection<" + i + ">:" + selection[i]);
            }
        }
    }

    /**
     * Mirrors the failed case. Both outcomes share one container and one callback, so listeners
     * tell them apart by the event's class.
     */
    public void postMediaSelectSucceededEvent(Locator[] selection) {
        MediaSelectSucceededEvent e = new MediaSelectSucceededEvent(m_controller,
                selection);
        m_mediaSelectListeners.process(e);
        if (DEBUG) {
            BDJTrace.info("Post <MediaSelectSucceeded> with following selection");
            for (int i = 0; i < selection.length; i++) {
                BDJTrace.info("selection<" + i + ">:" + selection[i]);
            }
        }
    }

    /**
     * A position change is treated as a controller event here, so it reaches controller listeners
     * alongside the start and stop events.
     */
    public void postMediaTimePositionChangedEvent(int previousState,
            int currentState, int targetState, Time time) {
        MediaTimePositionChangedEvent e = new MediaTimePositionChangedEvent(
                m_controller, previousState, currentState, targetState, time);
        postControllerEvent(e);
        if (DEBUG)
            BDJTrace.info("Post <ediaTimePositionChanged> prev(" + previousState
                    + "), cur(" + currentState + "), target(" + targetState
                    + "), Time(" + time.getNanoseconds() + ")");
    }

    /**
     * Carries only the new media time, with no state values.
     */
    public void postMediaTimeSetEvent(Time time) {
        MediaTimeSetEvent e = new MediaTimeSetEvent(m_controller, time);
        postControllerEvent(e);
        if (DEBUG)
            BDJTrace.info("Post <MediaTimeSet>:" + time.getNanoseconds());
    }

    /**
     * The panning event arrives already built from the caller and goes only to panning listeners.
     */
    public void postPanningChangeEvent(PanningChangeEvent event) {
        m_panningChangeListeners.process(event);
        if (DEBUG)
            BDJTrace.info("Post <PanningChange>:" + event);
    }

    /**
     * The PiP status event arrives already built and goes only to PiP listeners.
     */
    public void postPiPStatusChange(PiPStatusEvent event) {
        m_pipStatusListeners.process(event);
        if (DEBUG)
            BDJTrace.info("Post <PiPStatus>:" + event);
    }

    /**
     * Mark and play-item events share the playback container. Its iterate picks the callback by
     * the event's class, and the caller supplies the source.
     */
    public void postPlaybackMarkEvent(PlaybackControl source, int markID) {
        PlaybackMarkEvent e = new PlaybackMarkEvent(source, markID);
        m_playbackListeners.process(e);
        if (DEBUG)
            BDJTrace.info("Post <PlayMark>:" + markID);
    }

    public void postPlaybackPlayItemEvent(PlaybackControl source,
            int playListItemID) {
        PlaybackPlayItemEvent e = new PlaybackPlayItemEvent(source, playListItemID);
        m_playbackListeners.process(e);
        if (DEBUG)
            BDJTrace.info("Post <PlayItem>:" + playListItemID);
    }

    /**
     * Prefetch, realize and transition events carry the three states but no time, so their traces
     * omit the Time part.
     */
    public void postPrefetchCompleteEvent(int previousState, int currentState,
            int targetState) {
        PrefetchCompleteEvent e = new PrefetchCompleteEvent(m_controller,
                previousState, currentState, targetState);
        postControllerEvent(e);
        if (DEBUG)
            BDJTrace.info("Post <PrefetchComplete> prev(" + previousState
                    + "), cur(" + currentState + "), target(" + targetState + ")");
    }

    /**
     * Posts a rate change only when the rate differs from the last one posted. For example, calls
     * with 1.0, 1.0 and 0.0 post 1.0, skip the second call entirely with no event and no trace,
     * and then post 0.0.
     */
    public void postRateChangeEvent(float rate) {
        // The comparison uses float ==, so NaN never equals the stored value and is posted every
        // time, while 0.0 and -0.0 count as equal.
        if (m_previousRate != null && m_previousRate.floatValue() == rate) {
            return;
        }

        // The rate is recorded before delivery, so a listener that posts the same rate again from
        // inside its callback is filtered out.
        m_previousRate = new Float(rate);

        // A rate change is delivered as a controller event, so only controller listeners see it.
        RateChangeEvent e = new RateChangeEvent(m_controller, rate);
        postControllerEvent(e);
        if (DEBUG)
            BDJTrace.info("Post <RateChange>:" + rate);

        // The feature log fires only for a rate of exactly zero, and only when a new rate was
        // actually posted. Repeated zeros are therefore logged once until some other rate is
        // posted in between.
        if (RegistryHelper.isLogBDFeature() && rate == 0.0f) {
            CUtil.outputDebugString("[LogBDFeature] Now Rate is 0.0\n");
        }
    }

    public void postRealizeCompleteEvent(int previousState, int currentState,
            int targetState) {
        RealizeCompleteEvent e = new RealizeCompleteEvent(m_controller,
                previousState, currentState, targetState);
        postControllerEvent(e);
        if (DEBUG)
            BDJTrace.info("Post <RealizeComplete> prev(" + previousState
                    + "), cur(" + currentState + "), target(" + targetState + ")");
    }

    public void postResourceReturnedEvent() {
        ResourceReturnedEvent e = new ResourceReturnedEvent(m_controller);
        postControllerEvent(e);
        if (DEBUG)
            BDJTrace.info("Post <ResourceReturned>");
    }

    public void postResourceUnavailableEvent() {
        ResourceUnavailableEvent e = new ResourceUnavailableEvent(m_controller);
        postControllerEvent(e);
        if (DEBUG)
            BDJTrace.info("Post <ResourceUnavailable>");
    }

    public void postResourceWithdrawnEvent() {
        ResourceWithdrawnEvent e = new ResourceWithdrawnEvent(m_controller);
        postControllerEvent(e);
        if (DEBUG)
            BDJTrace.info("Post <ResourceWithdrawn>");
    }

    /**
     * Built and delivered exactly like the stop events, differing only in the event class.
     */
    public void postRestartingEvent(int previousState, int currentState,
            int targetState, Time time) {
        RestartingEvent e = new RestartingEvent(m_controller, previousState,
                currentState, targetState, time);
        postControllerEvent(e);
        if (DEBUG)
            BDJTrace.info("Post <Restarting> prev(" + previousState + "), cur("
                    + currentState + "), target(" + targetState + "), Time("
                    + time.getNanoseconds() + ")");
    }

    /**
     * A start event carries two times, the media time and the time-base time, and they are traced
     * as Time and TimeBase.
     */
    public void postStartEvent(int previousState, int currentState,
            int targetState, Time mediaTime, Time systemTime) {
        StartEvent e = new StartEvent(m_controller, previousState, currentState,
                targetState, mediaTime, systemTime);
        postControllerEvent(e);
        if (DEBUG)
            BDJTrace.info("Post <Start> prev(" + previousState + "), cur("
                    + currentState + "), target(" + targetState + "), Time("
                    + mediaTime.getNanoseconds() + "), TimeBase("
                    + systemTime.getNanoseconds() + ")");
    }

    public void postStopAtTimeEvent(int previousState, int currentState,
            int targetState, Time time) {
        StopAtTimeEvent e = new StopAtTimeEvent(m_controller, previousState,
                currentState, targetState, time);
        postControllerEvent(e);
        if (DEBUG)
            BDJTrace.info("Post <StopAtTime> prev(" + previousState + "), cur("
                    + currentState + "), target(" + targetState + "), Time("
                    + time.getNanoseconds() + ")");
    }

    public void postStopByRequestEvent(int previousState, int currentState,
            int targetState, Time time) {
        StopByRequestEvent e = new StopByRequestEvent(m_controller,
                previousState, currentState, targetState, time);
        postControllerEvent(e);
        if (DEBUG)
            BDJTrace.info("Post <StopByRequest> prev(" + previousState
                    + "), cur(" + currentState + "), target(" + targetState
                    + "), Time(" + time.getNanoseconds() + ")");
    }

    /**
     * A plain StopEvent is posted separately from the more specific stop events above. Listeners
     * receive only the class the caller chose.
     */
    public void postStopEvent(int previousState, int currentState,
            int targetState, Time time) {
        StopEvent e = new StopEvent(m_controller, previousState, currentState,
                targetState, time);
        postControllerEvent(e);
        if (DEBUG)
            BDJTrace.info("Post <Stop> prev(" + previousState + "), cur("
                    + currentState + "), target(" + targetState + "), Time("
                    + time.getNanoseconds() + ")");
    }

    /**
     * Carries only the new stop time and goes to controller listeners.
     */
    public void postStopTimeChangeEvent(Time time) {
        StopTimeChangeEvent e = new StopTimeChangeEvent(m_controller, time);
        postControllerEvent(e);
        if (DEBUG)
            BDJTrace.info("Post <StopTimeChange>:" + time.getNanoseconds());
    }

    /**
     * Subtitle events go only to subtitle listeners, with the stored controller as source and no
     * further data.
     */
    public void postSubtitleAvailableEvent() {
        SubtitleAvailableEvent e = new SubtitleAvailableEvent(m_controller);
        m_subtitleListeners.process(e);
        if (DEBUG)
            BDJTrace.info("Post <SubtitleAvailable>");
    }

    public void postSubtitleNotAvailableEvent() {
        SubtitleNotAvailableEvent e = new SubtitleNotAvailableEvent(m_controller);
        m_subtitleListeners.process(e);
        if (DEBUG)
            BDJTrace.info("Post <SubtitleNotAvailable>");
    }

    public void postSubtitleNotSelectedEvent() {
        SubtitleNotSelectedEvent e = new SubtitleNotSelectedEvent(m_controller);
        m_subtitleListeners.process(e);
        if (DEBUG)
            BDJTrace.info("Post <SubtitleNotSelected>");
    }

    public void postSubtitleSelectedEvent() {
        SubtitleSelectedEvent e = new SubtitleSelectedEvent(m_controller);
        m_subtitleListeners.process(e);
        if (DEBUG)
            BDJTrace.info("Post <SubtitleSelected>");
    }

    /**
     * A transition event reports a state move without a time, like prefetch and realize.
     */
    public void postTransitionEvent(int previousState, int currentState,
            int targetState) {
        TransitionEvent e = new TransitionEvent(m_controller, previousState,
                currentState, targetState);
        postControllerEvent(e);
        if (DEBUG)
            BDJTrace.info("Post <TransitionEvent> prev(" + previousState
                    + "), cur(" + currentState + "), target(" + targetState + ")");
    }

    /**
     * UO mask events take their source from the caller. The masked UO index is passed through
     * without any range check.
     */
    public void postUOMaskedEvent(UOMaskTableControl source,
            int maskedUOIndex) {
        UOMaskedEvent e = new UOMaskedEvent(source, maskedUOIndex);
        m_uoMaskListeners.process(e);
        if (DEBUG)
            BDJTrace.info("Post <UOMaskedEvent>:" + source.toString()
                    + ", MaskedUOIndex(" + maskedUOIndex + ")");
    }

    /**
     * A table change carries only its source, and listeners must query the control for the new
     * table contents.
     */
    public void postUOMaskTableChangedEvent(UOMaskTableControl source) {
        UOMaskTableChangedEvent e = new UOMaskTableChangedEvent(source);
        m_uoMaskListeners.process(e);
        if (DEBUG)
            BDJTrace.info("Post <UOMaskTableChanged>:" + source.toString());
    }

    /**
     * The video format event arrives already built and goes only to video format listeners.
     */
    public void postVideoFormatEvent(VideoFormatEvent event) {
        m_videoFormatListeners.process(event);
        if (DEBUG)
            BDJTrace.info("Post <VideoFormat>:" + event);
    }

    /**
     * Every remove method checks its container for null, so a removal after freeResource does
     * nothing instead of failing.
     */
    public void removeAngleChangeListener(AngleChangeListener listener) {
        if (m_angleListeners != null) {
            m_angleListeners.remove(listener);
        }
    }

    public void removeControllerListener(ControllerListener listener) {
        if (m_controllerListeners != null) {
            m_controllerListeners.remove(listener);
        }
    }

    public void removeGainChangeListener(GainChangeListener listener) {
        if (m_gainChangeListeners != null) {
            m_gainChangeListeners.remove(listener);
        }
    }

    public void removeMediaSelectListener(MediaSelectListener listener) {
        if (m_mediaSelectListeners != null) {
            m_mediaSelectListeners.remove(listener);
        }
    }

    public void removePanningChangeListener(PanningChangeListener listener) {
        if (m_panningChangeListeners != null) {
            m_panningChangeListeners.remove(listener);
        }
    }

    public void removePiPStatusListener(PiPStatusListener listener) {
        if (m_pipStatusListeners != null) {
            m_pipStatusListeners.remove(listener);
        }
    }

    public void removePlaybackControlListener(PlaybackListener listener) {
        if (m_playbackListeners != null) {
            m_playbackListeners.remove(listener);
        }
    }

    public void removeSubtitleListener(SubtitleListener listener) {
        if (m_subtitleListeners != null) {
            m_subtitleListeners.remove(listener);
        }
    }

    public void removeUOMaskTableEventListener(UOMaskTableListener listener) {
        if (m_uoMaskListeners != null) {
            m_uoMaskListeners.remove(listener);
        }
    }

    public void removeVideoFormatListener(VideoFormatListener listener) {
        if (m_videoFormatListeners != null) {
            m_videoFormatListeners.remove(listener);
        }
    }

    /**
     * This is the single path for all controller-sourced JMF and davic events. It adds no
     * filtering or tracing of its own, so each caller does its own tracing.
     */
    private void postControllerEvent(ControllerEvent event) {
        m_controllerListeners.process(event);
    }
}

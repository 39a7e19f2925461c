/*
 * Plays one Blu-ray playlist as a player built on BasicPlayer, turning application calls into
 * requests on the native media helper and turning native notifications back into player, control
 * and listener events. Native events enter through doReceiveEvent, which parses their string
 * arguments and routes them to the process* handlers; those handlers stop the player, post control
 * events, or notify the static list of playlist listeners on a new thread. Skip, size and
 * transformation requests are wrapped in PlayListCommand objects, sent through the base command
 * path and run by the matching *Imp method while the caller waits for the result. A size or
 * transformation chosen before media is presented is held in fields, applied by setVideoSize
 * during syncStartImp, and cleared once presentation is reported. The player also reserves the
 * default HAVi video device and tracks whether it holds it, lost it, or never reserved it.
 */
package com.cl.bdj.media;

import com.cl.bdj.appmanager.BDJAppManager;
import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.helper.BDJMediaControlHelper;
import com.cl.bdj.helper.BDJPlaneControlHelper;
import com.cl.bdj.helper.BDJTitleInfoHelper;
import com.cl.bdj.helper.FAAManager;
import com.cl.bdj.helper.RegisterAccessHelper;
import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.helper.VideoAttribute;
import com.cl.bdj.media.control.BDJAngleControl;
import com.cl.bdj.media.control.BDJAsynchronousPiPControl;
import com.cl.bdj.media.control.BDJAudioMetadataControl;
import com.cl.bdj.media.control.BDJDVBMediaSelectControl;
import com.cl.bdj.media.control.BDJOverallGainControl;
import com.cl.bdj.media.control.BDJPiPControl;
import com.cl.bdj.media.control.BDJPlayListChangControl;
import com.cl.bdj.media.control.BDJPlaybackControl;
import com.cl.bdj.media.control.BDJPrimaryAudioControl;
import com.cl.bdj.media.control.BDJPrimaryGainControl;
import com.cl.bdj.media.control.BDJSecondaryAudioControl;
import com.cl.bdj.media.control.BDJSecondaryGainControl;
import com.cl.bdj.media.control.BDJSecondaryPanningControl;
import com.cl.bdj.media.control.BDJSubtitlingControl;
import com.cl.bdj.media.control.BDJUOMaskTableControl;
import com.cl.bdj.media.control.BDJVideoFormatControl;
import com.cl.bdj.media.control.PlayListMediaTimeEventControl;
import com.cl.bdj.media.control.PlayListMediaTimePositionControl;
import com.cl.bdj.media.control.PlayListVideoSizeControl;
import com.cl.bdj.media.control.PlaylistBackgroundVideoControl;
import com.cl.bdj.net.BDJBDLocator;
import com.cl.bdj.titleinfo.SIManagerImp;
import com.cl.bdj.ui.helper.HDeviceConfigurationHelper;
import com.cl.bdj.util.BDJTrace;
import com.cl.bdj.util.StringUtil;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.ArrayList;

import javax.media.IncompatibleSourceException;
import javax.media.Time;
import javax.media.protocol.DataSource;
import javax.tv.media.AWTVideoSize;

import org.bluray.media.PiPControl;
import org.bluray.media.PiPStatusEvent;
import org.bluray.media.UOMaskTableControl;
import org.bluray.net.BDLocator;
import org.bluray.system.RegisterAccess;
import org.davic.net.InvalidLocatorException;
import org.davic.resources.ResourceClient;
import org.davic.resources.ResourceProxy;
import org.dvb.media.VideoTransformation;
import org.havi.ui.HScreen;
import org.havi.ui.HScreenPoint;
import org.havi.ui.HVideoDevice;

/**
 * Implements ResourceClient so that the default HVideoDevice can ask it to give the device up.
 * requestRelease always agrees and release does nothing, so a loss is only noticed afterwards,
 * when notifyRelease runs checkDeviceLost.
 */
public class PlayListPlayer extends BasicPlayer implements ResourceClient {
   /**
    * 65535 means "no mark". getCurrentPlayMark falls back from it to 0, and skipToTimeImp refuses
    * to skip when both the item and the mark hold this value.
    */
   public static final int InvalidPlayMarkID = 65535;
   /**
    * 65535 means "no item". syncStartImp resets the previous item to it, so the first item change
    * after a start always differs and is posted. skipToTimeImp links an item only when the item
    * differs from this value.
    */
   public static final int InvalidPlayItemID = 65535;
   /**
    * These values are compared with the playlist's playback type, which syncStartImp reads on each
    * start. RANDOM and SHUFFLE suppress the mark notification to listeners. SHUFFLE also lets an
    * early end-of-media stop the player.
    */
   public static final int PLAYBACK_TYPE_NORMAL = 0;
   public static final int PLAYBACK_TYPE_RANDOM = 2;
   public static final int PLAYBACK_TYPE_SHUFFLE = 3;
   /**
    * Read once when the class loads. When it is "YES", prefetch checks playlist compatibility and
    * syncStart skips its own check; otherwise the check happens at start time only.
    */
   public static final boolean PrefetchedPlaylistLoading = "YES".equals(System.getProperty("bluray.prefetchedplaylistloading"));
   public static final int SecondaryVideoStreamNotSelected = 255;
   /**
    * Command type codes. They are carried by PlayListCommand, and PlayListCommand.execute
    * dispatches on them to the *Imp method with the same name.
    */
   private static final int Command_SkipToTime = 7001;
   private static final int Command_SetSize = 7002;
   private static final int Command_SetVideoTransformation = 7003;
   private static final int Command_GetSize = 7004;
   private static final int Command_GetVideoTransformation = 7005;
   /**
    * Start latencies in nanoseconds: 0.5 s normally and 1 s when PiP streams exist and PiP is
    * displayed; getStartLatencyImp picks one.
    */
   private static final long DefaultLatency = 500000000L;
   private static final long DefaultLatencyWithPiP = 1000000000L;
   /**
    * Device states. Init means never reserved or released by deallocateImp, Reserved means this
    * player holds the device, and Lost means checkDeviceLost saw another client take it. Only a
    * Lost-to-Reserved transition posts a resource-returned event.
    */
   private static final int DeviceState_Init = 0;
   private static final int DeviceState_Lost = -1;
   private static final int DeviceState_Reserved = 1;
   /**
    * Static, so listeners registered by any player get notifications from every PlayListPlayer.
    * All access synchronizes on the list object itself.
    */
   private static final ArrayList DSMCCStreamEventListener = new ArrayList(0);
   /**
    * -3 is the sentinel for "no playlist presented yet". It differs from the -1 that
    * getCurrentPlayListID returns without a locator, so the first playback change after
    * construction never triggers a presentation-changed notification.
    */
   private static final int InvalidPlayListID = -3;
   /**
    * The main and secondary video codecs last applied by prefetchPlayList. They are static, so
    * they are shared by all players, and 0 means no codec has been recorded yet.
    */
   private static int MAIN_VIDEO_STREAM_CODEC = 0;
   private static int SUB_VIDEO_STREAM_CODEC = 0;
   private final PlayListMediaTimeEventControl m_MediaTimeEventControl;
   private int m_CurrentPlaybackType;
   private int m_DeviceState;
   /**
    * The UO mask table last seen by processMaskedUOTableChange. It starts at 0, so a first table
    * that is also 0 posts no change event.
    */
   private long m_MaskedUOTable;
   private int m_PreviousMarkID;
   private int m_PreviousPlayItemID;
   private int m_PreviousPlayListID;
   /**
    * syncStartImp sets this on each start. Playback-change events (type 24) are handled only while
    * it is true, and processPlaybackChange clears it, so each start handles one such event.
    */
   private boolean m_bPlayAtBeginning;
   /**
    * A size the application set while media was not presented. setVideoSize applies it and
    * notifyMediaPresented clears it.
    */
   private AWTVideoSize m_CurrentSize;
   private boolean m_IsIgnoreSetRate;
   /**
    * Monitor for the rate-change wait. waitForRateChangeCompleted waits on it and
    * notifyRateChangeCompleted wakes those waiters.
    */
   private final Object m_Rate0Lock;
   /**
    * Set by setSourceImp from the application's locator. After a successful syncStartImp it is
    * replaced by a locator naming only the playlist.
    */
   private BDJBDLocator m_SourceLocator;
   /**
    * A transformation the application set while media was not presented. It is handled like
    * m_CurrentSize: applied in setVideoSize and cleared by notifyMediaPresented.
    */
   public VideoTransformation m_SelectedTransform;

   /**
    * The playlist is compatible when its value from info query 4101 does not exceed the low 16
    * bits of PSR 31, or when those bits are below NAVREG_PV_V230. For example, a PSR 31 of
    * 0x00010240 masks to 0x0240.
    */
   public static boolean isCompatiblePlaylist(int playListID) {
      long lVersion = RegisterAccess.getInstance().getPSR(31) & 65535L;
      return BDJMediaControlHelper.getInstance().getPlayListInfo(4101, playListID, (long[])null) <= lVersion || lVersion < NAVREG_PV_V230;
   }

   /**
    * Adds to the shared static list. A listener that is already registered is not added again, so
    * each listener is called once per event.
    */
   protected static final void addPlaybackEventLinister(PlayListListener lis) {
      synchronized(DSMCCStreamEventListener) {
         if (!DSMCCStreamEventListener.contains(lis)) {
            DSMCCStreamEventListener.add(lis);
         }
      }
   }

   /**
    * Removing a listener that was never registered does nothing.
    */
   protected static final void removePlaybackEventListener(PlayListListener lis) {
      synchronized(DSMCCStreamEventListener) {
         if (DSMCCStreamEventListener.contains(lis)) {
            DSMCCStreamEventListener.remove(lis);
         }
      }
   }

   /**
    * Starts with no source locator, no pending size or transformation, normal playback type, the
    * device unreserved, and sentinel previous IDs.
    */
   public PlayListPlayer(MainXletContext context) {
      super(context);
      this.m_bPlayAtBeginning = false;
      this.m_PreviousPlayListID = InvalidPlayListID;
      this.m_CurrentPlaybackType = PLAYBACK_TYPE_NORMAL;
      this.m_DeviceState = DeviceState_Init;
      this.m_MaskedUOTable = 0L;
      this.m_PreviousMarkID = InvalidPlayMarkID;
      this.m_PreviousPlayItemID = InvalidPlayItemID;
      this.m_SourceLocator = null;
      this.m_IsIgnoreSetRate = false;
      this.m_CurrentSize = null;
      this.m_SelectedTransform = null;
      this.m_Rate0Lock = new Object();
      DEBUG_MODE = RegistryHelper.getTraceModeOfPlayListPlayer();
      // The map must already hold the media time event control here, because this final field is
      // dereferenced later without a null check (processing of type 17 and syncStartImp).
      this.m_MediaTimeEventControl = (PlayListMediaTimeEventControl)this.m_ControlMap.get("org.davic.media.MediaTimeEventControl");
   }

   /**
    * Receives native events as an integer type plus two optional strings, and parses numbers from
    * the strings with parseInt or parseLong. A case whose required strings are null does nothing.
    * Only types 29 and 42 leave the switch and reach the PiP status code at the end; every other
    * case returns first.
    */
   public void doReceiveEvent(int eventType, String optionalData, String optionalData2) {
      long pts;
      switch(eventType) {
      case 1:
         if (optionalData != null && optionalData2 != null) {
            // For end of media, the first string is the media time and the second is the playlist
            // ID. processEndOfMediaEvent ignores events for any other playlist.
            pts = Long.parseLong(optionalData);
            int playListID = Integer.parseInt(optionalData2);
            if (3 <= DEBUG_MODE) {
               BDJTrace.info("EndOfMedia:(" + pts + ", " + playListID + ")");
            }

            this.processEndOfMediaEvent(playListID, pts);
         }

         return;
      case 2:
      case 22:
         if (optionalData != null) {
            int markID = Integer.parseInt(optionalData);
            if (3 <= DEBUG_MODE) {
               BDJTrace.info("MarkChanged:(" + markID + ", " + optionalData2 + ")");
            }

            // Types 2 and 22 both report a mark change, and only type 2 passes true as the second
            // argument.
            this.processPlayMarkChange(markID, 2 == eventType);
         }

         return;
      case 3:
      case 23:
         if (optionalData == null) {
            return;
         }

         try {
            // The first string is a full locator, and the playlist and item IDs are read from it
            // rather than from separate arguments.
            BDJBDLocator locator = new BDJBDLocator(optionalData);
            int playListID = locator.getPlayListId();
            int playItemID = locator.getPlayItemId();
            if (3 <= DEBUG_MODE) {
               BDJTrace.info("PlayItemChanged:(" + playListID + ", " + playItemID + ")");
            }

            // The raw event type is passed on, so only type 23 matches a listener callback in
            // postPlaybackEvent; for type 3 the listener thread runs but calls nothing.
            this.postPlaybackEvent(eventType, (long)playItemID, (long)playListID);
            this.processPlayItemChange(locator);
         } catch (InvalidLocatorException e) {
            e.printStackTrace();
         }

         return;
      case 4:
         if (optionalData != null) {
            int uoMaskIndex = Integer.parseInt(optionalData);
            if (3 <= DEBUG_MODE) {
               BDJTrace.info("UOMask:(" + uoMaskIndex + ", " + optionalData2 + ")");
            }

            // Only the mask index is forwarded; the second string is used only for tracing.
            this.m_EventManager.postUOMaskedEvent((BDJUOMaskTableControl)this.m_ControlMap.get("org.bluray.media.UOMaskTableControl"), uoMaskIndex);
         }

         return;
      default:
         return;
      case 6:
         if (3 <= DEBUG_MODE) {
            BDJTrace.info("PlayList: " + this.getCurrentPlayListID() + " receive " + "BDJ_MEDIA_EVENT_PLAYPLAYLIST" + ", TimeBaseTime = " + this.m_TimeBase.getNanoseconds());
         }

         return;
      case 7:
         if (optionalData != null && optionalData2 != null) {
            pts = Long.parseLong(optionalData);
            int playListID = Integer.parseInt(optionalData2);
            if (3 <= DEBUG_MODE) {
               BDJTrace.info("Stop:(" + pts + ", " + playListID + ")");
            }

            this.processStopEvent(playListID, pts);
         }

         return;
      case 10:
         if (optionalData != null && optionalData2 != null) {
            int streamNumber = Integer.parseInt(optionalData);
            int angleNumber = Integer.parseInt(optionalData2);
            if (3 <= DEBUG_MODE) {
               BDJTrace.info("AngleChanged:(" + streamNumber + ", " + angleNumber + ")");
            }

            // A negative angle number produces no angle-change event.
            if (angleNumber >= 0) {
               this.m_EventManager.postAngleChangeEvent((BDJAngleControl)this.m_ControlMap.get("org.bluray.media.AngleControl"), angleNumber);
            }
         }

         return;
      case 11:
      case 12:
         if (optionalData != null && optionalData2 != null) {
            if (3 <= DEBUG_MODE) {
               switch(eventType) {
               case 11:
                  BDJTrace.info("PrimaryAudioSelection:(" + optionalData + ")");
                  break;
               case 12:
                  BDJTrace.info("SecondaryAudioSelection:(" + optionalData + ")" + ", display =" + optionalData2);
               }
            }

            try {
               BDJBDLocator locator = new BDJBDLocator(optionalData);
               this.m_EventManager.postMediaSelectSucceededEvent(new BDLocator[]{locator});
            } catch (InvalidLocatorException e) {
               e.printStackTrace();
            }
         }

         return;
      case 13:
         if (optionalData != null && optionalData2 != null) {
            // For subtitle events the second string is the stream status. Status 0 means not
            // selected, and any other value means selected.
            int streamStatus = Integer.parseInt(optionalData2);
            if (3 <= DEBUG_MODE) {
               BDJTrace.info("SubtitleSelection:(" + optionalData2 + ", " + optionalData + ")");
            }

            try {
               BDJBDLocator locator = new BDJBDLocator(optionalData);
               this.m_EventManager.postMediaSelectSucceededEvent(new BDLocator[]{locator});
               // Posts media-select success for the new locator first, then the subtitle selected
               // or not-selected event from processSTStateChange.
               this.processSTStateChange(streamStatus, locator.getPGTextStreamNumber());
            } catch (InvalidLocatorException e) {
               e.printStackTrace();
            }
         }

         return;
      case 14:
         if (optionalData != null && optionalData2 != null) {
            int streamStatus = Integer.parseInt(optionalData2);
            if (3 <= DEBUG_MODE) {
               BDJTrace.info("SubtitleSelection:(" + optionalData + ", " + streamStatus + ")");
            }

            try {
               // Type 14 reports only the subtitle state change, without a media-select event.
               this.processSTStateChange(streamStatus, new BDJBDLocator(optionalData).getPGTextStreamNumber());
            } catch (InvalidLocatorException e) {
               e.printStackTrace();
            }
         }

         return;
      case 16:
         if (optionalData != null) {
            pts = Long.parseLong(optionalData);
            if (3 <= DEBUG_MODE) {
               BDJTrace.info("MediaTimePositionChanged:(" + pts + ", " + optionalData2 + ")");
            }

            // The new start time is recorded before the event is posted, so later
            // getMediaStartTime calls return the new position.
            this.setMediaStartTime(pts);
            Time mediaTime = new Time(pts);
            this.m_EventManager.postMediaTimePositionChangedEvent(this.m_State.getPreviousState(), this.m_State.getState(), this.m_State.getTargetState(), mediaTime);
         }

         return;
      case 17:
         if (optionalData != null) {
            pts = Long.parseLong(optionalData);
            if (3 <= DEBUG_MODE) {
               BDJTrace.info("MediaTimeNotify:(" + pts + ", " + optionalData2 + ")");
            }

            // Passes the notified media time to the media time event control, which decides which
            // registered events fire.
            this.m_MediaTimeEventControl.postMediaTimeEvent(pts);
         }

         return;
      case 18:
         if (3 <= DEBUG_MODE) {
            BDJTrace.info(this + " receives <ResourceWithDrawn>");
         }

         this.m_EventManager.postResourceWithdrawnEvent();
         return;
      case 24:
         if (optionalData != null && optionalData2 != null) {
            BDJPBStatusInfo info = new BDJPBStatusInfo(optionalData);
            if (3 <= DEBUG_MODE) {
               BDJTrace.info("PlaybackChanged:(" + info.getPlayListId() + ", " + info.getPlayItemId() + ")" + ", TimeBaseTime = " + this.m_TimeBase.getNanoseconds());
            }

            // Only the first playback change after a start is handled, because
            // processPlaybackChange clears the flag.
            if (this.m_bPlayAtBeginning) {
               this.processPlaybackChange(info.getPlayListId(), info.getPlayItemId());
            }
         }

         return;
      case 26:
         if (optionalData != null && optionalData2 != null) {
            pts = Long.parseLong(optionalData);
            int playItemID = Integer.parseInt(optionalData2);
            if (3 <= DEBUG_MODE) {
               BDJTrace.info("Current PlayList(" + this.getCurrentPlayListID() + ") current PlayItem(" + playItemID + ") " + "<DATASTARVED>" + " at MediaTime(" + pts + ")");
            }

            this.processDataStarvedEvent(playItemID, pts);
         }

         return;
      case 28:
         if (optionalData != null && optionalData2 != null) {
            pts = Long.parseLong(optionalData);
            long playListID = Long.parseLong(optionalData2);
            if (3 <= DEBUG_MODE) {
               BDJTrace.info("StreamInitialized:(" + pts + ", " + playListID + ")" + ", TimeBaseTime = " + this.m_TimeBase.getNanoseconds());
            }

            // The media time goes in as param1 and the playlist ID as param2; for type 28
            // postPlaybackEvent reads param2.
            this.postPlaybackEvent(eventType, pts, playListID);
         }

         return;
      case 29:
         // Type 29 does nothing in the switch and goes straight to the PiP status code below.
         break;
      case 30:
         if (optionalData != null && optionalData2 != null) {
            pts = Long.parseLong(optionalData);
            int playListID = Integer.parseInt(optionalData2);
            if (3 <= DEBUG_MODE) {
               BDJTrace.info("StopAtTime:(" + pts + ", " + playListID + ")");
            }

            // Type 30 stops the player with reason 1001 when the playlist matches, through
            // processReacheAutoStopTimeEvent.
            this.processReacheAutoStopTimeEvent(playListID, pts);
         }

         return;
      case 31:
         if (optionalData != null) {
            if (3 <= DEBUG_MODE) {
               BDJTrace.info(this + " receives <ResourceReturned>");
            }

            // Unlike the withdrawn event (type 18), this one needs a non-null first string; stop()
            // sends "0" when it simulates it.
            this.m_EventManager.postResourceReturnedEvent();
         }

         return;
      case 40:
         if (3 <= DEBUG_MODE) {
            BDJTrace.info(this + " receives <CodecChanged>");
         }

         return;
      case 41:
         if (3 <= DEBUG_MODE) {
            BDJTrace.info(this + " receives <Rate0Completed>");
         }

         return;
      case 42:
         if (optionalData != null && optionalData2 != null) {
            if (3 <= DEBUG_MODE) {
               BDJTrace.info("SecondaryVideoSelection:(" + optionalData + ")");
            }

            try {
               BDJBDLocator locator = new BDJBDLocator(optionalData);
               this.m_EventManager.postMediaSelectSucceededEvent(new BDLocator[]{locator});
            } catch (InvalidLocatorException e) {
               e.printStackTrace();
            }
         }
      }

      // the second argument of the events reaching here tells whether PiP is displayed
      if (optionalData != null && optionalData2 != null) {
         // For example, a second string of "0" posts PiP-not-displayed and "1" posts
         // PiP-displayed, both carrying the PiP control from the map.
         if (Integer.parseInt(optionalData2) == 0) {
            PiPStatusEvent evt = new PiPStatusEvent(false, (PiPControl)this.getControl("org.bluray.media.PiPControl"));
            this.m_EventManager.postPiPStatusChange(evt);
         } else {
            PiPStatusEvent evt = new PiPStatusEvent(true, (PiPControl)this.getControl("org.bluray.media.PiPControl"));
            this.m_EventManager.postPiPStatusChange(evt);
         }
      }

   }

   /**
    * In any state other than 600 it returns the stored locator. In state 600 it asks the native
    * side for the live locator (refreshed when isRefresh is true), and returns null if that string
    * does not parse.
    */
   public BDLocator getCurrentLocator(boolean isRefresh) {
      BDJBDLocator locator;
      if (600 != this.m_State.getState()) {
         locator = this.m_SourceLocator;
         if (3 <= DEBUG_MODE) {
            BDJTrace.info("locator = " + locator);
         }

         return locator;
      } else {
         String bdLocator = BDJMediaControlHelper.getInstance().getCurrentBDLocatorFromC(isRefresh);
         locator = null;

         try {
            locator = new BDJBDLocator(bdLocator);
         } catch (InvalidLocatorException e) {
            if (1 <= DEBUG_MODE) {
               BDJTrace.printStack(e.getStackTrace());
            }
         }

         if (3 <= DEBUG_MODE) {
            BDJTrace.info("locator = " + locator);
         }

         return locator;
      }
   }

   /**
    * Returns -1 before setSourceImp has stored a locator.
    */
   public int getCurrentPlayListID() {
      if (null == this.m_SourceLocator) {
         return -1;
      } else {
         return this.m_SourceLocator.getPlayListId();
      }
   }

   /**
    * In state 600 it asks for the live item (query 4103). In other states it maps the current
    * media time to an item (query 4099). If the result is -1 it falls back to the last item seen,
    * or to 0 if none was seen since the last start. Expects a source locator.
    */
   public int getCurrentPlayItem() {
      long currentPlayItem = 0L;
      if (this.getState() == 600) {
         currentPlayItem = BDJMediaControlHelper.getInstance().getPlayListInfo(4103, this.m_SourceLocator.getPlayListId(), (long[])null);
      } else {
         currentPlayItem = BDJMediaControlHelper.getInstance().getPlayListInfo(4099, this.m_SourceLocator.getPlayListId(), new long[]{this.getMediaNanoseconds()});
      }

      if (-1L == currentPlayItem) {
         if (5 <= DEBUG_MODE) {
            BDJTrace.info("Can't find out PlayItem");
         }

         if (InvalidPlayItemID == this.m_PreviousPlayItemID) {
            currentPlayItem = 0L;
         } else {
            currentPlayItem = (long)this.m_PreviousPlayItemID;
         }
      }

      if (3 <= DEBUG_MODE) {
         BDJTrace.info("PlayItem: " + currentPlayItem);
      }

      return (int)currentPlayItem;
   }

   /**
    * Maps the current media time to a mark in every state. If the result is -1 it falls back to
    * the last mark reported, or to 0.
    */
   public int getCurrentPlayMark() {
      long currentPlayMark = BDJMediaControlHelper.getInstance().getPlayListInfo(4102, this.m_SourceLocator.getPlayListId(), new long[]{this.getMediaNanoseconds()});
      if (-1L == currentPlayMark) {
         if (5 <= DEBUG_MODE) {
            BDJTrace.info("Can't find out PlayItem");
         }

         if (InvalidPlayMarkID == this.m_PreviousMarkID) {
            currentPlayMark = 0L;
         } else {
            currentPlayMark = (long)this.m_PreviousMarkID;
         }
      }

      if (3 <= DEBUG_MODE) {
         BDJTrace.info("PlayMark: " + currentPlayMark);
      }

      return (int)currentPlayMark;
   }

   /**
    * Reads the table for the current playlist and item, and reports 0 (nothing masked) when the
    * helper returns -1.
    */
   public long getMaskedUOTable() {
      long maskedUOTable = this.m_MediaHelper.getPlayListInfo(4100, this.getCurrentPlayListID(), new long[]{(long)this.getCurrentPlayItem()});
      if (-1L != maskedUOTable) {
         return maskedUOTable;
      } else {
         if (3 <= DEBUG_MODE) {
            BDJTrace.info("Can't get correct MaskedUOTable");
         }

         return 0L;
      }
   }

   public final int getPlaybackType() {
      if (3 <= DEBUG_MODE) {
         BDJTrace.info("playback type = " + this.m_CurrentPlaybackType);
      }

      return this.m_CurrentPlaybackType;
   }

   /**
    * Uses the first entry of the helper's speed array and reports 0.0 when the array is missing.
    */
   public float getRate() {
      float rate = 0.0F;
      float[] rates = this.m_MediaHelper.getCurrentSpeed();
      if (null == rates) {
         if (3 <= DEBUG_MODE) {
            BDJTrace.error("Can't get current rate!");
         }
      } else {
         rate = rates[0];
      }

      if (3 <= DEBUG_MODE) {
         BDJTrace.info("rate = " + rate);
      }

      return rate;
   }

   /**
    * Looks up the attributes at the current media time of the current playlist. It returns null
    * without a locator, and passes through a null from the helper.
    */
   public VideoAttribute getVideoAttribute() {
      BDLocator currentLocator = this.m_SourceLocator;
      if (null == currentLocator) {
         if (3 <= DEBUG_MODE) {
            BDJTrace.error("Why source locator is null?");
         }

         return null;
      } else {
         VideoAttribute videoAttribute = this.m_MediaHelper.getVideoAttribute(currentLocator.getPlayListId(), this.getMediaNanoseconds());
         if (3 <= DEBUG_MODE && null != videoAttribute) {
            BDJTrace.info("VideoSize = (" + videoAttribute.getVideoResolution().width + ", " + videoAttribute.getVideoResolution().height + ")" + ", Aspect Ratio = " + videoAttribute.getVideoAspectRatio().width + " : " + videoAttribute.getVideoAspectRatio().height);
         }

         return videoAttribute;
      }
   }

   /**
    * A playlist with no PiP streams (stream type 3) is always valid. With PiP streams, the
    * configuration is invalid if the device keeps its resolution or plane 2 is scaled.
    * syncStartImp refuses to play an invalid configuration.
    */
   public boolean isPiPConfigurationValid() {
      int pipStreams = this.m_MediaHelper.getNumberOfStreams(3, this.m_SourceLocator.getPlayListId(), this.getCurrentPlayItem());
      if (0 >= pipStreams) {
         return true;
      } else {
         boolean isKeepRes = HDeviceConfigurationHelper.isCurrentKeepResolution();
         boolean psVideo = BDJPlaneControlHelper.isPlaneScaling(2);
         return !isKeepRes && !psVideo;
      }
   }

   public boolean isPiPScalingValid() {
      int pipStreams = this.m_MediaHelper.getNumberOfStreams(3, this.m_SourceLocator.getPlayListId(), this.getCurrentPlayItem());
      if (0 >= pipStreams) {
         return true;
      } else {
         // The PiP stream number is the second byte of PSR 14; for example, 0x0203 gives 2.
         // Scaling is refused only in state 600 while that number selects an existing PiP stream
         // (1 to pipStreams).
         int pipStreamID = (RegisterAccessHelper.getPSR(14) & 0xff00) >> 8;
         return 600 != this.m_State.getState() || 1 > pipStreamID || pipStreamID > pipStreams;
      }
   }

   /**
    * Called after the device has gone to another client; checkDeviceLost turns that into a
    * withdrawn event if this player held it.
    */
   public void notifyRelease(ResourceProxy proxy) {
      this.checkDeviceLost();
   }

   /**
    * With prefetched loading enabled, an incompatible playlist is rejected here with a
    * resource-unavailable event and the player is closed, instead of being prefetched.
    */
   public void prefetch() {
      if (PrefetchedPlaylistLoading && !PlayListPlayer.isCompatiblePlaylist(this.getCurrentPlayListID())) {
         this.m_EventManager.postResourceUnavailableEvent();
         this.close();
      } else {
         super.prefetch();
      }

   }

   public void release(ResourceProxy proxy) {
   }

   public boolean requestRelease(ResourceProxy proxy, Object requestData) {
      return true;
   }

   /**
    * Synchronizes on the device so the client check and the reservation happen as one step against
    * other callers that lock the device.
    */
   public void reserveHVideoDevice() {
      HVideoDevice videoDevice = HScreen.getDefaultHScreen().getDefaultHVideoDevice();
      synchronized(videoDevice) {
         ResourceClient oldClient = videoDevice.getClient();
         // With no current client there is nothing to release, so the reservation is attempted
         // directly. If the current client throws, success stays false and nothing is reserved.
         boolean success = null == oldClient;
         if (null != oldClient) {
            try {
               success = oldClient.requestRelease(videoDevice, (Object)null);
            } catch (Exception e) {
               BDJTrace.printStack(e.getStackTrace());
            }
         }

         // A resource-returned event is posted only when the device comes back after a recorded
         // loss, not on the first reservation.
         if (success && videoDevice.reserveDevice(this)) {
            if (DeviceState_Lost == this.m_DeviceState) {
               this.m_EventManager.postResourceReturnedEvent();
            }

            this.m_DeviceState = DeviceState_Reserved;
         }

      }
   }

   /**
    * Resets the transformation of plane 2, the plane that every size and transformation helper
    * call here uses.
    */
   private void resetVideoTransform() {
      BDJPlaneControlHelper.resetVideoTransformation(2);
   }

   /**
    * In state 500 the new time is also pushed to the native side, so the next start begins there;
    * the base class then records it.
    */
   public void setMediaTime(Time mediaTime) {
      if (500 == this.m_State.getState()) {
         this.syncMediaTime(mediaTime.getNanoseconds());
      }

      super.setMediaTime(mediaTime);
   }

   /**
    * Posts the skip as a command and blocks until it has been executed; the result comes from
    * skipToTimeImp.
    */
   public boolean skipToTime(int playItem, int playMark) {
      if (3 <= DEBUG_MODE) {
         BDJTrace.info("PlayItem: " + playItem + ", PlayMark: " + playMark);
      }

      PlayListCommand cmd = new PlayListCommand(Command_SkipToTime, new Integer[]{new Integer(playItem), new Integer(playMark)});
      this.sendCommand(cmd);
      cmd.waitCommandFinished();
      boolean result = (Boolean)cmd.getResult();
      if (3 <= DEBUG_MODE) {
         BDJTrace.info("PlayItem: " + playItem + ", PlayMark: " + playMark + ", result = " + result);
      }

      return result;
   }

   /**
    * Runs getSizeImp through the command path, so the read is ordered with earlier size and
    * transformation commands.
    */
   public AWTVideoSize getSize() {
      PlayListCommand cmd = new PlayListCommand(Command_GetSize, (Object[])null);
      this.sendCommand(cmd);
      cmd.waitCommandFinished();
      AWTVideoSize result = (AWTVideoSize)cmd.getResult();
      if (3 <= DEBUG_MODE) {
         BDJTrace.info("getAWTVideoSize result = " + result);
      }

      return result;
   }

   /**
    * States 100 to 400 report the control's default size. State 500 reports the pending size, or
    * the default if none is pending. In other states, presented media reports plane 2's real size;
    * otherwise the pending or default size is reported.
    */
   private AWTVideoSize getSizeImp() {
      AWTVideoSize csize = null;
      PlayListVideoSizeControl sizeControl = (PlayListVideoSizeControl)this.m_ControlMap.get("javax.tv.media.AWTVideoSizeControl");
      switch(this.m_State.getState()) {
      case 100:
      case 200:
      case 300:
      case 400:
         csize = sizeControl.getDefaultSize();
         break;
      case 500:
         if (null != this.m_CurrentSize) {
            csize = this.m_CurrentSize;
         } else {
            csize = sizeControl.getDefaultSize();
         }
         break;
      default:
         if (this.isMediaPresented()) {
            csize = BDJPlaneControlHelper.getAWTVideoSize(2);
         } else if (this.m_CurrentSize != null) {
            csize = this.m_CurrentSize;
         } else {
            csize = sizeControl.getDefaultSize();
         }
      }

      return csize;
   }

   /**
    * Runs getVideoTransformationImp through the command path and returns its result.
    */
   public VideoTransformation getVideoTransformation() {
      PlayListCommand cmd = new PlayListCommand(Command_GetVideoTransformation, (Object[])null);
      this.sendCommand(cmd);
      cmd.waitCommandFinished();
      VideoTransformation result = (VideoTransformation)cmd.getResult();
      if (3 <= DEBUG_MODE) {
         BDJTrace.info("getVideoTransformation result = " + result);
      }

      return result;
   }

   /**
    * Follows the same state rules as getSizeImp. The fallback is an identity transformation with
    * no clip, scale 1 and position (0, 0).
    */
   private VideoTransformation getVideoTransformationImp() {
      VideoTransformation retValue = null;
      switch(this.m_State.getState()) {
      case 100:
      case 200:
      case 300:
      case 400:
         retValue = new VideoTransformation(null, 1.0F, 1.0F, new HScreenPoint(0.0F, 0.0F));
         break;
      case 500:
         if (null != this.m_SelectedTransform) {
            retValue = this.m_SelectedTransform;
         } else {
            retValue = new VideoTransformation(null, 1.0F, 1.0F, new HScreenPoint(0.0F, 0.0F));
         }
         break;
      default:
         if (this.isMediaPresented()) {
            retValue = BDJPlaneControlHelper.getVideoTransformation(2);
         } else if (this.m_SelectedTransform != null) {
            retValue = this.m_SelectedTransform;
         } else {
            retValue = new VideoTransformation(null, 1.0F, 1.0F, new HScreenPoint(0.0F, 0.0F));
         }
      }

      return retValue;
   }

   /**
    * Copies the size into a new AWTVideoSize so the command holds its own instance, then blocks
    * until setSizeImp has run.
    */
   public boolean setSize(AWTVideoSize size) {
      if (3 <= DEBUG_MODE) {
         BDJTrace.info("AWTVideoSize: " + size);
      }

      AWTVideoSize tmpSize = new AWTVideoSize(size.getSource(), size.getDestination());
      PlayListCommand cmd = new PlayListCommand(Command_SetSize, new Object[]{tmpSize});
      this.sendCommand(cmd);
      cmd.waitCommandFinished();
      boolean result = (Boolean)cmd.getResult();
      if (3 <= DEBUG_MODE) {
         BDJTrace.info("AWTVideoSize: " + size + ", result = " + result);
      }

      return result;
   }

   /**
    * States 100 to 400 reject the size. State 500 only stores it for setVideoSize to apply at
    * start. Later states apply it to plane 2 right away, and also store it while media is not yet
    * presented.
    */
   private boolean setSizeImp(AWTVideoSize size) {
      boolean retValue = false;
      switch(this.m_State.getState()) {
      case 100:
      case 200:
      case 300:
      case 400:
         retValue = false;
         break;
      case 500:
         this.m_CurrentSize = size;
         retValue = true;
         break;
      default:
         if (!this.isMediaPresented()) {
            this.m_CurrentSize = size;
         }

         retValue = BDJPlaneControlHelper.setAWTVideoSize(size, 2);
      }

      return retValue;
   }

   /**
    * Rebuilds the transformation from its clip, scale factors and position so the command holds
    * its own instance, then blocks until setVideoTransformationImp has run.
    */
   public boolean setVideoTransform(VideoTransformation tf) {
      if (3 <= DEBUG_MODE) {
         BDJTrace.info("VideoTransformation: " + tf);
      }

      float[] scaleFactor = tf.getScalingFactors();
      VideoTransformation newTF = new VideoTransformation(tf.getClipRegion(), scaleFactor[0], scaleFactor[1], tf.getVideoPosition());
      PlayListCommand cmd = new PlayListCommand(Command_SetVideoTransformation, new Object[]{newTF});
      this.sendCommand(cmd);
      cmd.waitCommandFinished();
      boolean result = (Boolean)cmd.getResult();
      if (3 <= DEBUG_MODE) {
         BDJTrace.info("VideoTransformation: " + tf + ", result = " + result);
      }

      return result;
   }

   /**
    * Only states 500 and 600 can succeed; every other state returns false. Both reserve the
    * default video device first if another client holds it. In state 500 the transformation is
    * only stored for setVideoSize.
    */
   private boolean setVideoTransformationImp(VideoTransformation tf) {
      boolean result = false;
      switch(this.m_State.getState()) {
      case 500:
         if (HScreen.getDefaultHScreen().getDefaultHVideoDevice().getClient() != this) {
            this.reserveHVideoDevice();
         }

         this.m_SelectedTransform = tf;
         result = true;
         break;
      case 600:
         if (HScreen.getDefaultHScreen().getDefaultHVideoDevice().getClient() != this) {
            this.reserveHVideoDevice();
         }

         // In state 600 a transformation is refused while a PiP stream is selected (see
         // isPiPScalingValid), before anything is stored or applied.
         if (!this.isPiPScalingValid()) {
            if (3 <= DEBUG_MODE) {
               BDJTrace.info("InvalidPiPConfiguration, setVideoTransformation(" + tf + ") = false");
            }

            return false;
         }

         if (!this.isMediaPresented()) {
            this.m_SelectedTransform = tf;
         }

         result = BDJPlaneControlHelper.setVideoTransformation(tf, 2);
      }

      return result;
   }

   /**
    * Checks compatibility on every start; an incompatible playlist posts resource-unavailable and
    * closes the player instead of starting it.
    */
   public void start() {
      if (!PlayListPlayer.isCompatiblePlaylist(this.getCurrentPlayListID())) {
         this.m_EventManager.postResourceUnavailableEvent();
         this.close();
      } else {
         super.start();
      }

   }

   /**
    * The check is skipped when prefetched loading is enabled, because prefetch has already done
    * it.
    */
   public void syncStart(Time startTime) {
      if (PrefetchedPlaylistLoading || PlayListPlayer.isCompatiblePlaylist(this.getCurrentPlayListID())) {
         super.syncStart(startTime);
      } else {
         this.m_EventManager.postResourceUnavailableEvent();
         this.close();
      }

   }

   /**
    * Includes the current locator, or "null" when no source has been set.
    */
   public String toString() {
      StringBuffer buf = new StringBuffer();
      buf.append("PlayListPlayer");
      buf.append("@");
      buf.append(Integer.toHexString(this.hashCode()));
      buf.append("(");
      buf.append(this.m_SourceLocator);
      buf.append(")");
      return buf.toString();
   }

   /**
    * Only a player that recorded the device as Reserved can become Lost. This avoids posting a
    * withdrawn event for a device it never held or has already marked as lost.
    */
   private void checkDeviceLost() {
      HVideoDevice videoDevice = HScreen.getDefaultHScreen().getDefaultHVideoDevice();
      synchronized(videoDevice) {
         if (videoDevice.getClient() != this && DeviceState_Reserved == this.m_DeviceState) {
            this.m_DeviceState = DeviceState_Lost;
            if (null != this.m_EventManager) {
               this.m_EventManager.postResourceWithdrawnEvent();
            }
         }

      }
   }

   /**
    * The graphics offset sequence ID is valid when it is 255 or between 0 and the item's offset
    * count minus 1; for example, with 3 offsets, 3 is invalid. The method also requires a 3D
    * playlist and 3D output, so in 2D it always returns false and syncStartImp sets 255.
    */
   boolean checkGraphicsOffsetSeqIdValid() {
      int numberOfOffset = this.m_MediaHelper.getNumberOfOffsetSequenceId(this.getCurrentPlayListID(), this.getCurrentPlayItem());
      int gfxOffset = this.m_MediaHelper.getGraphicsOffsetSequenceId();
      boolean validGfxOffset = gfxOffset >= 0 && gfxOffset < numberOfOffset || 255 == gfxOffset;
      return this.m_MediaHelper.is3DPlayList(this.m_SourceLocator.getPlayListId()) && BDJPlaneControlHelper.is3DOutputMode() && validGfxOffset;
   }

   /**
    * Resets the plane 2 transformation after the base close, so a closed player does not leave its
    * scaling on the video plane.
    */
   public synchronized void close() {
      super.close();
      this.resetVideoTransform();
   }

   /**
    * Compares the video's source rectangle with the source rectangle of the current plane size and
    * resets the transformation when they do not fit. A zero-width or zero-height current rectangle
    * skips the check.
    */
   private void checkClearVideoSize(VideoAttribute videoAttribute) {
      Dimension videoResolution = videoAttribute.getVideoResolution();
      Dimension videoAspectRatio = videoAttribute.getVideoAspectRatio();
      AWTVideoSize videoSize = BDJPlaneControlHelper.getAWTVideoSize(2);
      VideoTransformation videoTF = BDJPlaneControlHelper.getVideoTransformation(2);
      boolean destValid = BDJPlaneControlHelper.isVideoTransformation(2);
      boolean keepSize = HDeviceConfigurationHelper.isCurrentKeepResolution();
      Rectangle srcRect = new Rectangle(0, 0, videoResolution.width, videoResolution.height);
      Rectangle dstRect = videoSize.getSource();
      if (0 != dstRect.height && 0 != dstRect.width) {
         if (keepSize) {
            if (16 == videoAspectRatio.width && 9 == videoAspectRatio.height) {
               if (480 == videoResolution.height) {
                  srcRect = new Rectangle(0, 0, 852, videoResolution.height);
               } else if (576 == videoResolution.height) {
                  srcRect = new Rectangle(0, 0, 1024, videoResolution.height);
               }
            }

            if (4 == videoAspectRatio.width && 3 == videoAspectRatio.height) {
               if (480 == videoResolution.height) {
                  srcRect = new Rectangle(0, 0, 640, videoResolution.height);
               } else if (576 == videoResolution.height) {
                  srcRect = new Rectangle(0, 0, 768, videoResolution.height);
               }
            }

            // A reset happens when no transformation is active and the rectangles differ, or when
            // there is no clip and the source is larger in either dimension. For example, 852x480
            // against 720x480 with no clip resets.
            if (!destValid && !srcRect.equals(dstRect)) {
               this.resetVideoTransform();
            } else if (null == videoTF.getClipRegion() && (srcRect.width > dstRect.width || srcRect.height > dstRect.height)) {
               this.resetVideoTransform();
            }
         } else if (!destValid && !srcRect.equals(dstRect)) {
            this.resetVideoTransform();
         } else if (null == videoTF.getClipRegion() && (srcRect.width > dstRect.width || srcRect.height > dstRect.height)) {
            this.resetVideoTransform();
         }

      }
   }

   private BDJPlaybackControl getPlayBackControl() {
      return (BDJPlaybackControl)this.m_ControlMap.get("org.bluray.media.PlaybackControl");
   }

   /**
    * Each call starts a new non-daemon thread, so the native event path does not wait for the
    * listeners. The listeners run while the thread holds the list lock, so adding or removing a
    * listener waits until they return.
    */
   private void postPlaybackEvent(final int type, final long param1, final long param2) {
      Thread thread = new Thread(new Runnable() {
         public void run() {
            synchronized(PlayListPlayer.DSMCCStreamEventListener) {
               if (PlayListPlayer.DSMCCStreamEventListener.isEmpty()) {
                  return;
               }

               PlayListListener[] psListListners = (PlayListListener[])PlayListPlayer.DSMCCStreamEventListener.toArray(new PlayListListener[0]);

               for(int i = 0; i < psListListners.length; ++i) {
                  // Type 23 passes param1 as the item, type 28 passes param2 as the playlist, and
                  // type 30 passes param1 as the mark. Any other type calls no listener.
                  switch(type) {
                  case 23:
                     psListListners[i].updatePlayItemChange((int)param1);
                     break;
                  case 28:
                     psListListners[i].updatePlayListChange((int)param2);
                     break;
                  case 30:
                     psListListners[i].updatePlayMarkChange((int)param1);
                  }
               }

            }
         }
      }, this + "-" + "PostDSMCCStreamEvent");
      thread.setDaemon(false);
      thread.start();
   }

   /**
    * Asks the native side to prefetch the playlist, then, unless a combo decoder is used, makes
    * sure the decoders match the playlist's video codecs at the media start time. Failures are
    * only traced and leave the codec fields unchanged.
    */
   private void prefetchPlayList(boolean abortable) {
      if (null == this.m_SourceLocator) {
         if (5 <= DEBUG_MODE) {
            BDJTrace.error("Source locator is null!");
         }

      } else {
         int playListID = this.m_SourceLocator.getPlayListId();
         if (5 <= DEBUG_MODE) {
            BDJTrace.info("Start to prefetch playlist " + playListID + ", canBreak = " + abortable);
         }

         if (!this.m_MediaHelper.prefetchPlayList(playListID)) {
            if (5 <= DEBUG_MODE) {
               BDJTrace.error("Can't prefetch PlayList " + playListID);
            }

         } else if (!RegistryHelper.isUseComboDec()) {
            long mediaStartTime = this.getMediaStartTime();
            int secondaryVideoStreamNum = this.m_SourceLocator.getSecondaryVideoStreamNumber();
            int[] codecs = this.m_MediaHelper.getVideoStreamCodec(playListID, secondaryVideoStreamNum, mediaStartTime);
            // The helper returns three values: main codec, secondary codec, and a nonzero flag
            // when they match what is already configured. The main codec must be one of 36865,
            // 36866 or 36867.
            if (null != codecs && 3 == codecs.length) {
               if (36865 == codecs[0] || 36866 == codecs[0] || 36867 == codecs[0]) {
                  if (5 <= DEBUG_MODE) {
                     BDJTrace.info("MainVideoCodec: " + BDJMediaControlHelper.getVideoCodecName(codecs[0]) + ", SubVideoCodec: " + BDJMediaControlHelper.getVideoCodecName(codecs[1]) + ", Same as current: " + codecs[2]);
                  }

                  // The decoder is left alone when the helper reports a match and the recorded
                  // codecs are either unset (0) or equal to the new ones. Otherwise the codec is
                  // changed.
                  if (0 != codecs[2] && (0 == MAIN_VIDEO_STREAM_CODEC || MAIN_VIDEO_STREAM_CODEC == codecs[0]) && (0 == SUB_VIDEO_STREAM_CODEC || SUB_VIDEO_STREAM_CODEC == codecs[1])) {
                     MAIN_VIDEO_STREAM_CODEC = codecs[0];
                     SUB_VIDEO_STREAM_CODEC = codecs[1];
                     if (5 <= DEBUG_MODE) {
                        BDJTrace.info("End to prefetch playlist " + playListID + ", canBreak = " + abortable);
                     }

                  } else {
                     // The player manager is told that a codec change is coming before the
                     // decoders are reconfigured. waitForCodecChanged is entered only when
                     // setVideoCodec accepted the request, and abortable decides whether that wait
                     // can be broken off.
                     PlayerManager.getInstance().notifyPrepareCodecChange();
                     boolean rslt = false;

                     try {
                        rslt = this.m_MediaHelper.setVideoCodec(codecs[0], codecs[1]);
                        if (rslt) {
                           this.waitForCodecChanged(abortable);
                        }
                     } catch (Exception e) {
                        if (1 <= DEBUG_MODE) {
                           BDJTrace.printStack(e.getStackTrace());
                        }
                     } finally {
                        // If setVideoCodec failed or threw, the manager is told the change is over
                        // and the method returns without recording the new codecs.
                        if (!rslt) {
                           PlayerManager.getInstance().notifyCodecChanged();
                           if (5 <= DEBUG_MODE) {
                              BDJTrace.error("setVideoCodec failed");
                           }

                           return;
                        }

                     }

                     // The codecs are recorded only after a successful change, so the next
                     // prefetch compares against what the decoder actually uses.
                     MAIN_VIDEO_STREAM_CODEC = codecs[0];
                     SUB_VIDEO_STREAM_CODEC = codecs[1];
                     if (5 <= DEBUG_MODE) {
                        BDJTrace.info("End to prefetch playlist " + playListID + ", canBreak = " + abortable);
                     }

                  }
               } else {
                  if (5 <= DEBUG_MODE) {
                     BDJTrace.error("Can't get valid primary video codec");
                  }

               }
            } else {
               if (5 <= DEBUG_MODE) {
                  BDJTrace.error("Can't get video codec");
               }

            }
         }
      }
   }

   /**
    * Stops the player with reason 1002 at the starved media time, unless the player already counts
    * as closed (see isClosed). Reason 1002 is one of the reasons stopImp excludes from
    * deactivating the planes.
    */
   private void processDataStarvedEvent(int playItemID, long currentMediaTime) {
      synchronized(this) {
         if (this.isClosed()) {
            if (5 <= DEBUG_MODE) {
               BDJTrace.info("Controller is inactive, so it's unnecessary to post event");
            }

         } else {
            if (5 <= DEBUG_MODE) {
               long playItemTime = this.m_MediaHelper.getPlayListInfo(4098, this.m_SourceLocator.getPlayListId(), new long[]{(long)playItemID, 65535L});
               BDJTrace.info("Starved PlayItem = " + playItemID + ", PlayItem time = " + playItemTime + ", starved time = " + currentMediaTime);
            }

            int reason = 1002;
            this.stop(reason, currentMediaTime);
         }
      }
   }

   /**
    * Runs under the player lock, so the playlist check and the stop happen together with other
    * synchronized transitions. An event for another playlist is dropped.
    */
   private void processEndOfMediaEvent(int playListID, long endOfMediaTime) {
      synchronized(this) {
         if (5 <= DEBUG_MODE) {
            BDJTrace.info("Current PlayList(" + this.getCurrentPlayListID() + ") " + "receive PlayList(" + playListID + ") <ENDOFMEDIA> " + "at Time(" + endOfMediaTime + ")");
         }

         if (playListID != this.getCurrentPlayListID()) {
            if (5 <= DEBUG_MODE) {
               BDJTrace.info("Event doesn't match current PlayList, BD-J system won't post this event to application");
            }

         } else {
            this.handleEndOfMedia(endOfMediaTime);
         }
      }
   }

   protected final void handleEndOfMedia(long timestamp) {
      if (4 <= DEBUG_MODE) {
         BDJTrace.info("receive EndOfMedia at time = " + timestamp);
      }

      // An end of media before the playlist duration is ignored, except in shuffle playback. For
      // example, with a 60 s duration, an event at 59.5 s is dropped in normal playback but stops
      // a shuffle playlist with reason 1003.
      if (timestamp < this.getDuration().getNanoseconds() && PLAYBACK_TYPE_SHUFFLE != this.m_CurrentPlaybackType) {
         if (4 <= DEBUG_MODE) {
            BDJTrace.info("Havn't reached real end of current media, ignore the event!");
         }

      } else {
         this.stop(1003, timestamp);
      }
   }

   /**
    * Fetches the table for the given item and posts a change event only when it differs from the
    * cached value, then caches it. A -1 from the helper leaves the cache as it was.
    */
   private void processMaskedUOTableChange(int playListID, int playItemID) {
      long maskedUOTable = this.m_MediaHelper.getPlayListInfo(4100, playListID, new long[]{(long)playItemID});
      if (-1L == maskedUOTable) {
         if (5 <= DEBUG_MODE) {
            BDJTrace.info("Can't get MaskedUOTable");
         }

      } else {
         if (this.m_MaskedUOTable != maskedUOTable) {
            this.m_EventManager.postUOMaskTableChangedEvent((UOMaskTableControl)this.m_ControlMap.get("org.bluray.media.UOMaskTableControl"));
            this.m_MaskedUOTable = maskedUOTable;
         }

      }
   }

   /**
    * Once media is presented, the pending size and transformation are dropped, and the getters
    * then read the live plane values instead.
    */
   protected void notifyMediaPresented() {
      this.m_CurrentSize = null;
      this.m_SelectedTransform = null;
      super.notifyMediaPresented();
   }

   /**
    * A presentation-changed notification is sent only when the playlist differs from the previous
    * one and a previous one exists, so the first presentation after construction does not send it.
    */
   private void processPlaybackChange(int playListID, int playItemID) {
      if (playListID != this.m_PreviousPlayListID) {
         if (InvalidPlayListID != this.m_PreviousPlayListID) {
            BDJAppManager.getInstance().notifyPresentationChanged();
         }

         this.m_PreviousPlayListID = playListID;
      }

      this.notifyMediaPresented();
      this.m_bPlayAtBeginning = false;
      if (5 <= DEBUG_MODE) {
         BDJTrace.info("Current PlayList(" + this.m_SourceLocator.getPlayListId() + ") " + "receives event " + "<PLAYBACK_CHANGE>" + ":" + "PlayList(" + playListID + ")" + ", " + "PlayItem(" + playItemID + ") ");
      }

      SIManagerImp.notifyServiceComponentChange(BDJAppManager.getInstance().getCurrentTitleNumber(), playListID, playItemID);
   }

   /**
    * Events are handled only for the current playlist and only when the item differs from the last
    * one seen. Each new item posts an item event and a media-select event, updates the service
    * component information, reports whether subtitles exist, and refreshes the UO mask.
    */
   private void processPlayItemChange(BDLocator locator) {
      int currentPlayListID = this.getCurrentPlayListID();
      int playListID = locator.getPlayListId();
      int playItemID = locator.getPlayItemId();
      if (playListID == currentPlayListID) {
         if (5 <= DEBUG_MODE) {
            BDJTrace.info("Receive PlayItem " + playItemID + " changes");
         }

         if (this.m_PreviousPlayItemID != playItemID) {
            this.m_EventManager.postPlaybackPlayItemEvent(this.getPlayBackControl(), playItemID);
            this.m_EventManager.postMediaSelectSucceededEvent(new BDLocator[]{locator});
            this.m_PreviousPlayItemID = playItemID;
            BDJAppManager.getInstance().notifyPresentationChanged();
            SIManagerImp.notifyServiceComponentChange(BDJAppManager.getInstance().getCurrentTitleNumber(), playListID, playItemID);
            // Subtitles are available when the item has at least one stream of type 5 or type 6.
            if (0 < this.m_MediaHelper.getNumberOfStreams(5, playListID, playItemID) || 0 < this.m_MediaHelper.getNumberOfStreams(6, playListID, playItemID)) {
               this.m_EventManager.postSubtitleAvailableEvent();
            } else {
               this.m_EventManager.postSubtitleNotAvailableEvent();
            }

            this.processMaskedUOTableChange(playListID, playItemID);
         }

      } else {
         if (5 <= DEBUG_MODE) {
            BDJTrace.info("Event Not Match!! " + "Current PlayList " + currentPlayListID + " receive <PlayItemChange> of PlayList " + playListID);
         }

      }
   }

   /**
    * Listeners get the mark only for playback types other than RANDOM and SHUFFLE. The playback
    * control's mark event is posted in every case, and the mark is remembered for
    * getCurrentPlayMark's fallback.
    */
   private void processPlayMarkChange(int markID, boolean waiMark) {
      if (5 <= DEBUG_MODE) {
         BDJTrace.info("Mark change from " + this.m_PreviousMarkID + " to " + markID);
      }

      if (PLAYBACK_TYPE_RANDOM != this.m_CurrentPlaybackType && PLAYBACK_TYPE_SHUFFLE != this.m_CurrentPlaybackType) {
         if (5 <= DEBUG_MODE) {
            BDJTrace.info("post " + "DSMCCStreamEvent" + " - " + "MarkChange");
         }

         this.postPlaybackEvent(30, (long)markID, 0L);
      }

      this.m_EventManager.postPlaybackMarkEvent(this.getPlayBackControl(), markID);
      this.m_PreviousMarkID = markID;
   }

   /**
    * Stops the player with reason 1001 at the reported media time when the event belongs to the
    * current playlist.
    */
   private void processReacheAutoStopTimeEvent(int playListID, long mediaTime) {
      synchronized(this) {
         if (5 <= DEBUG_MODE) {
            BDJTrace.info("Current PlayList(" + this.getCurrentPlayListID() + ") " + "reaches PlayList(" + playListID + ") " + "AutoStopTime(" + mediaTime + ")");
         }

         if (playListID != this.getCurrentPlayListID()) {
            if (5 <= DEBUG_MODE) {
               BDJTrace.info("Event doesn't match current PlayList, BD-J system won't stop this playlist automatically!");
            }

         } else {
            if (5 <= DEBUG_MODE) {
               BDJTrace.info("Media time dif = " + (mediaTime - this.m_StopTime.getNanoseconds()));
            }

            int reason = 1001;
            this.stop(reason, mediaTime);
         }
      }
   }

   private void processStopEvent(int playListID, long stopTime) {
      synchronized(this) {
         if (5 <= DEBUG_MODE) {
            BDJTrace.info("Current PlayList(" + this.getCurrentPlayListID() + ") " + "receive PlayList(" + playListID + ") " + "<STOP> at Time(" + stopTime + ")");
         }

         if (playListID != this.getCurrentPlayListID()) {
            if (5 <= DEBUG_MODE) {
               BDJTrace.info("Event doesn't match current PlayList, BD-J system won't post this event to application");
            }

         } else if (this.isClosed()) {
            if (5 <= DEBUG_MODE) {
               BDJTrace.info("Controller is inactive, so it's unnecessary to post event");
            }

         }
      }
   }

   /**
    * Status 0 posts subtitle-not-selected. Any other status posts subtitle-selected; the stream
    * number is used only for tracing.
    */
   private void processSTStateChange(int streamStatus, int pgTextNumber) {
      if (0 == streamStatus) {
         if (5 <= DEBUG_MODE) {
            BDJTrace.info("subtitle not selected");
         }

         this.m_EventManager.postSubtitleNotSelectedEvent();
      } else {
         if (5 <= DEBUG_MODE) {
            BDJTrace.info("Subtitle stream " + pgTextNumber + " is selected");
         }

         this.m_EventManager.postSubtitleSelectedEvent();
      }
   }

   /**
    * Reports the stream's resolution, aspect ratio and 3D flag to the device configuration, and
    * clears an unfitting plane transformation. It then applies the pending size and transformation
    * through their controls; those can be null when the application set nothing.
    */
   private void setVideoSize() {
      Dimension resolution = null;
      Dimension aspectRatio = null;
      VideoAttribute videoAttribute = this.getVideoAttribute();
      if (null != videoAttribute) {
         resolution = videoAttribute.getVideoResolution();
         aspectRatio = videoAttribute.getVideoAspectRatio();
         this.checkClearVideoSize(videoAttribute);
      } else {
         if (5 <= DEBUG_MODE) {
            BDJTrace.error("Can't get source video size!");
         }

         // Without attributes the configuration falls back to 1920x1080 at 16:9, and
         // checkClearVideoSize is skipped.
         resolution = new Dimension(1920, 1080);
         aspectRatio = new Dimension(16, 9);
      }

      boolean is3D = BDJMediaControlHelper.getInstance().is3DPlayList(this.m_SourceLocator.getPlayListId());
      HDeviceConfigurationHelper.handleHDeviceConfigChange(resolution.width, resolution.height, aspectRatio.width, aspectRatio.height, is3D ? 1 : 0);
      PlayListVideoSizeControl sizeControl = (PlayListVideoSizeControl)this.m_ControlMap.get("javax.tv.media.AWTVideoSizeControl");
      if (null != sizeControl) {
         sizeControl.applySetting(this.m_CurrentSize);
      }

      PlaylistBackgroundVideoControl bgVideoControl = (PlaylistBackgroundVideoControl)this.m_ControlMap.get("org.dvb.media.BackgroundVideoPresentationControl");
      if (null != bgVideoControl) {
         bgVideoControl.applyVideoTransformation(this.m_SelectedTransform);
      }

   }

   /**
    * The target time comes from query 4098 for the item and mark. In state 500 only a valid time
    * is stored as the next start time. In state 600 the player jumps. Other states return false.
    */
   private boolean skipToTimeImp(int playItemID, int playMarkID) {
      boolean bResult = false;
      long timeOffset = this.m_MediaHelper.getPlayListInfo(4098, this.m_SourceLocator.getPlayListId(), new long[]{(long)playItemID, (long)playMarkID});
      switch(this.m_State.getState()) {
      case 500:
         if (-1L != timeOffset) {
            this.setMediaStartTime(timeOffset);
            bResult = true;
         }
         break;
      case 600:
         long oldStartTime = this.getMediaStartTime();
         int errorCode = 0;
         // A player that is in a still is first moved to rate 1, and the rate change is posted,
         // before it jumps.
         if (this.m_MediaHelper.isStillState()) {
            this.m_MediaRate = this.setRateImp(1.0F);
            this.m_EventManager.postRateChangeEvent(this.m_MediaRate);
         }

         // A valid item takes priority and is linked directly; otherwise the mark is used; with
         // both invalid nothing happens.
         if (InvalidPlayItemID != playItemID) {
            this.setMediaStartTime(timeOffset);
            errorCode = this.m_MediaHelper.linkPlayItemInPlayList(playItemID);
         } else {
            if (InvalidPlayMarkID == playMarkID) {
               return false;
            }

            this.setMediaStartTime(timeOffset);
            errorCode = this.m_MediaHelper.skipToMark(playMarkID);
         }

         // If the native jump fails, the previous start time is restored so the stored position
         // stays consistent with playback.
         if (!MediaErrorHandler.isSucceeded(errorCode)) {
            this.setMediaStartTime(oldStartTime);
         } else {
            bResult = true;
         }
      }

      return bResult;
   }

   private void syncMediaTime(long timestamp) {
      this.m_MediaHelper.syncMediaTime(timestamp);
   }

   /**
    * Some control instances are registered under several interface names, so a lookup by any of
    * them returns the same object. For example, the primary audio control answers four names and
    * the background video control answers two.
    */
   protected void createControls() {
      this.m_ControlMap.put("org.bluray.media.AngleControl", new BDJAngleControl(this, this.m_EventManager));
      this.m_ControlMap.put("org.bluray.media.PlaybackControl", new BDJPlaybackControl(this, this.m_EventManager));
      this.m_ControlMap.put("org.bluray.media.PlayListChangeControl", new BDJPlayListChangControl(this));
      BDJPrimaryAudioControl pControl = new BDJPrimaryAudioControl(this, this.m_EventManager);
      this.m_ControlMap.put("org.bluray.media.PrimaryAudioControl", pControl);
      this.m_ControlMap.put("org.davic.media.AudioLanguageControl", pControl);
      this.m_ControlMap.put("org.davic.media.LanguageControl", pControl);
      this.m_ControlMap.put("org.bluray.media.AudioControl", pControl);
      BDJSubtitlingControl sControl = new BDJSubtitlingControl(this, this.m_EventManager);
      this.m_ControlMap.put("org.bluray.media.SubtitlingControl", sControl);
      this.m_ControlMap.put("org.davic.media.SubtitlingLanguageControl", sControl);
      this.m_ControlMap.put("org.dvb.media.SubtitlingEventControl", sControl);
      this.m_ControlMap.put("org.bluray.media.AsynchronousPiPControl", new BDJAsynchronousPiPControl(this, this.m_EventManager));
      this.m_ControlMap.put("org.bluray.media.AudioMetadataControl", new BDJAudioMetadataControl(this));
      BDJOverallGainControl gController = new BDJOverallGainControl(this, this.m_EventManager);
      this.m_ControlMap.put("org.bluray.media.OverallGainControl", gController);
      this.m_ControlMap.put("javax.media.GainControl", gController);
      this.m_ControlMap.put("org.bluray.media.PanningControl", new BDJSecondaryPanningControl(this, this.m_EventManager));
      this.m_ControlMap.put("org.bluray.media.PiPControl", new BDJPiPControl(this, this.m_EventManager));
      this.m_ControlMap.put("org.bluray.media.PrimaryGainControl", new BDJPrimaryGainControl(this, this.m_EventManager));
      this.m_ControlMap.put("org.bluray.media.SecondaryAudioControl", new BDJSecondaryAudioControl(this, this.m_EventManager));
      this.m_ControlMap.put("org.bluray.media.SecondaryGainControl", new BDJSecondaryGainControl(this, this.m_EventManager));
      this.m_ControlMap.put("org.bluray.media.UOMaskTableControl", new BDJUOMaskTableControl(this, this.m_EventManager));
      this.m_ControlMap.put("javax.tv.media.AWTVideoSizeControl", new PlayListVideoSizeControl(this));
      PlaylistBackgroundVideoControl videoControl = new PlaylistBackgroundVideoControl(this);
      this.m_ControlMap.put("org.dvb.media.BackgroundVideoPresentationControl", videoControl);
      this.m_ControlMap.put("org.dvb.media.VideoPresentationControl", videoControl);
      this.m_ControlMap.put("org.dvb.media.VideoFormatControl", new BDJVideoFormatControl(this, this.m_EventManager));
      BDJDVBMediaSelectControl mediaSelectControl = new BDJDVBMediaSelectControl(this.m_EventManager, this);
      this.m_ControlMap.put("org.dvb.media.DVBMediaSelectControl", mediaSelectControl);
      this.m_ControlMap.put("javax.tv.media.MediaSelectControl", mediaSelectControl);
      this.m_ControlMap.put("org.davic.media.MediaTimePositionControl", new PlayListMediaTimePositionControl(this, this.m_EventManager));
      this.m_ControlMap.put("org.davic.media.MediaTimeEventControl", new PlayListMediaTimeEventControl(this));
   }

   /**
    * The device is released only if this player still holds it, and the state goes back to Init so
    * a later reservation posts no resource-returned event. Native deallocation is skipped when no
    * resource ID was allocated.
    */
   protected void deallocateImp() {
      HVideoDevice videoDevice = HScreen.getDefaultHScreen().getDefaultHVideoDevice();
      if (videoDevice.getClient() == this) {
         this.m_DeviceState = DeviceState_Init;
         videoDevice.releaseDevice();
      }

      if (INVALID_RESOURCE != this.m_ResourceID && !this.m_MediaHelper.deallocate(1) && 4 <= DEBUG_MODE) {
         BDJTrace.error("deallocate failed!");
      }

   }

   /**
    * Only PlayListCommand instances are run; any other command type is ignored here.
    */
   protected void executeCommand(BasicPlayer.BasicCommand aCommand) {
      if (aCommand instanceof PlayListCommand) {
         PlayListCommand cmd = (PlayListCommand)aCommand;
         cmd.execute();
      }

   }

   /**
    * The start position comes from query 4098 for the locator's item and mark. It is 0 when there
    * is no locator or the helper returns -1.
    */
   protected long getDefaultMediaStartTime() {
      long startTime = 0L;
      if (null == this.m_SourceLocator) {
         startTime = 0L;
      } else {
         startTime = this.m_MediaHelper.getPlayListInfo(4098, this.m_SourceLocator.getPlayListId(), new long[]{(long)this.m_SourceLocator.getPlayItemId(), (long)this.m_SourceLocator.getMarkId()});
      }

      if (-1L == startTime) {
         if (4 <= DEBUG_MODE) {
            BDJTrace.error("Can't get default media start time so return 0");
         }

         return 0L;
      }

      if (4 <= DEBUG_MODE) {
         BDJTrace.info("default media start time = " + startTime);
      }

      return startTime;
   }

   /**
    * A -1 from the helper becomes the base class's unknown duration.
    */
   protected long getDurationImp() {
      long duration = this.m_MediaHelper.getPlayListInfo(4097, this.getCurrentPlayListID(), (long[])null);
      return -1L == duration ? DURATION_UNKNOWN.getNanoseconds() : duration;
   }

   protected long getMediaTimeImp() {
      return this.m_MediaHelper.getCurrentMediaNanosecond();
   }

   /**
    * Returns the unknown duration when no source is set. Otherwise it returns 1 s if the current
    * item has PiP streams and PiP is displayed, and 0.5 s otherwise.
    */
   protected long getStartLatencyImp() {
      long latency = DURATION_UNKNOWN.getNanoseconds();
      if (null != this.m_SourceLocator) {
         int pipStreams = this.m_MediaHelper.getNumberOfStreams(3, this.m_SourceLocator.getPlayListId(), this.getCurrentPlayItem());
         if (pipStreams >= 1L && this.m_MediaHelper.getPiPDisplay()) {
            latency = DefaultLatencyWithPiP;
         } else {
            latency = DefaultLatency;
         }
      }

      if (4 <= DEBUG_MODE) {
         BDJTrace.info("latency = " + latency);
      }

      return latency;
   }

   /**
    * No AWT component is returned; sizing and transformation go through the controls and plane 2
    * instead.
    */
   protected Component getVisualComponentImp() {
      return null;
   }

   /**
    * Also treats the player as closed when the current xlet context is disposed or the video
    * resource is withdrawn. stop() and stop(int, long) use the base check instead, so they can
    * still act in those cases.
    */
   protected synchronized boolean isClosed() {
      boolean closed = super.isClosed();
      if (!closed) {
         MainXletContext context = MainXletContext.getCurrentContext();
         if (null != context) {
            if (context.isDisposed()) {
               closed = true;
               if (4 <= DEBUG_MODE) {
                  BDJTrace.info("context is disposed, closed = true");
               }
            } else if (this.isResourceWithdrawn()) {
               closed = true;
               if (4 <= DEBUG_MODE) {
                  BDJTrace.info("resource withdrawn, closed = true");
               }
            }
         }
      }

      return closed;
   }

   /**
    * The order matters: the device is reserved, the native media time is set to the chosen start,
    * and then the playlist and decoders are prepared.
    */
   protected void prefetchImp() {
      this.reserveHVideoDevice();
      this.syncMediaTime(this.getMediaStartTime());
      this.prefetchPlayList(true);
   }

   /**
    * While rate changes are ignored, the requested rate is returned unchanged and nothing is sent.
    * Rate 0 enters a still once. A non-zero rate first leaves a still, then returns the rate the
    * helper reports, which can differ from the one requested.
    */
   protected float setRateImp(float rate) {
      if (this.m_IsIgnoreSetRate) {
         return rate;
      } else if (rate == 0.0F) {
         if (this.getRate() == 0.0F) {
            return 0.0F;
         }

         this.BDJStill(true);
         return 0.0F;
      } else {
         if (this.getRate() == 0.0F) {
            this.BDJStill(false);
         }

         MediaErrorHandler.errorTrace(this.m_MediaHelper.setRate(rate));
         return this.getRate();
      }
   }

   /**
    * The locator must name a playlist, the playlist must exist, and the current title must be
    * allowed to access it (unless security is ignored). A malformed or non-playlist locator raises
    * IncompatibleSourceException; the other two failures raise IOException. Its text is empty
    * unless tracing is on.
    */
   protected void setSourceImp(DataSource source) throws IOException, IncompatibleSourceException {
      int currentTitle = BDJAppManager.getInstance().getCurrentTitleNumber();
      if (500 == this.m_State.getState()) {
         this.syncMediaTime(this.getMediaStartTime());
      }

      String locator = source.getLocator().toExternalForm();
      if (4 <= DEBUG_MODE) {
         BDJTrace.info("Locator = " + locator + ", current title = " + currentTitle);
      }

      String msg = null;
      BDJBDLocator bdLocator = null;

      try {
         bdLocator = new BDJBDLocator(locator);
         if (!bdLocator.isPlayListItem()) {
            if (1 <= DEBUG_MODE) {
               BDJTrace.info("source is not a playlist, throw a IncompatibleSourceException");
            }

            throw new IncompatibleSourceException("Source should be a playlist");
         }

         int playlistID = bdLocator.getPlayListId();
         if (!this.m_MediaHelper.isPlayListExist(playlistID)) {
            msg = "";
            if (1 <= DEBUG_MODE) {
               msg = "IOException: PlayList(" + playlistID + ") doesn't exist";
               BDJTrace.info(msg);
            }

            throw new IOException(msg);
         }

         if (!RegistryHelper.isIgnoreSecurity() && !BDJTitleInfoHelper.checkPlayListAccessible(currentTitle, playlistID)) {
            msg = "";
            if (1 <= DEBUG_MODE) {
               msg = "IOException: Can't access PlayList(" + playlistID + ")" + ", current title = " + currentTitle + ", AppBindingType(" + MainXletContext.getCurrentContext().getAppBindingType() + ")";
               BDJTrace.info(msg);
            }

            throw new IOException(msg);
         }
      } catch (InvalidLocatorException e) {
         if (1 <= DEBUG_MODE) {
            BDJTrace.info("Invalid locator = " + locator);
            BDJTrace.printStack(e.getStackTrace());
         }

         throw new IncompatibleSourceException(locator);
      }

      // The locator is stored only after every check passes, so a rejected source leaves the
      // previous one in place.
      this.m_SourceLocator = bdLocator;
      if (this.m_ResourceID != INVALID_RESOURCE) {
         // If a resource is already allocated, planes 3 and 2 are deactivated when the source
         // changes.
         BDJPlaneControlHelper.inactivatePlane(3);
         BDJPlaneControlHelper.inactivatePlane(2);
      }

      // A locator without an item (-1) reads the mask table of item 0.
      this.processMaskedUOTableChange(this.m_SourceLocator.getPlayListId(), this.m_SourceLocator.getPlayItemId() != -1 ? this.m_SourceLocator.getPlayItemId() : 0);
   }

   protected void setStopTimeImp(Time stopTime) {
      MediaErrorHandler.errorTrace(this.m_MediaHelper.setPlayListStopTime(stopTime.getNanoseconds()));
   }

   /**
    * Application stop request. It is ignored once the base player is closed, and it ends as a stop
    * with reason 1004 at the current media time.
    */
   public void stop() {
      if (3 <= DEBUG_MODE) {
         BDJTrace.info("Request: stop");
      }

      if (super.isClosed()) {
         if (3 <= DEBUG_MODE) {
            BDJTrace.info("ignore stop request");
         }

      } else {
         // If the resource is withdrawn and the player is not in state 600 or is already stopping,
         // the request is dropped. With the autoresume property set to "YES", a resource-returned
         // event is simulated first and the stop goes ahead.
         if (this.isResourceWithdrawn() && (this.m_State.getState() != 600 || this.m_IsStopping)) {
            if (!"YES".equals(System.getProperty("bluray.video.autoresume"))) {
               return;
            }

            this.receiveEvent(31, "0", (String)null);
            if (3 <= DEBUG_MODE) {
               BDJTrace.info("ResourceWithdrawn and support video autoresume, so we still allow this stop request");
            }
         }

         this.stop(1004, this.getMediaNanoseconds());
         if (3 <= DEBUG_MODE) {
            BDJTrace.info("Request: stop end");
         }
      }

   }

   /**
    * Every internal stop goes through this check, so events that arrive after close do not reach
    * the base stop logic.
    */
   protected void stop(int stopReason, long mediaTime) {
      if (!super.isClosed()) {
         super.stop(stopReason, mediaTime);
      }
   }

   /**
    * Clears the video playback flag and stops the playlist natively. Planes 3 and 2 stay active
    * for reasons 1002, 1005 and 1006 and are deactivated for all other reasons.
    */
   protected void stopImp(int stopReason) {
      FAAManager.getInstance().setVideoPlayback(false);
      MediaErrorHandler.errorTrace(this.m_MediaHelper.stopPlayList());
      if (stopReason != 1006 && stopReason != 1005 && stopReason != 1002) {
         BDJPlaneControlHelper.inactivatePlane(3);
         BDJPlaneControlHelper.inactivatePlane(2);
      }
   }

   /**
    * Start sequence: map the start time, reset the per-start tracking, configure the video size,
    * check PiP, refresh media-time notifications, prefetch, fix the graphics offset, then play. It
    * returns false without a locator, with an invalid PiP configuration, or when the native play
    * call returns a negative code.
    */
   protected boolean syncStartImp(long startTime) {
      if (null == this.m_SourceLocator) {
         if (4 <= DEBUG_MODE) {
            BDJTrace.error("Why source locator is null?");
         }

         return false;
      } else {
         int eCode = 0;
         long selTime = -1L;
         // A start time of -1 means no synchronized start, and -1 is passed on. Any other time
         // resets the time base offset and maps the time to the navigation clock.
         if (-1L != startTime) {
            this.m_TimeBase.resetOffset();
            selTime = this.m_TimeBase.mapToNavSystemClock(startTime);
         }

         if (4 <= DEBUG_MODE) {
            BDJTrace.info("start time = " + selTime);
         }

         this.m_bPlayAtBeginning = true;
         this.m_CurrentPlaybackType = this.m_MediaHelper.getPlayListPlaybackType(this.m_SourceLocator.getPlayListId());
         this.m_PreviousMarkID = InvalidPlayMarkID;
         this.m_PreviousPlayItemID = InvalidPlayItemID;
         this.setVideoSize();
         if (!this.isPiPConfigurationValid()) {
            this.m_EventManager.postResourceUnavailableEvent();
            return false;
         } else {
            this.m_MediaTimeEventControl.refreshMediaTimeNotification();
            this.prefetchPlayList(true);
            if (!this.checkGraphicsOffsetSeqIdValid()) {
               this.m_MediaHelper.setGraphicsOffsetSequenceId(255);
            }

            // At media start time 0, playback begins from the locator's mark and item. Otherwise
            // it begins at the stored media start time. Both calls pass the locator's stream
            // selections.
            if (0L == this.getMediaStartTime()) {
               eCode = this.m_MediaHelper.playPlayList(this.m_SourceLocator.getPlayListId(), this.m_SourceLocator.getMarkId(), this.m_SourceLocator.getPlayItemId(), this.m_SourceLocator.getPrimaryVideoStreamNumber(), this.m_SourceLocator.getPrimaryAudioStreamNumber(), this.m_SourceLocator.getSecondaryVideoStreamNumber(), this.m_SourceLocator.getSecondaryAudioStreamNumber(), this.m_SourceLocator.getPGTextStreamNumber(), selTime);
            } else {
               eCode = this.m_MediaHelper.playPlayListAtTime(this.m_SourceLocator.getPlayListId(), this.m_SourceLocator.getPrimaryVideoStreamNumber(), this.m_SourceLocator.getPrimaryAudioStreamNumber(), this.m_SourceLocator.getSecondaryVideoStreamNumber(), this.m_SourceLocator.getSecondaryAudioStreamNumber(), this.m_SourceLocator.getPGTextStreamNumber(), this.getMediaStartTime(), selTime);
            }

            if (0 > eCode) {
               if (1 <= DEBUG_MODE) {
                  BDJTrace.error("Can't play the playlist!");
               }

               return false;
            } else {
               FAAManager.getInstance().setVideoPlayback(true);

               try {
                  this.m_SourceLocator = new BDJBDLocator("bd://" + "PLAYLIST" + ":" + StringUtil.toZeroPadString(this.m_SourceLocator.getPlayListId(), 5));
               } catch (InvalidLocatorException e) {
                  if (1 <= DEBUG_MODE) {
                     BDJTrace.printStack(e.getStackTrace());
                  }
               }

               return true;
            }
         }
      }
   }

   /**
    * While set, setRateImp returns the requested rate without calling the native side.
    */
   public void setIgnoreSetRate(boolean isIgnore) {
      this.m_IsIgnoreSetRate = isIgnore;
   }

   /**
    * Waits in 1 s slices for as long as the player manager reports a rate change in progress, and
    * re-checks after each wake-up. It returns true if stopping or an abort broke off the wait, and
    * false once the change finished.
    */
   protected boolean waitForRateChangeCompleted() {
      synchronized(this.m_Rate0Lock) {
         while(PlayerManager.getInstance().isRateChanging()) {
            if (!this.m_IsStopping && !this.m_AbortOperation) {
               try {
                  if (4 <= DEBUG_MODE) {
                     BDJTrace.info("Wait for setting rate 0");
                  }

                  this.m_Rate0Lock.wait(1000L);
               } catch (InterruptedException e) {
                  if (1 <= DEBUG_MODE) {
                     BDJTrace.printStack(e.getStackTrace());
                  }
               }
            } else {
               return true;
            }
         }

         return false;
      }
   }

   /**
    * Wakes every thread waiting in waitForRateChangeCompleted so it re-checks whether the rate
    * change is over.
    */
   protected void notifyRateChangeCompleted() {
      synchronized(this.m_Rate0Lock) {
         this.m_Rate0Lock.notifyAll();
      }
   }

   /**
    * Entering a still sets the still flag before the native call, and leaving one clears it only
    * after the call, so the flag covers the whole transition. For a started player the rate change
    * is announced and waited for; an aborted wait while entering a still cancels the request.
    */
   private void BDJStill(boolean stillMode) {
      if (stillMode) {
         this.m_MediaHelper.setStillState(true);
      }

      int errorCode = 0;
      boolean bStopped = false;
      if (this.isPlayerStarted()) {
         PlayerManager.getInstance().prepareRateChange();
         errorCode = this.m_MediaHelper.still(stillMode);
         if (0 == errorCode) {
            bStopped = this.waitForRateChangeCompleted();
         }

         if (bStopped && stillMode) {
            this.m_MediaHelper.cancelRateChangeRequest();
         }
      } else {
         errorCode = this.m_MediaHelper.still(stillMode);
      }

      if (!stillMode) {
         this.m_MediaHelper.setStillState(false);
      }

   }

   /**
    * Carries one request and its result between the caller, which blocks in waitCommandFinished,
    * and execute, which stores the *Imp result; getResult is synchronized to read it.
    */
   private class PlayListCommand extends BasicPlayer.BasicCommand {
      private Object m_Result = null;
      private Object[] m_oParam = new Object[0];

      public PlayListCommand(int type, Object[] param) {
         super(type, null);
         this.m_oParam = param;
      }

      /**
       * Boolean-returning *Imp methods are boxed into the result. An unknown type leaves the
       * result null.
       */
      public void execute() {
         boolean result;
         switch(this.m_Type) {
         case Command_SkipToTime:
            result = PlayListPlayer.this.skipToTimeImp((Integer)this.m_oParam[0], (Integer)this.m_oParam[1]);
            this.m_Result = new Boolean(result);
            break;
         case Command_SetSize:
            result = PlayListPlayer.this.setSizeImp((AWTVideoSize)this.m_oParam[0]);
            this.m_Result = new Boolean(result);
            break;
         case Command_SetVideoTransformation:
            result = PlayListPlayer.this.setVideoTransformationImp((VideoTransformation)this.m_oParam[0]);
            this.m_Result = new Boolean(result);
            break;
         case Command_GetSize:
            this.m_Result = PlayListPlayer.this.getSizeImp();
            break;
         case Command_GetVideoTransformation:
            this.m_Result = PlayListPlayer.this.getVideoTransformationImp();
         }

      }

      private synchronized Object getResult() {
         return this.m_Result;
      }
   }
}

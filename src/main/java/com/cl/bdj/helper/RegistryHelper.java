/*
 * Keeps process-wide graphics, logging and tracing settings in static fields that initRegistry
 * fills from integer registry values through CUtil.getRegistryInt, each with a fallback default;
 * the static getters then return them. Until initRegistry runs, the getters report the field
 * initializers, which can differ from the registry fallbacks: PaintingMaxFPS reads 60 before the
 * call and 80 after it when the key is absent. The per-component trace settings are read only when
 * debug-view or file output is on, and otherwise keep their prior values.
 */
package com.cl.bdj.helper;

import com.cyberlink.util.log.Level;
import com.cyberlink.util.log.NetLogger;

/**
 * All members are static, so every caller in the process sees the same settings.
 */
public final class RegistryHelper {

  /**
   * Raw registry integer with no range check: 100 after initRegistry when the key is absent, 0
   * before it.
   */
  public static int getLogThreshold() {
    return LogThreshold;
  }
  
  /**
   * Reads 100 both before and after initRegistry when the PaintingLatency key is absent, since the
   * initializer and the fallback agree.
   */
  public static int getPaintingLatency(){
    return PaintingLatency;
  }

  public static int getPaintingMaxFPS() {
    return PaintingMaxFPS;
  }
  
  /**
   * The three player trace modes stay ints so callers can compare levels: BDJTraceAll forces each
   * to 3, otherwise each is the raw per-player key, 0 by default.
   */
  public static int getTraceModeOfAudioPlayer() {
    return TraceAudioPlayer;
  }

  public static int getTraceModeOfPlayListPlayer() {
    return TracePlayListPlayer;
  }
  
  public static int getTraceModeOfVideoDripPlayer() {
    return TraceVideoDripPlayer;
  }
  
  /**
   * Each call reads every key again and overwrites earlier values, including one stored by
   * setWorkaroundFuturama.
   */
  public static void initRegistry() {
    //graphic
    PaintingMaxFPS = CUtil.getRegistryInt("PaintingMaxFPS", 80 /*FPS*/);
    // Only a stored value of exactly 1 turns a boolean on, so 2 or -1 leaves it false; the same 1
    // == test is used for every boolean read below.
    DisableBDJGraphic = 1 == CUtil.getRegistryInt("DisableBDJGraphic", 0);
    PaintingLatency = CUtil.getRegistryInt("PaintingLatency", 100 /* millisecond */);
    
    //log setting
    LogThreshold = CUtil.getRegistryInt("LogThreshold", 100);
    LOG_SHOWTIME = 1 == CUtil.getRegistryInt("LogShowTime", 0);
    LOG_FULL_CLASSNAME = 1 == CUtil.getRegistryInt("LogFullClassname", 0);
    Dump_Graphic_Command = CUtil.getRegistryInt("BDJTraceGraphicCommand", 0) == 1;
    
    // initRegistry does not assign either flag, so this gate depends on their values at call time;
    // when both are false, every field set inside the block keeps what it already held.
    if (RegistryHelper.isDebugViewOutput() || RegistryHelper.isFileOutput()) {
      isBDJTrace = CUtil.getRegistryInt("BDJTrace", 0) == 1;
      DebugLogEnabled = CUtil.getRegistryInt("BDJDebugLog", 0) == 1;
      // Read here but forced to true when BDJTraceAll is 1, so the all-trace switch overrides
      // BDJTraceKeyEvent.
      Trace_Key_Event = 1 == CUtil.getRegistryInt("BDJTraceKeyEvent", 0);
      
      Trace_All = 1 == CUtil.getRegistryInt("BDJTraceAll", 0);
      // BDJTraceAll ignores every individual trace key and turns all of them on, with the players
      // at level 3 and the network logger at Level.ALL.
      if( Trace_All ) {
        Dump_BDJ_Media_Command = 1;
        TracePlayListPlayer = 3;
        TraceAudioPlayer = 3;
        TraceVideoDripPlayer = 3;
        Dump_PlayList_Control = 1;
        Dump_Audio_Control = 1;
        Dump_VideoDrip_Control = 1;
        Dump_BDJ_Media_Event = true;
        // Dump_JALBEVIO is set only in this branch; the other path reads no key for it, so without
        // BDJTraceAll it keeps its earlier value.
        Dump_JALBEVIO = 1;
        Trace_Key_Event = true;
        Trace_AppManager = true;
        Trace_IxcRegistry = true;
        Trace_SecurityManager = true;
        Trace_VFSManager = true;
        Trace_FrameAccurateAnimation = true;
        ENABLE_EVENT_QUEUE_WATCH = true;
        MonitorFreeMemory = true;
        Trace_ServiceEvent = true;
        Trace_Listener = true;
        NetLogger.level = Level.ALL;
      } else {
        // The control dumps stay ints and their getters test != 0, so any nonzero value such as 2
        // enables them, unlike the booleans below that need exactly 1.
        Dump_BDJ_Media_Command = CUtil.getRegistryInt("BDJTraceMediaCommand", 0);
        TracePlayListPlayer = CUtil.getRegistryInt("BDJTracePlayList", 0);
        TraceAudioPlayer = CUtil.getRegistryInt("BDJTraceAudio", 0);
        TraceVideoDripPlayer = CUtil.getRegistryInt("BDJTraceVideoDrip", 0);
        Dump_PlayList_Control = CUtil.getRegistryInt("BDJTracePlayListControl", 0);
        Dump_Audio_Control = CUtil.getRegistryInt("BDJTraceAudioControl", 0);
        Dump_VideoDrip_Control = CUtil.getRegistryInt("BDJTraceVideoDripControl",0);
        Dump_BDJ_Media_Event = 1 == CUtil.getRegistryInt("BDJTraceMediaEvent", 0);
        Trace_AppManager = 1 == CUtil.getRegistryInt("BDJTraceAppManager", 0);
        Trace_IxcRegistry = 1 == CUtil.getRegistryInt("BDJTraceIxcRegistry", 0);
        Trace_SecurityManager = 1 == CUtil.getRegistryInt("BDJTraceSecurityManager", 0);
        Trace_VFSManager = 1 == CUtil.getRegistryInt("BDJTraceVFSManager", 0);
        Trace_FrameAccurateAnimation = 1 == CUtil.getRegistryInt("BDJTraceFAA", 0);
        ENABLE_EVENT_QUEUE_WATCH = 1 == CUtil.getRegistryInt("BDJTraceEventQueue", 0);
        MonitorFreeMemory = 1 == CUtil.getRegistryInt("BDJMonitorMemory", 0);
        Trace_ServiceEvent = 1 == CUtil.getRegistryInt("BDJTraceServiceEvent", 0);
        Trace_Listener = 1 == CUtil.getRegistryInt("BDJTraceListener", 0);
        // When BDJNetLoggerLevel is absent, Integer.MIN_VALUE is passed to Level.toLevel and its
        // result becomes the network logger's level.
        NetLogger.level = Level.toLevel((CUtil.getRegistryInt("BDJNetLoggerLevel", Integer.MIN_VALUE)));
      }//End Else
    }
    
    // Read outside the trace gate, so it is refreshed on every call; the fallback 1 makes it true
    // when the key is missing, although the field starts false.
    UseComboDec = CUtil.getRegistryInt("UseComboDec", 1) == 1;
    Workaround_Futurama = CUtil.getRegistryInt("WorkaroundFuturama", 0) == 1;
  }
  
  public static boolean isBDJTrace() {
    return isBDJTrace;
  }
  
  public static boolean isDebugGEM100() {
    return DEBUGGEM100;
  }
  
  public static boolean isDebugLogEnabled() {
    return DebugLogEnabled;
  }
  
  public static boolean isDebugViewOutput() {
    return isDebugViewOutput;
  }
  
  public static boolean isDisableBDJGraphic() {
    return DisableBDJGraphic;
  }
  
  /**
   * Returns the raw int despite the is prefix; it is 1 under BDJTraceAll.
   */
  public static int isDumpJALBEVIO() {
    return Dump_JALBEVIO;
  }
  
  /**
   * Any nonzero stored value counts as on.
   */
  public static boolean isDumpAudioControl() {
    return Dump_Audio_Control != 0;
  }

  /**
   * Raw int from BDJTraceMediaCommand, or 1 under BDJTraceAll.
   */
  public static int isDumpBDJMediaCommand() {
    return Dump_BDJ_Media_Command;
  }
  
  public static boolean isDumpBDJMediaEvent() {
    return Dump_BDJ_Media_Event;
  }

  /**
   * Backed by the BDJTraceFAA key.
   */
  public static boolean isDumpFAACommand() {
    return Trace_FrameAccurateAnimation;
  }
  
  public static boolean isDumpGraphicCommand() {
    return Dump_Graphic_Command;
  }

  public static boolean isDumpPlayListControl() {
    return Dump_PlayList_Control != 0;
  }
  
  public static boolean isDumpVideoDripControl() {
    return Dump_VideoDrip_Control != 0;
  }
  
  public static boolean isEnableEventQueueWatch() {
    return ENABLE_EVENT_QUEUE_WATCH;
  }
  
  public static boolean isFileOutput() {
    return isFileOutput;
  }
  
  public static boolean isIgnoreSecurity() {
    return Ignore_Security;
  }
  
  public static boolean isLogBDFeature() {
    return LogBDFeature;
  }
  
  public static boolean isLogFullClassname() {
    return LOG_FULL_CLASSNAME;
  }
  
  public static boolean isLogShowTime() {
    return LOG_SHOWTIME;
  }
  
  public static boolean isMonitorFreeMemory() {
    return MonitorFreeMemory;
  }

  public static boolean isTraceAppManager() {
    return Trace_AppManager;
  }
  
  public static boolean isTraceIxcRegistry() {
    return Trace_IxcRegistry;
  }

  public static boolean isTraceKeyEvent() {
    return Trace_Key_Event;
  }  
  
  public static boolean isTraceListener() {
    return Trace_Listener;
  }

  public static boolean isTraceSecurityManager() {
    return Trace_SecurityManager;
  }
  
  public static boolean isTraceServiceEvent() {
    return Trace_ServiceEvent;
  }

  public static boolean isTraceVFSManager() {
    return Trace_VFSManager;
  }
  
  public static boolean isUseComboDec() {
    return UseComboDec;
  }

  public static boolean isWorkaroundFuturama() {
    return Workaround_Futurama;
  }

  /**
   * Workaround_TLD is not read from the registry; only setWorkaroundTLD changes it.
   */
  public static boolean isWorkaroundTLD() {
    return Workaround_TLD;
  }

  /**
   * A later initRegistry call replaces this value with the WorkaroundFuturama registry setting.
   */
  public static void setWorkaroundFuturama(boolean workaroundFuturama) {
    Workaround_Futurama = workaroundFuturama;
  }

  public static void setWorkaroundTLD(boolean workaroundTLD) {
    Workaround_TLD = workaroundTLD;
  }

  private static boolean DEBUGGEM100 = false;
  private static boolean DisableBDJGraphic = false;
  private static int LogThreshold = 0;
  private static boolean LOG_SHOWTIME = false;
  private static boolean LOG_FULL_CLASSNAME = false;
  private static boolean isDebugViewOutput = false;
  private static boolean isFileOutput = false;
  private static boolean MonitorFreeMemory = false;
  
  private static boolean isBDJTrace = false;
  private static boolean Dump_Graphic_Command = false;
  private static boolean DebugLogEnabled = false;
  private static boolean Trace_Key_Event = false;
  private static boolean Trace_AppManager = false;
  private static boolean Trace_IxcRegistry = false;
  private static boolean Trace_SecurityManager = false;
  private static boolean Trace_VFSManager = false;
  private static boolean Trace_ServiceEvent = false;
  private static boolean Trace_Listener = false;
  private static int Dump_BDJ_Media_Command = 0;
  private static int TracePlayListPlayer = 0;
  private static int TraceAudioPlayer = 0;
  private static int TraceVideoDripPlayer = 0;
  private static boolean  Dump_BDJ_Media_Event = false;  
  private static int Dump_PlayList_Control = 0;
  private static int Dump_Audio_Control = 0;
  private static int Dump_VideoDrip_Control = 0;
  private static int Dump_JALBEVIO = 0;
  private static int PaintingLatency = 100;
  /**
   * This initializer of 60 differs from the fallback of 80 that initRegistry uses.
   */
  private static int PaintingMaxFPS = 60;
  private static boolean Trace_FrameAccurateAnimation = false;
  private static boolean ENABLE_EVENT_QUEUE_WATCH = false;
  private static boolean LogBDFeature = false;
  private static boolean Workaround_TLD = false;
  private static boolean Workaround_Futurama = false;
  private static boolean Trace_All = false;
  private static boolean UseComboDec = false;

  private static boolean Ignore_Security = false;
  
  
}

package com.cl.bdj.media;

/**
 * AudioPlayer compares event ids received from the core directly against these values, so they
 * must keep their numbers.
 */
public interface BDJInsideDef {

	float BDJ_MEDIARATE_NORMALSPEED = 1.0F;

    /** BDJ MediaEvent Type - Invalid event. */
    int BDJ_MEDIA_EVENT_INVALID = 0;
    /** BDJ MediaEvent Type - End of media. */
    int BDJ_MEDIA_EVENT_ENDOFMEDIA = 1;
    /** BDJ MediaEvent Type - Skip to the indicated mark. */
    int BDJ_MEDIA_EVENT_SKIP_MARK = 2;
    /** BDJ MediaEvent Type - Skip to the indicated PlayItem. */
    int BDJ_MEDIA_EVENT_SKIP_PALYITEM = 3;
    /** BDJ MediaEvent Type - UO status. */
    int BDJ_MEDIA_EVENT_UOMASK = 4;
    /** BDJ MediaEvent Type - UO table change. */
    int BDJ_MEDIA_EVENT_UOMASKTABLECHANGE = 5;
    /** BDJ MediaEvent Type - Play PlayList. */
    int BDJ_MEDIA_EVENT_PLAYPLAYLIST = 6;
    /** BDJ MediaEvent Type - Stop. */
    int BDJ_MEDIA_EVENT_STOP = 7;
    /** BDJ MediaEvent Type - Pause. */
    int BDJ_MEDIA_EVENT_PAUSE = 8;
    /** BDJ MediaEvent Type - Still. */
    int BDJ_MEDIA_EVENT_STILL = 9;
    /** BDJ MediaEvent Type - Angle change. */
    int BDJ_MEDIA_EVENT_ANGLECHANGE = 10;
    /** BDJ MediaEvent Type - Primary audio change. */
    int BDJ_MEDIA_EVENT_PRIMARYAUDIOCHANGE = 11;
    /** BDJ MediaEvent Type - Secondary audio change. */
    int BDJ_MEDIA_EVENT_SECONDARYAUDIOCHANGE = 12;
    /** BDJ MediaEvent Type - Subtitle Selection. */
    int BDJ_MEDIA_EVENT_SUBTITLE_SELECTION = 13;
    /** BDJ MediaEvent Type - Subtitle State change. */
    int BDJ_MEDIA_EVENT_SUBTITLE_STATE_CHANGE = 14;
    /** BDJ MediaEvent Type - User style change. */
    int BDJ_MEDIA_EVENT_USERSTYLECHANGE = 15;
    /** BDJ MediaEvent Type - media position change. */
    int BDJ_MEDIA_EVENT_MEDIAPOSITIONCHANGE = 16;
    /** BDJ MediaEvent Type - media time notify. */
    int BDJ_MEDIA_EVENT_MEDIATIMENOTIFY = 17;
    /** BDJ MediaEvent Type - resource withdrawn. */
    int BDJ_MEDIA_EVENT_RESOURCEWITHDRAWN = 18;
    /** BDJ MediaEvent Type - IM resource unavailiable. */
    int BDJ_MEDIA_EVENT_RESOURUNAVAILABLE = 19;
    /** BDJ MediaEvent Type - IM resource end of media. */
    int BDJ_MEDIA_EVENT_IM_ENDOFMEDIA = 20;
    /** BDJ MediaEvent Type - Mark change. */
    int BDJ_MEDIA_EVENT_MARKCHANGE_REGULAR = 22;
    /** BDJ MediaEvent Type - PlayItem change. */
    int BDJ_MEDIA_EVENT_PALYITEMCHANGE_REGULAR = 23;
    /** BDJ MediaEvent Type - Playback change. */
    int BDJ_MEDIA_EVENT_PLAYBACK_CHANGE = 24;
    /** BDJ MediaEvent Type - Rate change. */
    int BDJ_MEDIA_EVENT_RATECHANGE = 25;
    /** BDJ MediaEvent Type - Clip disable. */
    int BDJ_MEDIA_EVENT_CLIPDISABLE = 27;
        
    /** BDJ MediaEvent Type - Data starved. */
    int BDJ_MEDIA_EVENT_DATASTARVED = 26;
    int BDJ_MEDIA_EVENT_STREAM_INITIALIZED = 28;
    int BDJ_MEDIA_EVENT_SECONDARYVIDEOCHANGE = 29;
    int BDJ_MEDIA_EVENT_REACHAUTOSTOPTIME = 30;
    int BDJ_MEDIA_EVENT_DSMCC_MARKCHANGE = 30;
    int BDJ_MEDIA_EVENT_RESOURCERETURN = 31;
    int BDJ_MEDIA_EVENT_ALIGNEDST_CHANGE = 32;
    int BDJ_MEDIA_EVENT_OFFSETSEQUENCE_CHANGE = 33;  
    int BDJ_MEDIA_EVENT_CODECCHANGED =  40;  
    int BDJ_MEDIA_EVENT_RATE0_COMPLETED =  41;  
    int BDJ_MEDIA_EVENT_SECONDARYVIDEOSELECTION = 42;
    
    /**
     * Interface fields are implicitly public static final, so the static modifier here adds
     * nothing.
     */
    static int BDJ_PLAYERTYPE_NONE = 0;
    static int BDJ_PLAYERTYPE_PLAYLIST = 1;
    static int BDJ_PLAYERTYPE_AUDIOCLIP = 2;
    static int BDJ_PLAYERTYPE_VIDEODRIP = 3;

	/**
	 * One second in nanoseconds: 1E9 is a double, and the cast gives exactly 1,000,000,000.
	 */
	static long BDJ_TIMEUNIT_NANOSECOND= (long)1E9;    

	int BDJ_SUBTITTYPE_NONE = 0;
	int BDJ_SUBTITTYPE_PG = 1;
	int BDJ_SUBTITTYPE_TEXT = 2;

	int SUBTITLESTREAM_NOTSELECTED = 0x0fff;
	
	// unsigned 8-bit(ip_stream_number)
	int AUDIOSTREAM_NOTSELECTED = 0xff;

	int BDJ_STREAMTYPE_AUDIO = 1;
	int BDJ_STREAMTYPE_SECONDARYAUDIO = 2;
	int BDJ_STREAMTYPE_SUBTITLE = 3;	
	 
	/**
	 * These are the states from getInteractiveAudioPBState. AudioPlayer separately treats 0xffffff
	 * as a failed query.
	 */
	int BDROM_IAPBS_STOP = 0;  /* Stop */
	int BDROM_IAPBS_PLAY  = 1;/* Play */
	int BDROM_IAPBS_PAUSE = 2;/* Pause */  

	int BDROM_SM_UNKNOWN = 0xff;
	int BDROM_SM_NOT_STILL = 0;
	int BDROM_SM_STILL_FOR_FINITE_DURATION = 1;
	int BDROM_SM_STILL_FOR_INFINITE_DURATION = 2;
	int BDROM_SM_RESERVED = 3;
	
	int BDJ_AUDIOTYPE_PRIMARY = 0;
	int BDJ_AUDIOTYPE_SECONDARY = 1;
	int BDJ_AUDIOTYPE_INTERACTIVE = 2;
	int BDJ_AUDIOTYPE_OVERALL = 3;
        
	/**
	 * AudioPlayer.setSourceImp matches locators ending in this string and then skips the duration
	 * check, since no data is loaded.
	 */
	String AUDIO_SOURCE_SETTING = "AUDIO_SOURCE_SETTING";
	
	String AUDIO_SOURCE_BDJAR = "AUDIO_SOURCE_BDJAR"; 
	
	String AUDIO_SOURCE_SOUNDID = "AUDIO_SOURCE_SOUNDID";
    
    // AUDIOSTREAM_NOTSELECTED(0xff) is selectable
    int NO_SELECTED_SEC_AUDIO_STREAM = 0xfe;
    
	/**
	 * This has the same value as the 0xff that AudioPlayer.stopImp checks to detect an unassigned
	 * resource.
	 */
	int BDJ_RESOURCE_INVALID = 0xFF;  
  
	int BDLOCATEOR_NOTLOCATED = -1;

	String BDJ_PROTOCOL_FILE = "file:";
    
    /**
     * A sound id of -1 means none, and AudioPlayer then skips sound-id playback.
     */
    int BDJ_SOUNDID_INVALID = -1;

    /**
     * This constant is null, so calling equals on it throws NullPointerException; compare with it
     * only in a null-safe way.
     */
    String BDLOCATEOR_CURRENTDISCID = null;
}

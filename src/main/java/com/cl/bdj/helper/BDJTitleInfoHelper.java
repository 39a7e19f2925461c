/*
 * Gives Java code static, read-mostly access to disc, title, playlist, language and playback data
 * held by native code, plus a few native commands such as title selection and stopping playback.
 * Nearly every public method uses the same pattern: it reads the native context id from
 * MainXletContext, enters a block synchronized on MainXletContext.getNativeLock(), calls the
 * matching private native method with the id as the first argument, optionally traces the result,
 * and returns it. A few methods do extra work in Java: the disc-id methods can zero-pad the id to
 * 32 characters, and the component-length method wraps the native HashMap in an STNComponentTable.
 */
package com.cl.bdj.helper;

import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.titleinfo.STNComponentTable;
import com.cl.bdj.util.BDJTrace;
import com.cl.bdj.util.StringUtil;

import java.util.HashMap;

/**
 * Final, with a private constructor and only static members, so the class serves as a namespace
 * for these wrappers and is never instantiated.
 */
public final class BDJTitleInfoHelper {
	

	/**
	 * FrameRate: reserved
	 */
    public static final int BDROM_FR_RESERVED = 0;
    
    /**
     * FrameRate: 23.976
     */
    public static final int BDROM_FR_23 = 1;
    
	/**
	 * FrameRate: 24
	 */	
    public static final int BDROM_FR_24 = 2;
    
	/**
	 * FrameRate: 25
	 */	
    public static final int BDROM_FR_25 = 3;
    
	/**
	 * FrameRate: 29.97
	 */	
    public static final int BDROM_FR_29 = 4;
    
	/**
	 * FrameRate:50
	 */	
    public static final int BDROM_FR_50 = 6;
    
	/**
	 * FrameRate: 59.94
	 */	
    public static final int BDROM_FR_59 = 7;
    
    /**
     * FrameRate: invalid
     */
    public static final int BDROM_FR_INVALID = 0x8fff;
	
	
	/**
	 * When true, each wrapper logs its result through BDJTrace; it is neither final nor assigned
	 * anywhere shown, so tracing stays off unless the initializer is changed.
	 */
	private static boolean DEBUG = false;
	
	/**
	 * Private so no instances can be created; every entry point is static.
	 */
	private BDJTitleInfoHelper( ) {
		
	}
	/***************************************************************************
	 * public method
	 ***************************************************************************/
	public static boolean checkDataCorrectness( ) {
		// The context id is read before the lock is taken and then passed to the native call as
		// its identifying first argument.
		long nativeContextID = MainXletContext.getNativeContextID();
		boolean result;
		// Every wrapper here synchronizes on the object returned by getNativeLock, so native calls
		// made from this class on that same object run one at a time.
		synchronized( MainXletContext.getNativeLock() ) {
			result = pCheckDataCorrectness( nativeContextID );
			// The trace runs while the lock is still held, so the logged value is the one just
			// returned by this native call.
			if( DEBUG ) {
				BDJTrace.info( "return " + result + " ___" );
			}
		}
		return result;
	}

	/**
	 * Forwards param and param2 in order; the native declaration names them playListNumber and
	 * mode.
	 */
	public static boolean checkPlayListAccessible( int param, int param2 ) {
		long nativeContextID = MainXletContext.getNativeContextID();
		boolean result;
		synchronized( MainXletContext.getNativeLock() ) {
			result = pCheckPlayListAccessible( nativeContextID, param, param2 );
			if( DEBUG ) {
				BDJTrace.info( "return " + result + " ___" );
			}
		}
		return result;
	}

	/**
	 * Arguments map in order to bdRegionCode, languageCode, contentProfile and
	 * propertyLanguageCode in the native declaration, and the array reference is handed to native
	 * code as is.
	 */
	public static int checkRetrieveElement( int param, String param2, int param3, String[] param4 ) {
		long nativeContextID = MainXletContext.getNativeContextID();
		int result;
		synchronized( MainXletContext.getNativeLock() ) {
			result = pCheckRetrieveElement( nativeContextID, param, param2, param3, param4 );
			if( DEBUG ) {
				BDJTrace.info( "return " + result + " ___" );
			}
		}
		return result;
	}

	/**
	 * Calls pGetAccessiblePlaylists, whose parameter is named titleNumber;
	 * getTableOfAccessiblePlayLists takes the same kind of argument but calls a different native
	 * method.
	 */
	public static String[] getAccessiblePlayLists( int param ) {
		long nativeContextID = MainXletContext.getNativeContextID();
		String[] result;
		synchronized( MainXletContext.getNativeLock() ) {
			result = pGetAccessiblePlaylists( nativeContextID, param );
			if( DEBUG ) {
				BDJTrace.info( "return " + result + " ___" );
			}
		}
		return result;
	}

	/**
	 * Returns the native string unchanged; no Java-side formatting or validation is applied.
	 */
	public static String getCountryFromC( ) {
		long nativeContextID = MainXletContext.getNativeContextID();
		String result;
		synchronized( MainXletContext.getNativeLock() ) {
			result = pGetCountryFromC( nativeContextID );
			if( DEBUG ) {
				BDJTrace.info( "return " + result + " ___" );
			}
		}
		return result;
	}

	/**
	 * Gets the id through getCurrentDiscIdFromC, which takes and releases the lock itself, so the
	 * padding step and this trace run outside the lock; the result matches getDiscID(true) apart
	 * from the extra trace.
	 */
	public static String getCurrent32LengthDiscIDFromC( ) {
		String result = getCurrentDiscIdFromC( );
		// fill 0
		result = StringUtil.toZeroPadString( result, 32 );
		if( DEBUG ) {
			BDJTrace.info( "return " + result + " ___" );
		}
		return result;
	}

	/**
	 * Returns the disc id exactly as native code gives it; both padding variants build on this
	 * method.
	 */
	public static String getCurrentDiscIdFromC( ) {
		long nativeContextID = MainXletContext.getNativeContextID();
		String result;
		synchronized( MainXletContext.getNativeLock() ) {
			result = pGetCurrentDiscIdFromC( nativeContextID );
			if( DEBUG ) {
				BDJTrace.info( "return " + result + " ___" );
			}
		}
		return result;
	}

	/**
	 * The int comes straight from native code with no range check here.
	 */
	public static int getCurrentTitleNumberFromC( ) {
		long nativeContextID = MainXletContext.getNativeContextID();
		int result;
		synchronized( MainXletContext.getNativeLock() ) {
			result = pGetCurrentTitleNumberFromC( nativeContextID );
			if( DEBUG ) {
				BDJTrace.info( "return " + result + " ___" );
			}
		}
		return result;
	}

	/**
	 * The native declaration names the argument serviceId.
	 */
	public static String getDefaultPlayListOfService( int param ) {
		long nativeContextID = MainXletContext.getNativeContextID();
		String result;
		synchronized( MainXletContext.getNativeLock() ) {
			result = pGetDefaultPlayListOfService( nativeContextID, param );
			if( DEBUG ) {
				BDJTrace.info( "return " + result + " ___" );
			}
		}
		return result;
	}
	/**
	 * With needFill false the raw native id is returned; with true it is passed through
	 * StringUtil.toZeroPadString with length 32, as in getCurrent32LengthDiscIDFromC but without
	 * its trace.
	 */
	public static String getDiscID( boolean needFill ) {
		String discID = getCurrentDiscIdFromC( );
		if(needFill){
			discID = StringUtil.toZeroPadString( discID, 32 );
		}
		return discID;
	}
	/**
	 * The native map is wrapped in STNComponentTable while the lock is still held, so the
	 * conversion finishes before another thread can start a native call; param and param2 map to
	 * frameRate and playItemNum.
	 */
	public static STNComponentTable getEachComponentLengthFromC( int param, String param2 ) {
		long nativeContextID = MainXletContext.getNativeContextID();
		STNComponentTable table=null;
		synchronized( MainXletContext.getNativeLock() ) {
			// Raw HashMap type, as declared by the native method; its key and value types are not
			// fixed on the Java side.
			HashMap tmp = pGetEachComponentLengthFromC( nativeContextID, param, param2 );
			if( DEBUG ) {
				BDJTrace.info( "return " + tmp + " ___" + tmp );
			}
			// table starts as null but is assigned here on every path that returns normally.
			table = new STNComponentTable(tmp);
		}
		return table;
	}

	/**
	 * Returns the native int unchanged.
	 */
	public static int getHRESULTValue( ) {
		long nativeContextID = MainXletContext.getNativeContextID();
		int result;
		synchronized( MainXletContext.getNativeLock() ) {
			result = pGetHRESULTValue( nativeContextID );
			if( DEBUG ) {
				BDJTrace.info( "return " + result + " ___" );
			}
		}
		return result;
	}

	/**
	 * Arguments map in order to streamType, playItemId, stream and outputPlayerGlobel in the
	 * native declaration.
	 */
	public static String getLanguageFromC( String param, int param2, int param3, int param4 ) {
		long nativeContextID = MainXletContext.getNativeContextID();
		String result;
		synchronized( MainXletContext.getNativeLock() ) {
			result = pGetLanguageFromC( nativeContextID, param, param2, param3, param4 );
			if( DEBUG ) {
				BDJTrace.info( "return " + result + " ___" );
			}
		}
		return result;
	}

	/**
	 * The int argument is passed as streamType; setMostFavourLanguageToC is the matching setter.
	 */
	public static String getMostFavourLanguageFromC( int param ) {
		long nativeContextID = MainXletContext.getNativeContextID();
		String result;
		synchronized( MainXletContext.getNativeLock() ) {
			result = pGetMostFavourLanguageFromC( nativeContextID, param );
			if( DEBUG ) {
				BDJTrace.info( "return " + result + " ___" );
			}
		}
		return result;
	}

	/**
	 * Returns the native parental level unchanged.
	 */
	public static int getParentalLevelFromC( ) {
		long nativeContextID = MainXletContext.getNativeContextID();
		int result;
		synchronized( MainXletContext.getNativeLock() ) {
			result = pGetParentalLevelFromC( nativeContextID );
			if( DEBUG ) {
				BDJTrace.info( "return " + result + " ___" );
			}
		}
		return result;
	}

	/**
	 * The string argument is passed to native code as playItemNum.
	 */
	public static int getPlayItemsLengthFromC( String param ) {
		long nativeContextID = MainXletContext.getNativeContextID();
		int result;
		synchronized( MainXletContext.getNativeLock() ) {
			result = pGetPlayItemsLengthFromC( nativeContextID, param );
			if( DEBUG ) {
				BDJTrace.info( "return " + result + " ___" );
			}
		}
		return result;
	}

	/**
	 * Returns the native int as is; nothing here maps it to or checks it against the BDROM_FR_*
	 * constants.
	 */
	public static int getPrimaryVideoFrameRate( ) {
		long nativeContextID = MainXletContext.getNativeContextID();
		int result;
		synchronized( MainXletContext.getNativeLock() ) {
			result = pGetPrimaryVideoFrameRate( nativeContextID );
			if( DEBUG ) {
				BDJTrace.info( "return " + result + " ___" );
			}
		}
		return result;
	}

	/**
	 * The argument is passed to native code as type.
	 */
	public static int getServiceTypeFromC( int param ) {
		long nativeContextID = MainXletContext.getNativeContextID();
		int result;
		synchronized( MainXletContext.getNativeLock() ) {
			result = pGetServiceTypeFromC( nativeContextID, param );
			if( DEBUG ) {
				BDJTrace.info( "return " + result + " ___" );
			}
		}
		return result;
	}

	/**
	 * The parameter order differs from getLanguageFromC: here param2 maps to streamValue, param3
	 * to outputPlayerGlobal and param4 to stream, so keep callers aligned with this order.
	 */
	public static int getStreamTypeFormC( String param, int param2, int param3, int param4 ) {
		long nativeContextID = MainXletContext.getNativeContextID();
		int result;
		synchronized( MainXletContext.getNativeLock() ) {
			result = pGetStreamTypeFormC( nativeContextID, param, param2, param3, param4 );
			if( DEBUG ) {
				BDJTrace.info( "return " + result + " ___" );
			}
		}
		return result;
	}

	/**
	 * Arguments map to subPathLabel, playItemIndex, clipIndex and outputPlayerGlobel in that
	 * order.
	 */
	public static int getSubPathIdFromC( String param, int param2, int param3, int param4 ) {
		long nativeContextID = MainXletContext.getNativeContextID();
		int result;
		synchronized( MainXletContext.getNativeLock() ) {
			result = pGetSubPathIdFromC( nativeContextID, param, param2, param3, param4 );
			if( DEBUG ) {
				BDJTrace.info( "return " + result + " ___" );
			}
		}
		return result;
	}

	/**
	 * Calls pGetTableOfAccessiblePlayLists with a title number; the array comes back unchanged.
	 */
	public static String[] getTableOfAccessiblePlayLists( int param ) {
		long nativeContextID = MainXletContext.getNativeContextID();
		String[] result;
		synchronized( MainXletContext.getNativeLock() ) {
			result = pGetTableOfAccessiblePlayLists( nativeContextID, param );
			if( DEBUG ) {
				BDJTrace.info( "return " + result + " ___" );
			}
		}
		return result;
	}

	/**
	 * Returns the native title count unchanged.
	 */
	public static int getTitleCountFromC( ) {
		long nativeContextID = MainXletContext.getNativeContextID();
		int result;
		synchronized( MainXletContext.getNativeLock() ) {
			result = pGetTitleCountFromC( nativeContextID );
			if( DEBUG ) {
				BDJTrace.info( "return " + result + " ___" );
			}
		}
		return result;
	}

	/**
	 * The string is passed as timeStampModeValue, and the native time string is returned without
	 * parsing.
	 */
	public static String getUpdateTimeFromC( String param ) {
		long nativeContextID = MainXletContext.getNativeContextID();
		String result;
		synchronized( MainXletContext.getNativeLock() ) {
			result = pGetUpdateTimeFromC( nativeContextID, param );
			if( DEBUG ) {
				BDJTrace.info( "return " + result + " ___" );
			}
		}
		return result;
	}

	/**
	 * The native declaration names the argument playItemId, although the method name refers to
	 * playlists.
	 */
	public static boolean hasAutoStartPlayList( int param ) {
		long nativeContextID = MainXletContext.getNativeContextID();
		boolean result;
		synchronized( MainXletContext.getNativeLock() ) {
			result = pHasAutoStartPlayList( nativeContextID, param );
			if( DEBUG ) {
				BDJTrace.info( "return " + result + " ___" );
			}
		}
		return result;
	}

	/**
	 * Calls pIsBDJTitle with the title number and returns its boolean.
	 */
	public static boolean isBDJTitle( int param ) {
		long nativeContextID = MainXletContext.getNativeContextID();
		boolean result;
		synchronized( MainXletContext.getNativeLock() ) {
			result = pIsBDJTitle( nativeContextID, param );
			if( DEBUG ) {
				BDJTrace.info( "return " + result + " ___" );
			}
		}
		return result;
	}

	/**
	 * Takes only the context id; the answer depends entirely on native state.
	 */
	public static boolean isResumeStateAvailable( ) {
		long nativeContextID = MainXletContext.getNativeContextID();
		boolean result;
		synchronized( MainXletContext.getNativeLock() ) {
			result = pIsResumeStateAvailable( nativeContextID );
			if( DEBUG ) {
				BDJTrace.info( "return " + result + " ___" );
			}
		}
		return result;
	}

	/**
	 * isTitleExist and isValidTitleNumber each call their own native method with the same kind of
	 * argument, so their answers come from separate native checks.
	 */
	public static boolean isTitleExist( int param ) {
		long nativeContextID = MainXletContext.getNativeContextID();
		boolean result;
		synchronized( MainXletContext.getNativeLock() ) {
			result = pIsTitleExist( nativeContextID, param );
			if( DEBUG ) {
				BDJTrace.info( "return " + result + " ___" );
			}
		}
		return result;
	}

	public static boolean isValidTitleNumber( int param ) {
		long nativeContextID = MainXletContext.getNativeContextID();
		boolean result;
		synchronized( MainXletContext.getNativeLock() ) {
			result = pIsValidTitleNumber( nativeContextID, param );
			if( DEBUG ) {
				BDJTrace.info( "return " + result + " ___" );
			}
		}
		return result;
	}

	/**
	 * The trace runs before the lock is taken, and nothing is returned, so callers cannot tell
	 * whether the notification succeeded.
	 */
	public static void notifyInvalidOnlineCertificate( ) {
		if( DEBUG ) {
			BDJTrace.info( "start ===" );
		}
		long nativeContextID = MainXletContext.getNativeContextID();
		synchronized( MainXletContext.getNativeLock() ) {
			pNotifyInvalidOnlineCertificate( nativeContextID );
		}
	}

	/**
	 * Passes the argument as playItemId, not as a title number.
	 */
	public static String retrieveTitleDetails( int param ) {
		long nativeContextID = MainXletContext.getNativeContextID();
		String result;
		synchronized( MainXletContext.getNativeLock() ) {
			result = pRetrieveTitleDetails( nativeContextID, param );
			if( DEBUG ) {
				BDJTrace.info( "return " + result + " ___" );
			}
		}
		return result;
	}

	/**
	 * param2 is forwarded as the native bool argument together with the title number; the int
	 * status is returned unchanged.
	 */
	public static int sentSelectTitle( int param, boolean param2 ) {
		long nativeContextID = MainXletContext.getNativeContextID();
		int result;
		synchronized( MainXletContext.getNativeLock() ) {
			result = pSentSelectTitle( nativeContextID, param, param2 );
			if( DEBUG ) {
				BDJTrace.info( "return " + result + " ___" );
			}
		}
		return result;
	}

	/**
	 * The byte array and count are handed to native code as given; no length check against count
	 * is made here.
	 */
	public static int setMostFavourLanguageToC( byte[] param, int param2 ) {
		long nativeContextID = MainXletContext.getNativeContextID();
		int result;
		synchronized( MainXletContext.getNativeLock() ) {
			result = pSetMostFavourLanguageToC( nativeContextID, param, param2 );
			if( DEBUG ) {
				BDJTrace.info( "return " + result + " ___" );
			}
		}
		return result;
	}

	/**
	 * Returns the native status code unchanged.
	 */
	public static int stopTitleOfPDVD( ) {
		long nativeContextID = MainXletContext.getNativeContextID();
		int result;
		synchronized( MainXletContext.getNativeLock() ) {
			result = pStopTitleOfPDVD( nativeContextID );
			if( DEBUG ) {
				BDJTrace.info( "return " + result + " ___" );
			}
		}
		return result;
	}

	/**
	 * Same pattern as the other wrappers, but the trace prints the result in hex, for example 255
	 * logs "ff" and -1 logs "ffffffff".
	 */
	public static int stopPlayBack(){
		long contextId = MainXletContext.getNativeContextID();
		int result;
		synchronized( MainXletContext.getNativeLock() ) {
			result = pStopPlayBack( contextId );
            if( DEBUG ){
            	BDJTrace.info("Result = " + Integer.toHexString( result ));
            }
		}
		return result;
		
	}

	/***************************************************************************
	 * private method
	 ***************************************************************************/
	private native static boolean pCheckDataCorrectness( long contextID );

	/**
	 * These natives are private, so code outside this class reaches them only through the wrappers
	 * above, and each wrapper calls its native inside the native-lock block.
	 */
	private native static boolean pCheckPlayListAccessible( long contextID, int playListNumber, int mode );

	private native static int pCheckRetrieveElement( long contextID, int bdRegionCode, String languageCode, int contentProfile, String[] propertyLanguageCode );

	private native static String[] pGetAccessiblePlaylists( long contextID, int titleNumber );

	private native static String pGetCountryFromC( long contextID );

	private native static String pGetCurrentDiscIdFromC( long contextID );

	private native static int pGetCurrentTitleNumberFromC( long contextID );

	private native static String pGetDefaultPlayListOfService( long contextID, int serviceId );

	/**
	 * Declared with the raw HashMap type; STNComponentTable is what turns it into typed component
	 * data for callers.
	 */
	private native static HashMap pGetEachComponentLengthFromC( long contextID, int frameRate, String playItemNum );

	private native static int pGetHRESULTValue( long contextID );

	private native static String pGetLanguageFromC( long contextID, String streamType, int playItemId, int stream, int outputPlayerGlobel );

	private native static String pGetMostFavourLanguageFromC( long contextID, int streamType );

	private native static int pGetParentalLevelFromC( long contextID );

	private native static int pGetPlayItemsLengthFromC( long contextID, String playItemNum );

	private native static int pGetPrimaryVideoFrameRate( long contextID );

	private native static int pGetServiceTypeFromC( long contextID, int type );

	private native static int pGetStreamTypeFormC( long contextID, String playItemNum, int streamValue, int outputPlayerGlobal, int stream );

	private native static int pGetSubPathIdFromC( long contextID, String subPathLabel, int playItemIndex, int clipIndex, int outputPlayerGlobel );

	private native static String[] pGetTableOfAccessiblePlayLists( long contextID, int titleNumber );

	private native static int pGetTitleCountFromC( long contextID );

	private native static String pGetUpdateTimeFromC( long contextID, String timeStampModeValue );

	private native static boolean pHasAutoStartPlayList( long contextID, int playItemId );

	private native static boolean pIsBDJTitle( long contextID, int titleNumber );

	private native static boolean pIsResumeStateAvailable( long contextID );

	private native static boolean pIsTitleExist( long contextID, int titleNumber );

	private native static boolean pIsValidTitleNumber( long contextID, int titleNumber );

	private native static void pNotifyInvalidOnlineCertificate( long contextID );

	private native static String pRetrieveTitleDetails( long contextID, int playItemId );

	private native static int pSentSelectTitle( long contextID, int titleNumber, boolean bool );

	private native static int pSetMostFavourLanguageToC( long contextID, byte[] param, int count );

	private native static int pStopTitleOfPDVD( long contextID );

	private native static int pStopPlayBack( long contextID );
}

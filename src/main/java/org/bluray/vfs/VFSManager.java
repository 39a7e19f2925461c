package org.bluray.vfs;

import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.helper.BDJTitleInfoHelper;
import com.cl.bdj.helper.BDJVFSHelper;
import com.cl.bdj.helper.CUtil;
import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.security.BDJSecurityManager;
import com.cl.bdj.security.BDJSecurityUtil;
import com.cl.bdj.util.BDJTrace;
import com.cl.bdj.util.StringUtil;

import java.io.File;

/**
 * The class "VFSManager" allows an application to enable/disable clips, query the VFS state
 * and request a binding unit update.
 */
public class VFSManager {	
	
	// debug usage
	private static final boolean 				DEBUG						= RegistryHelper.isTraceVFSManager(); 
	
	/**
	 * Fixed file names under BUDA/(org)/(disc_id)/ that requestUpdating compares against, to
	 * detect a request for the binding unit that is already in place.
	 */
	private static final String					BUMF_FILE_NAME				= "bumf.xml";
	private static final String					BUSF_FILE_NAME				= "bumf.sf";
	
	private			     BDJVFSHelper 			m_vfsHelper					= null;
	
	// storage root 3 is the binding unit data area
	private	 	   	     static final String		BUDARoot					= BDJVFSHelper.getInstance().getStorageRoot(3);
	
	// Singleton
	private static VFSManager						s_instance					= null;
	private static Object							InstanceLock				= new Object();
	
	// VFSManager states
	public static final int 						STABLE						= 1;
	public static final int							PREPARING					= 2;
	public static final int							PREPARED					= 3;
	public static final int							UPDATING					= 4;

	
	/**
	 * VFSPermission is checked before the singleton is touched, so a denied caller gets the
	 * SecurityException and no instance is created. Creation is guarded by InstanceLock, and every
	 * caller shares one instance.
	 */
	public static VFSManager getInstance() throws SecurityException, java.lang.UnsupportedOperationException
	{		
		// Permission check			
        VFSPermission vfsPerm = new VFSPermission("VFSPermission");
		
		try
		{
			BDJSecurityManager.getInstance().checkPermission(vfsPerm);			
		}
		catch(SecurityException se)
		{
			throw se;
	    }
		
		// Create singleton VFSManager
		synchronized(InstanceLock)
		{
			if (null == s_instance)
					s_instance = new VFSManager();		
		}		
		
		return s_instance;
	}

	protected VFSManager()
	{	    
		 m_vfsHelper = BDJVFSHelper.getInstance();		 
	}
	
	/**
	 * Marks the given clip file as disabled.
	 * @param url		The path of the clip that will be disabled.
	 * @return True if the clip is marked as disabled, false otherwise.
	 */	
	public boolean disableClip(String url)
	{
		url = StringUtil.makePathPretty(url);			
		String targetClipName = BDJSecurityUtil.translateToCredentialPath(url);			
		boolean bResult = m_vfsHelper.setClipState(targetClipName, false);
		
		if(DEBUG)
		{			
			BDJTrace.info("File("+targetClipName+"), result = " + bResult);	
		}		
		
		return bResult;
	}

	/**
	 * Marks the given clip file as enabled.
	 * @param url		The path of the clip that will be enabled.
	 * @return True if the clip is marked as enabled, false otherwise.
	 */
	public boolean enableClip(String url)
	{
		url = StringUtil.makePathPretty(url);		
		String targetClipName = BDJSecurityUtil.translateToCredentialPath(url);			
		boolean bResult = m_vfsHelper.setClipState(targetClipName,true);
		
		if(DEBUG)
		{			
			BDJTrace.info("File("+targetClipName+"), result = " + bResult);	
		}		
		
		return bResult;
	}

	/**
	 * Get disabled ClipIDs
	 * @return		The list of disabled clip IDs.
	 * 				If no clips are disabled an array with zero entries is returned.
	 */
	public String[] getDisabledClipIDs()
	{		
		String[] disabledClipIDs = m_vfsHelper.getDisabledClips();		
		if( null == disabledClipIDs )
		{		
			if(DEBUG){BDJTrace.error("disabledClipIDs is null!");}			
			disabledClipIDs = new String[0];
		}
		
		if(DEBUG){BDJTrace.info("Disable clip[] length: "+disabledClipIDs.length);}		
		
		// output the disabled clip id, only debug use		
		for (int i = 0; i < disabledClipIDs.length; i++)
		{
			if(DEBUG){BDJTrace.info("Clip ID: "+disabledClipIDs[i]);}			
		}		
		return disabledClipIDs;
	}

	/**
	 * Get VFS state
	 * @return value can be STABLE = 1, PREPARING = 2, PREPARED = 3, UPDATING = 4
	 */
	public int getState()
	{		
		int state = m_vfsHelper.getVFSState();		
		if(DEBUG)
		{						
			BDJTrace.info("Current State:"+state);			
		}		
		return state;
	}

	/**
	 * Checks whether the clip is enabled or not.
	 * @param clipID is the clip ID, left-padded with zeros to five digits.
	 */
	public boolean isEnabledClip(String clipID)
	{				
		// Storage root 1 is used as the disc root. A separator is added only when missing, so
		// there is exactly one between the root and BDMV.
		String discRoot = m_vfsHelper.getStorageRoot(1);		
		if(!discRoot.endsWith(File.separator))
		{
			discRoot = discRoot + File.separator; 
		}
		
		// Example: clipID "12" on root "/disc/" gives "/disc/BDMV/STREAM/00012.M2TS". IDs of five
		// or more characters are used unpadded.
		String filePath = discRoot+ "BDMV/STREAM/"+PadLeft(5, clipID)+".M2TS";
		boolean bEnabled = m_vfsHelper.isClipEnable(filePath);		
		
		if(DEBUG)
		{			
			BDJTrace.info("bEnabled: "+bEnabled);
		}
		
		return bEnabled;
	}

	/**
	 * Request updating of the VFS with the given binding unit manifest and signature files.
	 */
	public void requestUpdating(String  bumfURL,
            					String  busfURL,
                                boolean permitCopying) throws PreparingFailedException
    {        
        bumfURL = StringUtil.makePathPretty(bumfURL);
        busfURL = StringUtil.makePathPretty(busfURL); 

        if(RegistryHelper.isLogBDFeature()) 
        {
        	CUtil.outputDebugString("[LogBDFeature] requestUpdating("+bumfURL+", "+busfURL+")\n");
        }
        
        if(DEBUG)
        {
        	BDJTrace.info("Application calls <requestUpdating>:BUMF("+bumfURL+"), BUSF("+ busfURL +")");
        }        				
				
		// In PREPARING (2) or PREPARED, a request that names the binding unit already stored for
		// this org and disc cancels the pending update instead of starting another. UPDATING
		// rejects the call. STABLE goes straight to the request below.
		switch(m_vfsHelper.getVFSState())
		{		
			case 2:
			case PREPARED:
				// check whether the app requests the files it has already applied
				int xletID = MainXletContext.getCurrentContext().getXletOrgID();
				// toHexString gives unpadded hex, e.g. org 0x1a gives "1a". The comparisons below
				// ignore case.
				String xIDHex = Integer.toHexString(xletID);					
				
				String disc_id = BDJTitleInfoHelper.getDiscID(false);
				
				// BUDA/(org)/(disc_id)/bumf.xml
				String prvBUMFPath = BUDARoot
								  	 + '/' + xIDHex
								  	 + '/' + disc_id
								  	 + '/' + BUMF_FILE_NAME;
				// BUDA/(org)/(disc_id)/bumf.sf
				String prvBUSFPath = BUDARoot
									+ '/' + xIDHex
									+ '/' + disc_id
									+ '/' + BUSF_FILE_NAME;		
								
				boolean bIsSameBUMF = prvBUMFPath.equalsIgnoreCase(bumfURL);
				boolean bIsSameBUSF = prvBUSFPath.equalsIgnoreCase(busfURL);				
				
				if(true == bIsSameBUMF && true == bIsSameBUSF)
				{	
					// the check files are the same: cancel the pending update
					if(m_vfsHelper.cancelVFSUpdating() == false)
					{
						if(DEBUG)
							BDJTrace.printStack((new Exception()).getStackTrace()); // dump stack trace
					}
					
					// Reloads with false, unlike the true passed after a successful request.
					BDJSecurityUtil.requestReloadFileCheckingMap(false);
					
					if(RegistryHelper.isLogBDFeature()) 
			        	CUtil.outputDebugString("[LogBDFeature] cancel update\n"); 				
					return;
				}			
				break;			
			case 4: // updating.
				throw new PreparingFailedException("SPEC AA2.1: The application calls requestUpdating() in UPDATING state.");
		} //end of getVFSState
	
		
		
		// If the BUMF exists, verify it before requesting the update.
		// If either path is null, the requested file checking map is cleared.
		if(null==busfURL||null==bumfURL||false==new File(bumfURL).exists())
		{
			// When only the BUMF file is missing, verification is skipped, the map is kept, and
			// the update is still requested with the given URLs.
			if (null == busfURL || null == bumfURL)
			{				
				BDJSecurityUtil.clearRequestedFileCheckingMap();
			}						
		}
		else
		{
			// Credential paths are computed before verification, but VerifyBUMF receives the
			// original URLs. The credential paths replace them only after verification passes.
			String bumfPath = BDJSecurityUtil.translateToCredentialPath(bumfURL);
			String busfPath = BDJSecurityUtil.translateToCredentialPath(busfURL);						
						
			// The state stays PREPARING for the length of verification and returns to STABLE on
			// any nonzero result.
			m_vfsHelper.setVFSState(PREPARING);
			
			if(true==DEBUG)
				BDJTrace.info("Starting preparing...");			
						
			int returnCode = m_vfsHelper.VerifyBUMF(bumfURL, busfURL);	
			if(0 != returnCode)
			{

				m_vfsHelper.setVFSState(STABLE);
				
				switch(returnCode)
				{
					case 1: // signature missing
						throw new PreparingFailedException("Binding Unit Signature doesn't exist.");

					case 2: // signature incorrect
						throw new PreparingFailedException("The Binding Unit Signature and Manifest are incorrect!(Spec Part 3-2, Section 12.2.8.1)");
						
					case 3: // manifest format error
						throw new PreparingFailedException("Binding Unit Manifest File Format Error!(Spec Part 3-1, Section 5.7)\n");

					case 4: // root certificate missing or inaccessible
						throw new PreparingFailedException("The Binding Unit-Root Cert doesn't exist or can't be access!");
				}
			}
			
			bumfURL = bumfPath;
			busfURL = busfPath;
		}
						
		// request the VFS update
		if(true != m_vfsHelper.requestVFSUpdating(bumfURL, busfURL, permitCopying))
		{
			// The file checking map is reloaded below only when this request succeeds.
			throw new PreparingFailedException("requestVFSUpdating failed!");
		}
		
		BDJSecurityUtil.requestReloadFileCheckingMap(true);
		
		if(true==DEBUG)
		{						
			BDJTrace.info("VFSState changes from <PREPARING> to <PREPARED>");				
		}
	}
			
	/**
	 * Prepends '0' until s reaches width, so s must not be null. Example: (5, "7") gives "00007".
	 * Longer strings are returned unchanged.
	 */
	private String PadLeft(int width, String s)
	{
		String targetString = s;
		while (width > targetString.length())
			targetString = '0' + targetString;
		return targetString;
	}
	
    
}

/*
 * Receives numbered commands from native code through executeCommand and routes each one to the
 * BD-J application manager, media, VFS, security and event helpers. Lifecycle commands
 * (initialization, exiting a title, a disc or everything, and shutdown) run at once on the calling
 * thread. Trace, disc-change, resolution and network-approval commands are wrapped in
 * NavSystemEvent and posted to the system event queue to run later. The static state shared across
 * calls is the DEBUG flag set in initBDJ, two toolkit image caches found by reflection in initBDJ
 * and cleared after apps exit, and the disc ID used to skip repeated online-capability checks.
 */
package com.cl.bdj.main;

import com.cl.bdj.appmanager.BDJAppManager;
import com.cl.bdj.appmanager.BDJResourceRegistry;
import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.event.BDJEventQueue;
import com.cl.bdj.event.BDJSystemEventObject;
import com.cl.bdj.event.BDJUserEventObject;
import com.cl.bdj.event.EventManager;
import com.cl.bdj.helper.BDJMediaControlHelper;
import com.cl.bdj.helper.BDJMessageHelper;
import com.cl.bdj.helper.BDJPlaneControlHelper;
import com.cl.bdj.helper.BDJTitleInfoHelper;
import com.cl.bdj.helper.BDJVFSHelper;
import com.cl.bdj.helper.CUtil;
import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.media.PlayerManager;
import com.cl.bdj.security.BDJSecurityManager;
import com.cl.bdj.security.OnlineCRL;
import com.cl.bdj.security.OnlineCertificate;
import com.cl.bdj.security.OnlineSignature;
import com.cl.bdj.titleinfo.DiscManagerImp;
import com.cl.bdj.titleinfo.SIManagerImp;
import com.cl.bdj.ui.helper.HDeviceConfigurationHelper;
import com.cl.bdj.util.BDJTrace;
import com.cl.bdj.util.DiscFontManager;
import com.cl.bdj.util.GlobalSettingsImp;

import java.awt.BDJBackdoor;
import java.awt.BDRootScene;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Vector;

import org.bluray.bdplus.StatusListener;
import org.bluray.ti.DiscManager;

import sun.awt.SoftCache;

/**
 * Static-only facade; the private constructor further down blocks instances.
 */
public final class BDJCFacade {

    /**
     * Stays false until initBDJ reads the registry; it gates the info traces here and in
     * NavSystemEvent.
     */
    private static boolean DEBUG = false;
    /**
     * SunToolkit's file and URL image caches, set by initialReflections and emptied by
     * clearImageCache; they stay null until initBDJ has run.
     */
    private static SoftCache imgCache = null, urlImgCache = null;
    /**
     * Disc ID seen by the last checkOnlineCapability run; a matching ID makes the next run return
     * early and keep the capability set last time.
     */
    private static String LastDiscID = "";
    
    ////////////////////////////////////////////////////
    // Execute commands from native code
    ////////////////////////////////////////////////////
    public static int executeCommand(int commandId, final Object arg[]) {

        
        // Cases that never assign returnCode return 0, as does any unknown commandId. Each case
        // indexes arg directly and parses its toString(), so a missing or non-numeric entry throws
        // out of this method to the native caller.
        int returnCode = 0;
        
        switch (commandId) {
            // Command 0 sets up the runtime; most other commands rely on the scene, app manager
            // and caches it creates.
            case 0:                
                initBDJ();
                break;
            case 23:
                // Command 23 returns the count of threads that could not be stopped; the UI is
                // torn down only when that count is 0.
                returnCode = BDJCFacade.exitBDJ();
                break;
            case 1:   
                if(DEBUG)
                    BDJTrace.info("Execute exitAll()");
                exitAll();
                if(DEBUG)
                    BDJTrace.info("Execute exitAll(), end");
                break;
            case 2:
                if(DEBUG)
                    BDJTrace.info("Execute exitDisc()");
                exitDisc();
                if(DEBUG)
                    BDJTrace.info("Execute exitDisc(), end");
                break;
            case 3:
                if(DEBUG)
                    BDJTrace.info("Execute exitTitle()");                
                // The title number comes from the string form of the first argument, so any object
                // whose toString is a decimal integer works.
                exitTitle(Integer.parseInt(arg[0].toString()));
                if(DEBUG)
                    BDJTrace.info("Execute exitTitle(), end");  
                break;
            case 4:
                // Querys the active Xlet. apps number
                returnCode = BDJAppManager.getInstance().getActiveAppCount();
                break;
            case 5:
                if(DEBUG)
                    BDJTrace.info("Execute initTitle()");
                // Only a value of exactly 1 in arg[1] and arg[3] means true: "0" and "2" both give
                // false. arg[2] is passed through as the disc ID string.
                initTitle(Integer.parseInt(arg[0].toString()),
                        (1 == Integer.parseInt(arg[1].toString())),
                        arg[2].toString(),
                        (1 == Integer.parseInt(arg[3].toString()))
                        );
                if(DEBUG)
                    BDJTrace.info("Execute initTitle(), end");                  
                break;
            // These four IDs are handled by NavSystemEvent, whose callEvent switches on the same
            // commandId, so a new asynchronous command needs a case in both switches.
            case 6:     
            case 7:
            case 9:
            case 21:
                // Handled asynchronously by NavSystemEvent
                BDJEventQueue.postSystemEvent(new NavSystemEvent(commandId, arg));
                break;
            case 8:
                // Command 8 wraps the status value in a StatusEvent, whose callEvent hands it to
                // every BD+ status listener of the current context.
                final StatusEvent statusEvent = new StatusEvent(Integer.parseInt(arg[0].toString()));
                BDJAppManager.getInstance().postEventToActiveApps(statusEvent, -1L);
                break;
            case 10:
                if(DEBUG)
                    BDJTrace.info("Execute resumeApps()"); 
                BDJAppManager.getInstance().resumeApps();
                if(DEBUG)
                    BDJTrace.info("Execute resumeApps(), end"); 
                break;
            case 11:
                // Returns -1 when a mouse event is dropped because no app listens for the mouse,
                // and otherwise returns EventManager's result.
                returnCode = sendMessageHelper(arg[0].toString(), 
                        arg[1].toString(), 
                        arg[2].toString(), 
                        Integer.parseInt(arg[3].toString()), 
                        Integer.parseInt(arg[4].toString()));
                break;
            case 12:
                if(DEBUG)
                    BDJTrace.info("Execute initRootCerts()");                 
                BDJAppManager.getInstance().initRootCerts();
                if(DEBUG)
                    BDJTrace.info("Execute initRootCerts(), end");                 
                break;
            case 13:
                if(DEBUG)
                    BDJTrace.info("Execute suspendApps()");                   
                BDJAppManager.getInstance().suspendApps();
                if(DEBUG)
                    BDJTrace.info("Execute suspendApps(), end");                   
                break;
            case 14:
                // Parsed as a long, so context IDs beyond the int range are kept intact.
                BDJAppManager.setCurrentNativeContextID(Long.parseLong(arg[0].toString()));
                break;
            case 15:
                // The player ID is parsed as a long and then narrowed to int, which keeps only the
                // low 32 bits; for example, 4294967297 becomes 1.
                PlayerManager.getInstance().receiveEvent((int)Long.parseLong(arg[0].toString()), arg[1].toString(), arg[2].toString());
                break;
            case 16:
                int volumeState = Integer.parseInt(arg[0].toString());
                BDJVFSHelper.getInstance().setVFSState(volumeState);
                // Only state 1 triggers the service-info refresh, and it runs on its own thread so
                // the native caller is not blocked while it works.
                if (1 == volumeState) {
                    Thread thread = new Thread(new Runnable() {
                        public void run() {
                            SIManagerImp.updateServiceInfo();
                        }
                    }, "Updating ServiceInfo ...");
                    // Being non-daemon, this thread keeps the JVM alive until the refresh ends,
                    // and stopAllUserThreads will try to stop it if it is still running.
                    thread.setDaemon(false);
                    thread.start();
                }
                break;
            case 17:                
                // Commands 17 to 19 set JVM-wide proxy properties that java.net reads for later
                // connections; the port is stored as the string received.
                System.setProperty("http.proxyHost", arg[0].toString());
                System.setProperty("http.proxyPort", arg[1].toString());
                break;
            case 18:
                System.setProperty("https.proxyHost", arg[0].toString());
                System.setProperty("https.proxyPort", arg[1].toString());
                break;
            case 19:
                System.setProperty("socksProxyHost", arg[0].toString());
                System.setProperty("socksProxyPort", arg[1].toString());
                break;
            case 20:
                // The caches are emptied only when no app is running, so images still held by live
                // apps are not dropped.
                if(0 == BDJAppManager.getInstance().getActiveAppCount())
                    clearImageCache();

                break;
            case 22:
                int iResult = BDJVFSHelper.getInstance()
                    .VerifyBUMF(
                        arg[0].toString(), 
                        arg[1].toString());
                
                if(RegistryHelper.isTraceVFSManager()) 
                    BDJTrace.info("VerifyBUMF = " + iResult);
                
                 // Any nonzero verification result collapses to -1: for example, 3 becomes -1 and
                 // 0 stays 0. The case returns directly instead of breaking.
                 iResult =  (0 == iResult) ? 0 : -1;   
                 return iResult;             
            default:
                
                break;
        }

        return returnCode;
    }

    ////////////////////////////////////////////////////
    // Initialize BDJ
    ////////////////////////////////////////////////////
    public static synchronized void initBDJ() {

        // The scene is created and packed before the toolkit caches are looked up and before the
        // app manager starts.
        BDRootScene.create();
        BDRootScene.getInstance().pack();
        initialReflections();
        BDJAppManager.initialize();        
        // Only the constructor's effects matter here, because the new object is not kept.
        new BDJBackdoor();
        BDJVFSHelper.getInstance().initStorageRoot();
        
        BDJAppManager.getInstance().initRootCerts();
        // DEBUG is read only after setup, so until this point every DEBUG-gated trace stays off.
        DEBUG = RegistryHelper.isDebugLogEnabled();
        
		// Without debug logging, the method returns here and the memory monitor never starts, even
		// when the registry enables it.
		if(!DEBUG)
			return; 
				
							
        if(RegistryHelper.isMonitorFreeMemory()) {      
             // Logs free memory once a second forever; interrupts are swallowed, so the loop keeps
             // running.
             final Thread thread = new Thread(new Runnable() {
             public void run() {
                 while (true) {
                     BDJTrace.info("Current Free Mem = " + Runtime.getRuntime().freeMemory() + "\n");                    
                     try {
                         Thread.sleep(1000);
                     }
                     catch (InterruptedException ignore) {}
                 }
             }
         }, "MemMonitor");
		 // Non-daemon, so stopAllUserThreads counts it among the threads to stop at shutdown.
		 thread.setDaemon(false);
         thread.start();
        }

    }
    
    public static void initNativeLib(String strLibName){
        // System.load expects an absolute path to the library file, not a bare library name.
        System.load(strLibName);
    }

    ////////////////////////////////////////////////////
    // load DiscRoot Certificate/PublicKey
    ////////////////////////////////////////////////////
    public static X509Certificate[] loadCertificateFile() {
        return BDJAppManager.loadCertificateFile();
    }
    
    ////////////////////////////////////////////////////
    // Setting JAVA Root path
    ////////////////////////////////////////////////////
    public static void setJavaRootPath(String path) {
        GlobalSettingsImp.setJavaRootPath(path);
    }
    
    ////////////////////////////////////////////////////
    // check online capability
    ////////////////////////////////////////////////////
    private static void checkOnlineCapability(){
        // Uses the disc ID reported by native code; if the disc is unchanged, the capability from
        // the previous run is kept.
        String discID = BDJTitleInfoHelper.getCurrentDiscIdFromC();
        if (LastDiscID.equals(discID)) {
            return ;
        }
        
        // Recorded before any check runs, so a check that throws is not retried for the same disc.
        LastDiscID = discID;
        int curDiscType = BDJVFSHelper.getInstance().getDiscType();

        // Only these four disc-type values go through the certificate checks; any other value sets
        // capability 6 in the else branch.
        if (65536 == curDiscType
                || 131072 == curDiscType
                || 64 == curDiscType
                || 16384 == curDiscType
                ) {
            
            // Storage root 1 is initialized on demand when it is still null.
            String rootPath = BDJVFSHelper.getInstance().getStorageRoot(1);
            if(null == rootPath) {
                BDJVFSHelper.getInstance().initStorageRoot();
                rootPath = BDJVFSHelper.getInstance().getStorageRoot(1);
            }
                
            // A trailing slash is ensured so the "CERTIFICATE/..." suffixes form valid paths.
            if (!rootPath.endsWith("/")) {
                rootPath += "/";
            }

            // If the primary online.crt is missing and the user has already approved the network,
            // the code sets capability 5 and returns early. It never looks in BACKUP and never
            // reaches the invalid-certificate notice.
            if (!(new File(rootPath + "CERTIFICATE/online.crt")).exists() &&
                BDJSecurityManager.UserApproveNetwork) {
                BDJSecurityManager.getInstance().setOnlineCap(5);

                return;
            }
            
            // Indexes: 0 is the online certificate, 1 its signature, 2 the CRL and 3 the disc root
            // certificate.
            File certificateFile[] = { 
                    new File(rootPath + "CERTIFICATE/online.crt"),
                    new File(rootPath + "CERTIFICATE/online.sig"),
                    new File(rootPath + "CERTIFICATE/online.crl"),
                    new File(rootPath + "CERTIFICATE/app.discroot.crt") };
            
            // Each file falls back to BACKUP on its own, so a primary online.crt can be paired
            // with a backup online.sig.
            if(!certificateFile[0].exists()) {
                 certificateFile[0] = new File(rootPath + 
                         "CERTIFICATE/BACKUP/online.crt");
            }
            
            if(!certificateFile[1].exists()) {
                certificateFile[1] = new File(rootPath + 
                        "CERTIFICATE/BACKUP/online.sig");
            }
            
            if(!certificateFile[2].exists()) {
                certificateFile[2] = new File(rootPath + 
                        "CERTIFICATE/BACKUP/online.crl");
            }
            
            if(!certificateFile[3].exists()) {
                    certificateFile[3] = new File(rootPath + 
                            "CERTIFICATE/BACKUP/app.discroot.crt");
            }          
        
            
            // No online certificate, signature or CRL present
            if(!certificateFile[0].exists() &&
	                !certificateFile[1].exists() &&
	                !certificateFile[2].exists()) {
		    	// The choice between codes 4 and 3 rests only on whether the message helper
		    	// reports a reserved timestamp.
		    	if (BDJMessageHelper.getInstance().isTimeStampReserved()) {
		    		BDJSecurityManager.getInstance().setOnlineCap(4);
		    	} else {
					BDJSecurityManager.getInstance().setOnlineCap(3);
		    	}
	        	
	        }
            else {
            	// Check the certificates
	        	try {
	                // readCertificateFiles repeats the primary-then-BACKUP lookup and can return
	                // null. Any exception thrown from here to the CRL check ends in the catch
	                // below with capability 2.
	                OnlineCertificate onlineCert = new OnlineCertificate(readCertificateFiles("online.crt"));
	                OnlineSignature onlineSig = new OnlineSignature(readCertificateFiles("online.sig"));
	               
	                // Short-circuits: the signature is checked only if the certificate verifies,
	                // using the disc root certificate bytes and the certificate owner's public
	                // key.
	                if (!onlineCert.verify() || !onlineSig.verify(
	                    readCertificateFiles("app.discroot.crt"),
	                    onlineCert.getOwnerPublicKey())) {                        
	                    
	                    BDJSecurityManager.getInstance().setOnlineCap(2);
	                }
	                else {
	                    // Verify OnlineCrl       
	                    File crlCache = new File(getCRLCachePath(), "online.crl");
	                    // The CRL source is whichever file was resolved above, primary or backup;
	                    // the cache copy lives under the CRL cache directory.
	                    File crlSrc = certificateFile[2];
	                             
	                    final OnlineCRL onlineCrl = new OnlineCRL(crlCache, crlSrc);
	
	                    // An owner ID that is not revoked gives capability 0; a revoked one gives
	                    // 1.
	                    if (!onlineCrl.isRevoked(onlineCert.getOwnerID())){
	                        BDJSecurityManager.getInstance().setOnlineCap(0);
	                    } 
	                    else {
	                        BDJSecurityManager.getInstance().setOnlineCap(1);
	                    }
	                }
	            }
	            catch (Exception e){
	                // Any failure while parsing or verifying is logged and treated like a failed
	                // verification (capability 2).
	                BDJTrace.printStack(e.getStackTrace());
	                BDJSecurityManager.getInstance().setOnlineCap(2);
	            }
        	}
        }
        else {
            // Disc types outside the four values listed above get capability 6 without reading any
            // file.
            BDJSecurityManager.getInstance().setOnlineCap(6);
        }
        
        // Report an invalid online certificate unless the user approved the network
        if (-1 == BDJSecurityManager.getCertifiedNetworkConnection() ||
        	-2 == BDJSecurityManager.getCertifiedNetworkConnection()) {
        	
        	// The connection state is read after the capability was set above; the user is
        	// notified only if network use has not been approved.
        	if (!BDJSecurityManager.UserApproveNetwork)
        		BDJTitleInfoHelper.notifyInvalidOnlineCertificate();
        }
    }
    ////////////////////////////////////////////////////
    // Clear Image Cache
    ////////////////////////////////////////////////////
    private static final void clearImageCache() {
        try {             
            // Exceptions, including a null cache when the reflection lookup failed, are printed
            // and swallowed; if the first clear throws, the second is skipped.
            imgCache.clear();
            urlImgCache.clear();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    ////////////////////////////////////////////////////
    // Copy from one file to another    
    ////////////////////////////////////////////////////
    private static void copyFileTo(File srcFile, File decFile) {
        try {
            // The buffer is sized by available() and filled with one read; any I/O error is
            // printed and the copy is abandoned.
            FileInputStream decFileStream = new FileInputStream(srcFile);
            FileOutputStream localDecFileStream = new FileOutputStream(decFile);
            byte data[] = new byte[decFileStream.available()];
            decFileStream.read(data);
            localDecFileStream.write(data);
            decFileStream.close();
            localDecFileStream.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    ////////////////////////////////////////////////////
    // Exit All    
    ////////////////////////////////////////////////////
    private static void exitAll() {
        if(RegistryHelper.isMonitorFreeMemory()) {
            BDJTrace.info("[Start - exitAll] - Current Free Mem = " + 
                    Runtime.getRuntime().freeMemory() + "\n");
        }
        
        // Managers and helpers are released only after the apps have exited.
        BDJAppManager.getInstance().exitAll();


        if(RegistryHelper.isMonitorFreeMemory()) {
            BDJTrace.info("[End - exitAll] - Current Free Mem = " + 
                    Runtime.getRuntime().freeMemory() + "\n");
        }

        BDJTrace.info("end exitAll(), clear Image Cache");

        // Leftover apps are only logged; the release steps below run regardless.
        if (0 != BDJAppManager.getInstance().getActiveAppCount()) {
            BDJTrace.error("There are " + BDJAppManager.getInstance().getActiveAppCount() + " active apps, should all die after exitAll()");
        }
        SIManagerImp.release();
        DiscFontManager.release();
        // Resets the offset sequence to 255, the same value exitDisc sets when no apps remain.
        BDJMediaControlHelper.getInstance().setGraphicsOffsetSequenceId(255);
        clearImageCache();
    }
    
    private static int exitBDJ() {
        // The scene and resource registry are destroyed only when the result is 0; a positive
        // count or -1 leaves them in place for another attempt.
        int result = stopAllUserThreads();
        if (0 == result) {
            BDRootScene.destroy();
            BDJResourceRegistry.dispose();
        }
        return result;
    }

    ////////////////////////////////////////////////////
    // Exit Disc    
    ////////////////////////////////////////////////////
    private static void exitDisc() {
        // Listeners hear about the presentation change before any app exits.
        BDJAppManager.getInstance().notifyPresentationChanged();
        // Planes 3 and 2 are switched off only when a disc-unbound app exists, before the
        // disc-bound apps exit.
        if (true == BDJAppManager.getInstance().hasDiscUnboundApp()) {
            BDJPlaneControlHelper.inactivatePlane(3);
            BDJPlaneControlHelper.inactivatePlane(2);
        }
        BDJAppManager.getInstance().exitDisc();
        // If apps survive the exit, only the image caches are cleared; if none remain, only the
        // offset sequence is reset.
        if (0 != BDJAppManager.getInstance().getActiveAppCount()) {
            clearImageCache();
        }
        else {
            BDJMediaControlHelper.getInstance().setGraphicsOffsetSequenceId(255);
        }
        DiscFontManager.release();
    }

    ////////////////////////////////////////////////////
    // Exit Title    
    ////////////////////////////////////////////////////
    private static void exitTitle(int titleNumber) {
        if(RegistryHelper.isMonitorFreeMemory()) {
            BDJTrace.info("[Start - exitTitle] - Current Free Mem = " + 
                    Runtime.getRuntime().freeMemory() + "\n");
        }
        
        BDJAppManager.getInstance().exitTitle(titleNumber);
        
        if(RegistryHelper.isMonitorFreeMemory()) {
            BDJTrace.info("[End - exitTitle] - Current Free Mem = " + 
                    Runtime.getRuntime().freeMemory() + "\n");
        }
        
        // As in exitDisc, caches are cleared here only when some apps are still active after the
        // title exit.
        if (0 != BDJAppManager.getInstance().getActiveAppCount()) {
            clearImageCache();
        }
    }

    ////////////////////////////////////////////////////
    // Get CRL Cache root path
    ////////////////////////////////////////////////////
    private static String getCRLCachePath() {
        return CUtil.getCRLCachePath();
    }

    private static final void initialReflections() {
         // Runs as a privileged action because setAccessible is called on private SunToolkit
         // fields. urlImgCache is read inside the action, and the fileImgCache Field is returned
         // so it can be read below.
         final Field field = (Field) AccessController
                .doPrivileged(new PrivilegedAction() {

                    public Object run() {
                        try {
                            Field field = null;

                            // The class is looked up once and cached in sunToolkitClass for later
                            // calls.
                            if( sunToolkitClass == null )
                                sunToolkitClass = classForName("sun.awt.SunToolkit");

                            field = sunToolkitClass.getDeclaredField("urlImgCache");
                            field.setAccessible(true);
                            // Read with a null receiver, which works for a static field.
                            urlImgCache = (SoftCache) field.get(null);
                            field = sunToolkitClass.getDeclaredField("fileImgCache");

                            field.setAccessible(true);

                            return field;
                        }
                        catch (SecurityException e) {
                            e.printStackTrace();
                        }
                        catch (NoSuchFieldException e) {
                            e.printStackTrace();
                        }
                        catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }

                        // On any caught failure, the action returns null, so the read below fails,
                        // is printed, and imgCache stays null.
                        return null;
                    }
                });

        try {
            // Reads fileImgCache with the default toolkit as the receiver.
            imgCache = (SoftCache) field.get(Toolkit.getDefaultToolkit());
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    ////////////////////////////////////////////////////
    // Init Title  
    ////////////////////////////////////////////////////
    private static void initTitle(int currentTitleNumber,
            boolean isFirstPlay,
            String currentDiscId,
            boolean restoreAppStates) {

        // Display configuration
        BDRootScene.getInstance().updateConfiguration(currentTitleNumber);
        
        try {
            // Failures in the online check are logged so they never stop the title from starting.
            checkOnlineCapability();
        }  
        catch (Exception e) {
            BDJTrace.info("Why exception <" + e + ">occurs!");
        }
        
        if(RegistryHelper.isMonitorFreeMemory()) {
            BDJTrace.info("[Start - initTitle] - Current Free Mem = " + 
                    Runtime.getRuntime().freeMemory() + "\n");
        }
        // The app manager gets the title only after the display configuration and online
        // capability are updated.
        BDJAppManager.getInstance().initTitle(currentTitleNumber,
            isFirstPlay, currentDiscId, restoreAppStates);
        
        if(RegistryHelper.isMonitorFreeMemory()) {
            BDJTrace.info("[End - initTitle] - Current Free Mem = " + 
                    Runtime.getRuntime().freeMemory() + "\n");
        }
        
    }

    ////////////////////////////////////////////////////
    // Notify Resolution Change
    ////////////////////////////////////////////////////    
    private static void notifyResolutionChange(int resX, int resY, int refRateNumerator, int refRateDenominator) {
        // A zero width or height means no usable resolution, so nothing changes.
        if (0 == resX || 0 == resY) {
            return;
        }

        // Configuration changes are applied only while player 1 is active.
        if (null == PlayerManager.getInstance().getActivePlayer(1)) {
            // No Video presenting
             return;
        }

        // The last argument is 2 in 3D output mode and 0 otherwise.
        HDeviceConfigurationHelper.handleHDeviceConfigChange(resX,
                            resY,
                            refRateNumerator,
                            refRateDenominator,
                            BDJPlaneControlHelper.is3DOutputMode() ? 2 : 0
                            );
        
    }

    
    ////////////////////////////////////////////////////
    // Read Certificate & signature Files
    ////////////////////////////////////////////////////
    private static final byte[] readCertificateFiles(String filename) {   
        // Resolves the storage root the same way checkOnlineCapability does, initializing it when
        // it is still null.
        String rootPath = BDJVFSHelper.getInstance().getStorageRoot(1);
        if(null == rootPath) {
            BDJVFSHelper.getInstance().initStorageRoot();
            rootPath = BDJVFSHelper.getInstance().getStorageRoot(1);
        }
        
        if (!rootPath.endsWith("/")) {
            rootPath += "/";
        }
        rootPath =  rootPath + "CERTIFICATE/";
        
        // Stays null only if both reads fail, which makes callers receive null.
        byte[] certificate = null;

        try {
            FileInputStream fileInputStream = new FileInputStream(rootPath + filename);
            // The size comes from available(); an empty primary file gives a zero-length array,
            // not null, so BACKUP is not tried.
            certificate= new byte[fileInputStream.available()];
            fileInputStream.read(certificate);
            fileInputStream.close();
        }
        catch (Exception ignore) {
        }
        
        // Fall back to the BACKUP directory
        if (null == certificate){
            // Reached only when the primary file could not be opened or read.
            try {
                FileInputStream fileInputStream = new FileInputStream(rootPath + "BACKUP/" + filename);
                certificate = new byte[fileInputStream.available()];
                fileInputStream.read(certificate);
                fileInputStream.close();
            }
            catch (Exception ignore) {
            }
        }
        
        return certificate;
    }

    ////////////////////////////////////////////////////
    // Send Message : key and mouse events
    ////////////////////////////////////////////////////
    private static int sendMessageHelper(final String eventName, final String mouseEvent, final String subParam, final int clickCount, final int param) {
        // Key-event tracing is controlled by the registry, not by DEBUG.
        boolean DEBUG_Trace = RegistryHelper.isTraceKeyEvent();
        // Any event name containing "MOUSE" is dropped when no app has registered a mouse
        // listener.
        boolean appsHasMouseListener = BDJResourceRegistry.hasMouseListener();
             
        //no app support MouseEvent, need to discard this event and return
        if( !appsHasMouseListener && -1 != eventName.indexOf("MOUSE")){
            if(DEBUG_Trace){
                BDJTrace.info("Title# " + BDJTitleInfoHelper.getCurrentTitleNumberFromC() + ", Application support MouseEvent = " + appsHasMouseListener);   
            }
            // The -1 is what executeCommand returns to native code for the dropped event.
            return -1;
        }
        // Move events are too frequent to trace; because this comes after the drop test, a dropped
        // move can still be logged there.
        if(eventName.equals("MOUSE MOVE")){
            DEBUG_Trace = false;
        }
        
        int iResult = 0;
        
        if (DEBUG_Trace) {
            BDJTrace.info("start send event, " + eventName + "," + mouseEvent + "," + clickCount + "," + param);
        }

        // The actual dispatch and its result come from EventManager.
        iResult = EventManager.getInstance().sendMessageHelper(eventName, 
        mouseEvent, 
        subParam, 
        clickCount, 
        param);

        if (DEBUG_Trace) {
            BDJTrace.info("end send event");
        }
        
        return iResult;
    }

    ////////////////////////////////////////////////////
    // Terminate User Threads
    ////////////////////////////////////////////////////    
    private static int stopAllUserThreads() {
        Vector threadList = null;
        Vector threadRefs = null;
        Object targetLock = null;

        // the list of threads: JDK 17 has no sun.misc.ThreadRegistry, it lists them in Thread.getAllStackTraces
        threadList = new Vector(Thread.getAllStackTraces().keySet());
        // The lock is the new snapshot vector itself, so it excludes only code that uses this same
        // Vector.
        targetLock = threadList;

        // if threadList and targetLock are not null we can stop all the threads
        if ((threadList != null) && (targetLock != null)) {
            int failedStop = 0;
            Thread curThread = Thread.currentThread();
            int i;
            synchronized (targetLock) {
                // Copy the thread list as weak references while holding the registry lock
                threadRefs = new Vector(threadList.size());

                for (i = 0; i < threadList.size(); i++) {
                    Thread thread = (Thread) threadList.elementAt(i);
                    threadRefs.addElement(new WeakReference(thread));
                }
            }

            // Skips cleared references, the calling thread, daemon threads and threads that are
            // already dead.
            for (i = 0; i < threadRefs.size(); i++) {
                final Thread userThread = (Thread) ((WeakReference) threadRefs.elementAt(i)).get();
                if ((userThread == null) ||
                        (userThread == curThread) ||
                        (userThread.isDaemon()) ||
                        (!userThread.isAlive())) {
                    continue;
                }

                // Waits up to 1 s for the thread to finish, stops it, then waits up to 1 s more;
                // one stubborn thread can cost about 2 s.
                AccessController.doPrivileged(new java.security.PrivilegedAction() {
                            public Object run() {
                                try {
                                    userThread.join(1000);
                                    userThread.stop();
                                    userThread.join(1000);
                                }
                                catch (InterruptedException ex) {
                                    ex.printStackTrace();
                                }

                                return null;
                            }
                        });

                // Threads still alive after the second wait are counted as failures.
                if (userThread.isAlive()) {
                    BDJTrace.info("Failed to stop the thread " + userThread);
                    failedStop++;
                }

            }

            // 0 means every non-daemon thread other than the caller is gone, which lets exitBDJ
            // tear down.
            return failedStop;
        }
        else {
            return -1;
        }
    }

    ////////////////////////////////////////////////////
    // Constructor - private
    ////////////////////////////////////////////////////
    private BDJCFacade() {
    }
    
    /**
     * User event that carries one status integer to the BD+ status listeners.
     */
    private static final class StatusEvent implements BDJUserEventObject {

    private final int m_data;

    public StatusEvent(int data) {
	    m_data = data;
    }

    public void callEvent() {
	    // Holds the listener list's monitor for the whole loop; listeners get the value in list
	    // order.
	    synchronized(MainXletContext.getCurrentContext().m_BDPlusStatusListener) {
	        final ArrayList listenerList = MainXletContext.getCurrentContext().m_BDPlusStatusListener;
	    
	        for (int i = 0; i < listenerList.size(); ++i) {
	            ((StatusListener) listenerList.get(i)).receive(m_data);
	        }
	    }
	}

    /**
     * Holds no resources, so nothing needs releasing.
     */
    public void release() {
        //Do nothing;
    }
    }

    /**
     * Runs the native commands 6, 7, 9 and 21 later, from the system event queue, switching on the
     * command ID it was created with.
     */
    private static final class NavSystemEvent implements BDJSystemEventObject {

    private final int m_Command;
    /**
     * Not final, so release can drop the argument array.
     */
    private Object m_Args[] = null;
    
    public NavSystemEvent(int cmd, Object args[]) {
        m_Command = cmd;
        m_Args = args;
    }
         
    /**
     * A command ID without a case does nothing.
     */
    public void callEvent() {
        switch(m_Command) {
            case 21:
            // Only the value 1 approves the network; checkOnlineCapability and its notice read
            // this flag.
            BDJSecurityManager.UserApproveNetwork = (1 == Integer.parseInt(m_Args[0].toString()));
            break;
            case 6:
                BDJTrace.trace(m_Args[0].toString());
                break;
            case 7:
                // The disc type is parsed once and given to both the app manager and the disc
                // manager.
                int iDiscType = Integer.parseInt(m_Args[0].toString());
                if(DEBUG)
                    BDJTrace.info("Execute notifyDiscChange()");
                // The app manager is notified before the disc manager.
                BDJAppManager.getInstance().notifyDiscChange(iDiscType);
                ((DiscManagerImp)DiscManager.getDiscManager()).notifyDiscChange(iDiscType);
                // The image caches are cleared unconditionally here, unlike in the exit paths.
                clearImageCache();
                if(DEBUG)
                    BDJTrace.info("Execute notifyDiscChange(), end");
                break;
            case 9:
                int resX, resY, refRateNumerator, refRateDenominator;
                // Four integer arguments: width, height, and the numerator and denominator of the
                // refresh rate.
                resX = Integer.parseInt(m_Args[0].toString());
                resY = Integer.parseInt(m_Args[1].toString());
                refRateNumerator = Integer.parseInt(m_Args[2].toString());
                refRateDenominator = Integer.parseInt(m_Args[3].toString());
                if(DEBUG)
                    BDJTrace.info("Execute notifyResolutionChange(), resX:" + resX + ", resY:" + resY);
                // notifyResolutionChange may still ignore the change for a zero size or when no
                // video is playing.
                notifyResolutionChange(resX, resY, refRateNumerator, refRateDenominator);
                if(DEBUG)
                    BDJTrace.info("Execute notifyResolutionChange(), end");
                break;  
               
        }
    }

    public void release() {
        // Drops the argument references once the queue is done with the event.
        m_Args = null;
    }
}

/**
 * Filled on first use by initialReflections and reused on later calls.
 */
static Class sunToolkitClass;
static Class threadRegistryClass;
    
/**
 * Turns ClassNotFoundException into NoClassDefFoundError, an Error that escapes
 * initialReflections' catch clauses and propagates out of initBDJ.
 */
static Class classForName(String className) {
    try {
        return( Class.forName(className) );

    }
    catch( ClassNotFoundException ex ) {
        throw new NoClassDefFoundError( ex.getMessage() );
    }
}
}

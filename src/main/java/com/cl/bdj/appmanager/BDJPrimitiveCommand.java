/*
 * Wraps each xlet lifecycle call (load, init, start, pause, destroy) in a static method that
 * catches every Throwable, logs it and returns success as a boolean, so command classes can choose
 * the next transition state. Load must come first: it fills in the class loader and xlet instance
 * on the XletRunnerContext, and the other methods read them through context.xlet and
 * context.xletContext. Before loading, checkDoingWorkaround matches the current disc ID, a digest
 * of the current root certificate and the xlet's class name, org ID and app ID against fixed
 * cases. Each matching case sets system properties, registry flags or JIT switches.
 */
package com.cl.bdj.appmanager;

import com.cl.bdj.helper.BDJTitleInfoHelper;
import com.cl.bdj.helper.CUtil;
import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.security.BDJSecurityManager;
import com.cl.bdj.util.BDJTrace;

import java.security.MessageDigest;

import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletStateChangeException;

import java.util.Base64;

// 원시 명령어 클래스.
class BDJPrimitiveCommand {
	/**
	 * Singleton app manager, used here only to fetch the current root certificate for the
	 * workaround check.
	 */
	private static final BDJAppManager AppManager = BDJAppManager.getInstance();
	
	/**
	 * Read once when the class loads, so a later change to the debug-log setting does not affect
	 * tracing here.
	 */
	private static final boolean DEBUG_BDJ_PRIMITIVE_COMMAND = RegistryHelper.isDebugLogEnabled();
	
	// Xlet Destroy
	public static boolean doDestroyXlet(XletRunnerContext context, boolean unconditional) {
		// Any Throwable from destroyXlet makes the result false; forcing success for unconditional
		// destroys is left to DestroyXletCommand.
		boolean result = true;
		if(DEBUG_BDJ_PRIMITIVE_COMMAND) {
			BDJTrace.info("destroy BD-J app : " + context.xletContext.getMainClassname());
		}
		
		try {
			context.xlet.destroyXlet(unconditional);
		} catch (XletStateChangeException xsce) {
			result = false;
			BDJTrace.error("destroyXlet throws XletStateChangeException: " + context.xletContext.getMainClassname());
			BDJTrace.printStack(xsce.getStackTrace());
		} catch (Throwable t) {
			result = false;
			BDJTrace.error("destroyXlet throws exception: " + context.xletContext.getMainClassname() + ", " + t);
			BDJTrace.printStack(t.getStackTrace());
		} finally {
			// Garbage collection runs after every destroy attempt, whether it succeeded or threw.
			System.gc();
		}
		
		if(DEBUG_BDJ_PRIMITIVE_COMMAND) {
			BDJTrace.info("destroy BD-J app ended: " + context.xletContext.getMainClassname());
		}
		
		return result;
	}
	
	// init Xlet
	public static boolean doInitXlet(XletRunnerContext context) {
		boolean result = true;
		if(DEBUG_BDJ_PRIMITIVE_COMMAND) {
			BDJTrace.info("init BD-J app : " + context.xletContext.getMainClassname());
		}
		
		try {
			// Hands the xlet its own XletContext; any Throwable, not only
			// XletStateChangeException, turns the result to false.
			context.xlet.initXlet(context.xletContext);
		} catch (XletStateChangeException xsce) {
			result = false;
			BDJTrace.error("initXlet throws XletStateChangeException: " + context.xletContext.getMainClassname());
			BDJTrace.printStack(xsce.getStackTrace());
		} catch (Throwable t) {
			result = false;
			BDJTrace.error("initXlet throws exception: " + context.xletContext.getMainClassname() + ", " + t);
			BDJTrace.printStack(t.getStackTrace());
		}
		
		if(DEBUG_BDJ_PRIMITIVE_COMMAND) {
			BDJTrace.info("init BD-J app ended: " + context.xletContext.getMainClassname());
		}
		
		return result;
	}
	
	// Xlet Load
	public static boolean doLoadXlet(XletRunnerContext context) {
		boolean result = true;
		if(DEBUG_BDJ_PRIMITIVE_COMMAND) {
			BDJTrace.info("load BD-J app : " + context.className);
		}
		
		// Workaround check and class-loader creation run between enterMiddleWare and
		// leaveMiddleWare, and the finally block makes the leave call even when either step
		// throws.
		BDJSecurityManager.getInstance().enterMiddleWare();
		try {
			checkDoingWorkaround(context);
			context.classLoader = BDJAppUtil.createClassLoader(context.classRoot, context.xletContext);
		} catch (Throwable t) {
			result = false;
			BDJTrace.error("caught exception when it's loading the xlet");
			BDJTrace.printStack(t.getStackTrace());
		} finally {
			BDJSecurityManager.getInstance().leaveMiddleWare();
		}
		// Runs outside the try, so it executes even after class-loader creation failed; a null
		// instance also sets the result to false.
		context.xlet = (Xlet) BDJAppUtil.createXletInstance(context.classLoader, context.className);
		if(context.xlet == null) {
			result = false;
		}
		
		if(DEBUG_BDJ_PRIMITIVE_COMMAND) {
			BDJTrace.info("load BD-J app ended : " + context.className);
		}
		return result;
	}
	
	// Xlet Pause
	public static boolean doPauseXlet(XletRunnerContext context) {
		boolean result = true;
		if(DEBUG_BDJ_PRIMITIVE_COMMAND){
			BDJTrace.info("pause BD-J app : " + context.xletContext.getMainClassname());
		}
		
		// Only a generic Throwable catch is needed, since pauseXlet declares no checked exception.
		try {
			context.xlet.pauseXlet();
		} catch (Throwable t) {
			result = false;
			BDJTrace.error("pauseXlet throws exception: " + context.xletContext.getMainClassname() + ", " + t);
			BDJTrace.printStack(t.getStackTrace());
		}
		
		if(DEBUG_BDJ_PRIMITIVE_COMMAND) {
			BDJTrace.info("pause BD-J app ended: " + context.xletContext.getMainClassname());
		}
		
		return result;
	}
	
	// Xlet Start
	public static boolean doStartXlet(XletRunnerContext context) {
		boolean result = true;
		if(DEBUG_BDJ_PRIMITIVE_COMMAND) {
			BDJTrace.info("start BD-J app : " + context.xletContext.getMainClassname());
		}
		
		try {
			context.xlet.startXlet();
		} catch (OutOfMemoryError oom) {
			BDJTrace.error("OutOfMemory => GC and try to start again!");
			// On OutOfMemoryError it collects garbage and calls startXlet once more; only a
			// failure of that second call sets the result to false, so a successful retry reports
			// true.
			System.gc();
			try {
				context.xlet.startXlet();
			} catch (Throwable t) {
				result = false;
				BDJTrace.error("startXlet throws exception: " + context.xletContext.getMainClassname() + ", " + t);
				t.printStackTrace();
			}
		} catch (XletStateChangeException xsce) {
			result = false;
			BDJTrace.error("startXlet throws XletStateChangeException: " + context.xletContext.getMainClassname());
			xsce.printStackTrace();
		} catch (Throwable t) {
			result = false;
			BDJTrace.error("startXlet throws exception: " + context.xletContext.getMainClassname() + ", " + t);
			t.printStackTrace();
		}
		
		if(DEBUG_BDJ_PRIMITIVE_COMMAND) {
			BDJTrace.info("start BD-J app ended: " + context.xletContext.getMainClassname());
		}
		
		return result;
	}
	
	// worakaround
	private static void checkDoingWorkaround(XletRunnerContext context) {
		// Both triggers default to off, so when no case sets them false and null reach the JIT
		// setters at the end.
		boolean trigger_OutOfBufferException = false;
		String trigger_XXX = null;
		final String discid = BDJTitleInfoHelper.getCurrentDiscIdFromC();
		final int keyEventModel = CUtil.getKeyEventModel();
		String rootCertId = null;
		
		// reset
		if(CUtil.getRegistryInt("WorkaroundFuturama", 0) == 1) {
			RegistryHelper.setWorkaroundFuturama(true);
		} else {
			RegistryHelper.setWorkaroundFuturama(false);
		}
		
		try {
			// rootCertId is the Base64 text of a SHA1 digest over the encoded current root
			// certificate; if this throws it stays null, and no comparison against it can match.
			MessageDigest md = MessageDigest.getInstance("SHA1");
			rootCertId = Base64.getEncoder().encodeToString(md.digest(AppManager.getCurrentRootCert().getEncoded()));
		} catch (Exception e) {
			BDJTrace.info("Error happen!!");
			BDJTrace.printStack(e.getStackTrace());
		}
		
		// Cases are tried in order and at most one runs; each matches a fixed disc ID, most also
		// the certificate digest, the xlet class name and its org or app ID.
		if(("333a313020546f2059756d61204e4100".equals(discid) ||"41545520503420302020000000000000".equals(discid)
			||"7fff766952554e444f574e5f50310000".equals(discid)
			||(("7fff7669474c43503100000000000000".equals(discid)
				||"7fff766952554e444f574e5f50310400".equals(discid))
				&& "8qHUKDSjCDV6EKZ7O0yIZl3H124=".equals(rootCertId))
			|| ("333a313020546f2059756d61204e4101".equals(discid) 
				&& "GSdv1tpTkmDNpv54+AzzlKBQlEI=".equals(rootCertId)))
				&& "bd".equals(context.className) && 0x4000 == context.xletContext.getAID()){
			
			BDJTrace.trace("Warning!! Workaround for 3:10 to Yuma/Across The Universe/The Rundown(2003)/Good Luck Chuck(HLDS)");
			// Remote-control capability properties change only when the key event model is 4.
			if(keyEventModel == 4) {
				System.setProperty("bluray.rccapability.release", "YES");
                System.setProperty("bluray.rccapability.holdandrelease", "YES");
                System.setProperty("bluray.rccapability.repeatonhold", "NO");
			}
		} else if(("7fff7669414c4d4f535446414d503200".equals(discid) || "7fff7669414c4d4f535446414d503400".equals(discid)
					|| "7fff766952554e444f574e5f50320000".equals(discid) || "41545520503020362020000000000000".equals(discid))
					&& "8qHUKDSjCDV6EKZ7O0yIZl3H124=".equals(rootCertId) 
					&& 0x4000 == context.xletContext.getAID() && "bd".equals(context.className) 
					&& 2147448425 == context.xletContext.getXletOrgID()){
			
			BDJTrace.trace("Warning!! Workaround for Almost Famous/Welcome to the Jungle/Across The Universe");
			if(keyEventModel == 4) {
				System.setProperty("bluray.rccapability.release", "YES");
                System.setProperty("bluray.rccapability.holdandrelease", "YES");
                System.setProperty("bluray.rccapability.repeatonhold", "NO");
			}			
		} else if("7fff1192000000000000000000000001".equals(discid) && "1fJawrqRYVvyAZa2yhCS5Tme/SU=".equals(rootCertId)
					&& "com.thomson.bluray.bdjive.xlet.Xlet".equals(context.className)) {
			// These cases only request the JIT off switch, applied at the end of the method.
			trigger_OutOfBufferException = true;
		} else if("2893ef50766c46d19f5c7139ba88297c".equals(discid) && "O0wA1MwQiwse9vq1sVG7xrKzByo=".equals(rootCertId) 
					&& "com.thomson.bluray.bdjive.xlet.Xlet".equals(context.className)) {
			trigger_OutOfBufferException = true;
		} else if("44697363203100000000000000000000".equals(discid) && "lNhD7ORhJQqi39lEZHA7K8XKFdU=".equals(rootCertId)
				   && "com.thomson.bluray.bdjive.xlet.Xlet".equals(context.className)) {
			trigger_OutOfBufferException = true;
		} else if("2893ef50766c46d19f5c7139ba88297c".equals(discid) && "Tkx7hoAg/EL6WJVjaEeZuhiuei0=".equals(rootCertId)
				   && "com.thomson.bluray.bdjive.xlet.Xlet".equals(context.className)) {
			trigger_OutOfBufferException = true;
		} else if("0".equals(discid) && "O0wA1MwQiwse9vq1sVG7xrKzByo=".equals(rootCertId)
				  && "com.thomson.bluray.bdjive.xlet.Xlet".equals(context.className)) {
			trigger_OutOfBufferException = true;
		} else if("7fff4c47000100100100000000000000".equals(discid) && "GSdv1tpTkmDNpv54+AzzlKBQlEI=".equals(rootCertId)
				   && "bd".equals(context.className) && 2147437639 == context.xletContext.getXletOrgID()
				   && 0x4000 == context.xletContext.getAID()) {
			// This case sets zero timeouts; other matched cases leave the timeout properties
			// unchanged.
			System.setProperty("sun.net.client.defaultReadTimeout", "0");
			System.setProperty("sun.net.client.defaultConnectTimeout", "0");
		} else if("44697363203100000000000000000000".equals(discid) && "6ZENsnxBgYhm6aD77VtszV/OUtU=".equals(rootCertId)
				   && "Main".equals(context.className) && 2147432534 == context.xletContext.getXletOrgID()
				   && 0x4000 == context.xletContext.getAID()) {
			// Class path handed to setJITOffClass at the end of the method.
			trigger_XXX = "com/sony/spe/bdj/media/b";
		} else if((("5b".equals(discid) || "19".equals(discid) || "d".equals(discid) || "e".equals(discid) 
				   || "8".equals(discid) || "9".equals(discid) || "a".equals(discid) || "b".equals(discid)
				   || "c".equals(discid) || "18".equals(discid) || "5a".equals(discid)) 
				   && "tlBLCQH99LPk6GPCRjafXqidQvM=".equals(rootCertId) && "com.macrovision.bdplus.Handshake".equals(context.className)
				   && 2147443820 == context.xletContext.getXletOrgID() && 30583 == context.xletContext.getAID())) {
			RegistryHelper.setWorkaroundFuturama(true);
		} else if("5d".equals(discid) && "RHO0SuvHx20YyNlyXIspzMww42Q=".equals(rootCertId) && "com.macrovision.bdplus.Handshake".equals(context.className)
				   && 2147443820 == context.xletContext.getXletOrgID() && 30583 == context.xletContext.getAID()) {
			RegistryHelper.setWorkaroundFuturama(true);
		} else if("0".equals(discid) && "IGCw3z+ctLn/r+4tGXm2t0ydx9c=".equals(rootCertId) && "com.panasonic.title.TitleXlet".equals(context.className)
				   && 0x7fffffff== context.xletContext.getXletOrgID() && 0x4010 == context.xletContext.getAID()) {
			RegistryHelper.setWorkaroundTLD(true);
		}  else {
			// Reached only when no case matched, giving 300000 ms read and connect timeouts.
			System.setProperty("sun.net.client.defaultReadTimeout", "300000");
			System.setProperty("sun.net.client.defaultConnectTimeout", "300000");
		}
		
		// A registry value of 1 overrides any TLD workaround set above, turning it off.
		if(1 == CUtil.getRegistryInt("DisableWorkaroundTLD", 0)) {
			RegistryHelper.setWorkaroundTLD(false);
		}
		
		// Runs on each completed check, so the values set for the previous xlet are replaced by
		// this one's, false and null when nothing matched.
		CUtil.setJITOffSwitch(trigger_OutOfBufferException);
		CUtil.setJITOffClass(trigger_XXX);
	}
}

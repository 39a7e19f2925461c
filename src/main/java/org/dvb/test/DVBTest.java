/*
 * Records test outcomes for the current xlet through the logging manager. prompt also shows a
 * message box, and terminate also appends the result to a file in the organisation's persistent
 * storage folder. Every public method first checks that the current xlet context exists and is not
 * disposed, and otherwise only traces an error. A static initialiser looks up two FileAttributes
 * methods by reflection, and terminate uses them to set the owner and attributes of the folder and
 * file it creates.
 */
package org.dvb.test;

import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.helper.CUtil;
import com.cl.bdj.security.BDJSecurityManager;
import com.cl.bdj.util.BDJLoggingManager;
import com.cl.bdj.util.BDJTrace;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedAction;

import org.dvb.application.AppID;
import org.dvb.io.persistent.FileAccessPermissions;
import org.dvb.io.persistent.FileAttributes;
import org.havi.ui.event.HEventRepresentation;
import org.havi.ui.event.HRcCapabilities;

public class DVBTest
{
  /**
   * Result codes accepted by terminate; any other value is reported as UNKNOWN CONDITION.
   */
  public static final int PASS = 0;
  public static final int FAIL = -1;
  public static final int OPTION_UNSUPPORTED = -2;
  public static final int HUMAN_INTERVENTION = -3;
  public static final int UNRESOLVED = -4;
  public static final int UNTESTED = -5;

  /**
   * Reflective handle to FileAttributes.setOwner, made accessible, or null if the lookup failed.
   */
  private static Method m_setOwner = null;
  /**
   * Reflective handle to the static FileAttributes.setFileAttributes2, taking a path and
   * attributes, or null if the lookup failed.
   */
  private static Method m_setFileAttributes2 = null;

  /**
   * getDeclaredMethod also finds non-public methods, and setAccessible lets them be invoked. Both
   * steps run inside doPrivileged so that the caller's permissions do not block them.
   */
  static
  {
    m_setOwner = (Method) AccessController.doPrivileged(new PrivilegedAction()
    {
      public Object run()
      {
        try
        {
          Class fileAttributesClass = FileAttributes.class;
          Method m = fileAttributesClass.getDeclaredMethod("setOwner", new Class[] { AppID.class });
          m.setAccessible(true);
          return m;
        } catch (NoSuchMethodException e)
        {
          e.printStackTrace();
        }
        return null;
      }
    });

    m_setFileAttributes2 = (Method) AccessController.doPrivileged(new PrivilegedAction()
    {
      public Object run()
      {
        try
        {
          Class fileAttributesClass  = FileAttributes.class;
          Method m = fileAttributesClass.getDeclaredMethod("setFileAttributes2",
                                                           new Class[] {String.class, fileAttributesClass});
          m.setAccessible(true);
          return m;
        } catch (NoSuchMethodException e)
        {
          e.printStackTrace();
        }
        return null;
      }
    });

  }
  
  /**
   * log the test result
   * @param name test name
   * @param result test result
   */
  public static void log(String name, int result) throws IOException
  {
    // Checked before any output, so results from a disposed xlet are dropped and reach only the
    // error trace.
    if(ifIgnoreDVBTestOutput())
    {
      BDJTrace.error("the xlet context context has been disposed, log ignored: " + name +", " + result);
      return;
    }
    
    // For example, log("t1", 0) writes "[BDJTestLog]t1 0".
    BDJLoggingManager.logDVBResult("[BDJTestLog]" + name + " " + result);
  }
  
  /**
   * log the test result
   * @param name test name
   * @param result test result
   */
  public static void log(String name, String result) throws IOException
  {
    if(ifIgnoreDVBTestOutput())
    {
      BDJTrace.error("the xlet context context has been disposed, log ignored: " + name +", " + result);
      return;
    }
    
    BDJLoggingManager.logDVBResult("[BDJTestLog]" + name + " " + result);
  }

  /**
   * Logs the prompt and shows it in a message box. For type 5 the message must parse as a long,
   * otherwise NumberFormatException is thrown. Its value, cast to int, is shown as a key name.
   */
  public static void prompt(String testName, int type, String message) throws IOException
  {
    if(ifIgnoreDVBTestOutput())
    {
      BDJTrace.error("[DVBTest] the xlet context context has been disposed, prompt ignored: " + testName +", " + type +", " + message);
      return;
    }
    
    String content = "";
    switch (type)
    {
      case 5 :
        // Narrowing to int keeps only the low 32 bits of the parsed value.
        long code = Long.parseLong(message);
        String codestring = keycode2string((int) code); 
        content += ("JTD-200: to press [" + codestring + "]\n");
        break;
    }
    // The raw message is logged without the key text that only the box shows.
    BDJLoggingManager.logDVBResult(testName + " PROMPT MESSAGE " + type + " " + message);
    CUtil.winMessageBox(testName + "\n" +
      "control code: " + type + "\n" + "message: " + message + "\n" + content, "DVBTest.prompt");
  }

  /**
   * Logs the result as a status word and appends "name#result" to DVBTestOutput.txt. For example,
   * terminate("t1", -1) logs "[BDJTestResult]t1 FAILED :-1" and appends "t1#-1".
   */
  public static void terminate(String testName, int result) throws IOException
  {

    if(ifIgnoreDVBTestOutput())
    {
      BDJTrace.error("the xlet context context has been disposed, log result ignored: " + testName +", " + result);
      return;
    }
    
    String status = "";
    switch (result)
    {
      case PASS:
        status = "PASSED";
        break;
      case FAIL:
        status = "FAILED";
        break;
      case OPTION_UNSUPPORTED:
        status = "OPTION UNSUPPOTED";
        break;
      case HUMAN_INTERVENTION:
        status = "HUMAN INTERVENTION";
        break;
      case UNRESOLVED:
        status = "UNRESOLVED";
        break;
      case UNTESTED:
        status = "UNTESTED";
        break;
      default:
        status = "UNKNOWN CONDITION";
        break;
    }
    BDJLoggingManager.logDVBResult("[BDJTestResult]" + testName + " " + status + " :" + result);
    
    /*
     * Also append the result to DVBTestOutput.txt in the persistent storage
     * directory of the current organisation (named by its hex org ID).
     */
    BDJSecurityManager.getInstance().enterMiddleWare();
    // The finally block calls leaveMiddleWare on every exit, including the early return and any
    // exception, so it always pairs with enterMiddleWare.
    try
    {
      if (null == System.getProperty("dvb.persistent.root"))
      {
        BDJTrace.info("Error! dvb.persistent.root has been set as null." +
          "\nPlease check if a Security Manager exists!");
        return;
      }
      // The folder is named by the org ID in hex, so org ID 255 gives the subfolder "ff".
      String dir =
        System.getProperty("dvb.persistent.root") + File.separator
         + Integer.toHexString(MainXletContext.getCurrentContext().getXletOrgID  ());
      
      //create the folder
      File t = new File(dir);
      // The folder's permissions and owner are set only when it is first created; an existing
      // folder is left as it is.
      if(t.exists() == false)
      {
        t.mkdirs();   
         
        FileAccessPermissions perm = new FileAccessPermissions(true,false,true,true,false,false);
        int oid = MainXletContext.getCurrentContext().getXletOrgID();
        // The folder owner uses this fixed application number, unlike the file below, whose owner
        // is the current application ID.
        AppID owner = new AppID(oid, 34952);
        FileAttributes fa = new FileAttributes(null, perm, 1);
        
        // If either reflective lookup failed, invoke on the null handle throws, and the exception
        // is printed here, so the folder keeps its default attributes.
        try
        {
         m_setOwner.invoke(fa, new Object[]{owner});
         m_setFileAttributes2.invoke(null, new Object[]{t.getPath(), fa});
        }
        catch(Exception e)
        {
        e.printStackTrace();
        }
        
        
      }

      String output_path = dir + File.separator + "DVBTestOutput.txt";
      // Opened in append mode, so each call adds one line after earlier results.
      FileOutputStream output = new FileOutputStream(output_path, true);
      PrintStream printer = new PrintStream(output);
      printer.println(testName + "#" + result);
      printer.close();
      
   
      // All six permission flags are set on the output file, which differs from the folder's mixed
      // flags.
      FileAccessPermissions perm = new FileAccessPermissions(true,true,true,true,true,true);
      int oid = MainXletContext.getCurrentContext().getXletOrgID();
      int aid = MainXletContext.getCurrentContext().getAID();
      FileAttributes fa = new FileAttributes(null, perm, 1);
      
      try
      {
       m_setOwner.invoke(fa, new Object[]{new AppID(oid, aid)});
      }
      catch(Exception e)
      {
       e.printStackTrace();
      }
      
      // Applied after the write, so the attributes cover the file as it stands once this result
      // has been appended.
      FileAttributes.setFileAttributes(fa, new File(output_path));
      
    } catch (Exception e)
    {
      BDJTrace.printStack(e.getStackTrace());
    } finally
    {
      BDJSecurityManager.getInstance().leaveMiddleWare();
    }

  }
  
  /**
   * True when no current xlet context exists or it has been disposed.
   */
  private static boolean ifIgnoreDVBTestOutput()
  {
    MainXletContext ctx = MainXletContext.getCurrentContext();
    
    if((ctx == null) || (ctx.isDisposed()))
    {
      BDJTrace.error("the context is already disposed: " + ctx);
      return true;
    }
    else
    {
    return false;
    }
  }

  /**
   * Uses the key's text representation when one exists; otherwise, for example, 403 becomes
   * "keycode(403)".
   */
  private static String keycode2string(int keycode)
  {
    HEventRepresentation cap = HRcCapabilities.getRepresentation(keycode);
    if (cap != null)
    {
      return cap.getString();
    } else
    {
      return "keycode(" + keycode + ")";
    }
  }
  
  /**
   * Private, since the class is used only through its static methods.
   */
  private DVBTest()
  {}

   
}

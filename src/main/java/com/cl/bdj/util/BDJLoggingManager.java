/*
 * Decides where System.out and System.err go and writes a separate DVB test log. initialLogging
 * reads the registry to decide whether debug logging is on. It then replaces both streams, either
 * with one that copies output to an optional javaLog.txt file and the debug view, or with one that
 * discards everything. logDVBResult appends lines to DVBTestlog.txt, opened lazily in the first
 * candidate directory that accepts it. All state is static and shared by every caller.
 */
package com.cl.bdj.util;

import com.cl.bdj.appmanager.BDJAppManager;
import com.cl.bdj.helper.AppsDatabaseHelper;
import com.cl.bdj.helper.CUtil;
import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.security.BDJSecurityManager;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.security.AccessController;
import java.security.PrivilegedAction;

public final class BDJLoggingManager
{
    private static boolean s_initialed = false;
    /**
     * True when the registry asks for debug-view or file output; it selects the redirecting stream
     * and gates logDVBResult.
     */
    private static boolean s_debugLogEnabled = false;
    /**
     * Opened on first use and then kept; it stays null while no candidate directory works, so
     * every later call retries.
     */
    private static FileOutputStream s_dvbLogOut = null;
    private BDJLoggingManager()
    {        
	};
	
    public synchronized static void initialLogging()
    {
        // A repeated call only logs an error and leaves the existing streams in place.
        if (s_initialed == false)
        {
           
            s_debugLogEnabled = RegistryHelper.isDebugViewOutput() || RegistryHelper.isFileOutput();  
   
            initialRedirectOut();
        }
        else
        {
            BDJTrace.error("the Logging Manager is already initialed");
        }
        
        s_initialed = true;
      
    }

    public static void logDVBResult(String result)
    {  
        // Does nothing unless initialLogging enabled debug logging; before that call the flag is
        // false.
        if (s_debugLogEnabled)
        {
            FileOutputStream out = getDVBLogOut();
            if (out == null)
            {
                return;
            }
            
            // A fresh PrintStream wraps the shared file stream on each call; the line also goes to
            // System.out, which initialLogging may have redirected.
            PrintStream dvbLogOut = new PrintStream(out);
            if(null != result)
            {
                dvbLogOut.println(result);
                System.out.println(result);
            }
        }
    }
    
    private static String[] getCandidateOutputDirs()
    {
        // Tried in this order: user home, the app manager's initial user directory, then the
        // application cache base.
        String[] candidateOutputDirs = new String[3];
        candidateOutputDirs[0] = System.getProperty("user.home");
        candidateOutputDirs[1] = BDJAppManager.INIT_USER_DIR;
        candidateOutputDirs[2] = AppsDatabaseHelper.getAppCacheBase();
        
        return candidateOutputDirs;
    }
    
    private static synchronized FileOutputStream getDVBLogOut()
    {
        if (s_dvbLogOut == null)
        {
            // Opening the file is bracketed by enterMiddleWare and leaveMiddleWare; the finally
            // block keeps the two paired even when opening throws.
            BDJSecurityManager.getInstance().enterMiddleWare();
            try
            {
                String fileName = "DVBTestlog.txt";
                s_dvbLogOut = getFileOutputStream(fileName);
            }
            finally
            {
                BDJSecurityManager.getInstance().leaveMiddleWare();
            }
        }
        return s_dvbLogOut;
    }
    
    private static FileOutputStream getFileOutputStream(String fileName)
    {
        FileOutputStream fileOut = null;
        boolean outputCreated = false;
        
        int i = 0;
        String[] candidateOutputDirs = getCandidateOutputDirs();
        for (i = 0; i < candidateOutputDirs.length; i++)
        {
            String path = candidateOutputDirs[i];
            if (path == null || path.length() == 0)
                continue;
            String filePath = path + "/" + fileName;
            try
            {
                // Opens in append mode, so earlier content is kept, and the first directory that
                // succeeds wins. For example, with user home null and the second directory
                // writable, the file goes to the second directory.
                fileOut = new FileOutputStream(filePath, true);
                outputCreated = true;
                CUtil.outputDebugString("created one file output stream : "+ filePath);
                break;
            }
            catch (FileNotFoundException e)
            {
                CUtil.outputDebugString("file output stream: " + filePath + " can not be created");
            }
        }
        if (!outputCreated)
        {
            CUtil.outputDebugString("initial file output stream failed");
        }
        // Null when every candidate was empty or failed, so callers must check.
        return fileOut;
    }

    /**
     * set output stream to BufferedOutputStream
     */
    private static void initialRedirectOut()
    {
        boolean bdjTrace = RegistryHelper.isBDJTrace();
        BDJTrace.enable(bdjTrace);
        PrintStream print = null;
        if ( s_debugLogEnabled )
        {
            BDJConsoleOutputStream consoleOut = new BDJConsoleOutputStream();                    
            // Autoflush pushes each println through the buffer to BDJConsoleOutputStream as a
            // byte-array write.
            print = new PrintStream(new BufferedOutputStream( consoleOut ), true);
        }
        else
        {
            NullOutputStream nullOut = new NullOutputStream();
            // Discarding stream: its overrides drop text before it reaches the buffer, and
            // anything that bypasses them ends in NullOutputStream.
            print = new NullPrintStream(new BufferedOutputStream( nullOut ), true);
        }
        
        // Replaces the streams for the whole process, so all code printing to System.out or
        // System.err follows this choice.
        System.setErr(print);
        System.setOut(print);
    }
    
    /**
     * Discards every byte; the single-array form forwards to the ranged form, which does nothing.
     */
    static private class NullOutputStream extends OutputStream
    {

        public void write(byte[] b) throws IOException
        {
            write(b, 0, b.length);
        }


        public void write(byte[] b, int off, int len) throws IOException
        {
            // do nothing
        }


        public void write(int b) throws IOException
        {
            // do nothing            
        }
    }
    

    static private class NullPrintStream extends PrintStream
    {

        public NullPrintStream(OutputStream out)
        {
            super(out);
        }
       
        public NullPrintStream(OutputStream out, boolean autoFlush)
        {
            super(out);
        }

        public NullPrintStream(
            OutputStream out,
            boolean autoFlush,
            String enc)
            throws UnsupportedEncodingException
        {
            super(out, autoFlush, enc);
        }

        protected void setError()
        {
            /* do nothing */
            return;
        }


        /**
         * Always reports an error state, while setError above never records one.
         */
        public boolean checkError()
        {
            return true;
        }

        public void close()
        {
            return;
        }

        public void flush()
        {
            return;
        }

        public void print(boolean b)
        {
            return;
        }

        public void print(char c)
        {
            return;
        }


        public void print(char[] s)
        {
            return;
        }


        public void print(double d)
        {
            return;
        }


        public void print(float f)
        {
            return;
        }
       

        public void print(int i)
        {
            return;
        }
       
        public void print(long l)
        {
            return;
        }
       

        public void print(Object obj)
        {
            return;
        }
        
        public void print(String s)
        {
            return;
        }
      

        public void println()
        {
            return;
        }


        public void println(boolean x)
        {
            return;
        }


        public void println(char x)
        {
            return;
        }


        public void println(char[] x)
        {
            return;
        }


        public void println(double x)
        {
            return;
        }
  

        public void println(float x)
        {
            return;
        }


        public void println(int x)
        {
            return;
        }

     
        public void println(long x)
        {
            return;
        }

   
        public void println(Object x)
        {
            return;
        }
 

        public void println(String x)
        {
            return;
        }

     
        public void write(byte[] buf, int off, int len)
        {
            return;
        }
   
        public void write(int b)
        {
            return;
        }
        
    }
    
    /**
     * Output stream behind the redirected System.out and System.err when debug logging is on. Each
     * write goes to javaLog.txt if file output is enabled, and to the debug view if that is
     * enabled.
     */
    static private class BDJConsoleOutputStream extends OutputStream
    {
        private FileOutputStream m_fileOutput = null;
        
        public BDJConsoleOutputStream()
        {
            // Without file output m_fileOutput stays null, and close, flush and write skip the
            // file.
            if ( RegistryHelper.isFileOutput() == true )
            {
                String fileName = "javaLog.txt";
                m_fileOutput = getFileOutputStream( fileName );
            }
        }
        
        
        public void close() throws IOException
        {
            if ( m_fileOutput != null )
                m_fileOutput.close();
        }

        public void flush() throws IOException
        {
            if ( m_fileOutput != null )
                m_fileOutput.flush();
        }

        public void write(byte[] b) throws IOException
        {
            write(b, 0, b.length);
        }

        public void write(final byte[] b, final int off, final int len) throws IOException
        { 
            if ( m_fileOutput != null )
                m_fileOutput.write( b, off, len );
            
            // The debug-view check and output run inside doPrivileged, so permission checks stop
            // at this code rather than at the callers further up the stack that printed the text.
            AccessController.doPrivileged(new PrivilegedAction()
            {
                public Object run()
                {
                    if (RegistryHelper.isDebugViewOutput() == true)
                    {
                        CUtil.outputDebugString(new String(b, off, len));
                    }
                    return null;
                }
            });

        }

        public void write(int d) throws IOException
        {
            // Single bytes are dropped with only a warning; the BufferedOutputStream in front
            // passes data through the array write instead.
            BDJTrace.warning( "buffered output shall not call write(int b)" );
        }
        
    }
 
}

/*
 * Loads files into byte arrays and keeps them in one process-wide pool, keyed by the string used
 * to request them: a locator's external form or a file path. Both loadFileToBuffer overloads
 * search the pool first and read from disk only on a miss, caching only successful reads. Nothing
 * in this class removes entries, so repeated requests return the same array. getJARInputStream
 * opens a jar stream while the security manager is in middleware mode.
 */
package com.cl.bdj.jar;

import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.security.BDJSecurityManager;
import com.cl.bdj.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.jar.JarInputStream;

import org.bluray.net.BDLocator;

public final class JARLoader {

    private static Object InstanceLock=new Object();
    private static JARLoader s_instatnce= null;

    private List m_listFilePool= new LinkedList();
	public static final int MAX_JAR_FILE_DIGITAL=5;
    
    /**
     * Creates the single instance lazily under InstanceLock.
     */
    public static JARLoader getInstance() {
	synchronized (InstanceLock) {
	    if (s_instatnce == null) s_instatnce= new JARLoader();
	}
	return s_instatnce;
    }
    
    public static String getJarFileName(BDLocator bdLocator){
	// The locator's jar id, formatted by StringUtil with width MAX_JAR_FILE_DIGITAL, names a
	// folder under the app jar root, followed by "/" and the path segments.
	String fileID = StringUtil.toZeroPadString(bdLocator.getJarFileId(), MAX_JAR_FILE_DIGITAL);
	String appHome = MainXletContext.getCurrentContext().getAppJarRoot();
	return appHome +fileID +"/" +bdLocator.getPathSegments();
    }
   
    private JARLoader() {}

    public JarInputStream getJARInputStream(String strPathName) {
	BDJSecurityManager bdJSecurityManager = BDJSecurityManager.getInstance();
	JarInputStream objJARInputStream = null;
	// The finally block pairs every enterMiddleWare with leaveMiddleWare; if the file cannot be
	// opened, the method returns null.
	bdJSecurityManager.enterMiddleWare();
	try {
	    File f = new File(strPathName);
	    FileInputStream is = new FileInputStream(f);
	    objJARInputStream = new JarInputStream(is);
	} catch (FileNotFoundException e) {
		//if there is no file, do nothing
	} catch (IOException e) {
		//if any exception, do nothing
	} finally {
	    bdJSecurityManager.leaveMiddleWare();
	}
	return objJARInputStream;
    }

    /**
     * Synchronized so that the pool lookup and insert happen together; the cache key is the
     * external form, while the disk path comes from getJarFileName.
     */
    public synchronized byte[] loadFileToBuffer(BDLocator bdLocator) {
	byte result[]= null;
	String strUrl= bdLocator.toExternalForm();
	byte bReturnContent[]= getFileInBuffer(strUrl);
	if (bReturnContent != null) {
	    result= bReturnContent;
	} else {
	    result= loadFileFromFileCache(getJarFileName(bdLocator));
	    if (result != null) {
		addIntoFilePool(result, strUrl);
	    }
	}
	return result;
    }

    public synchronized byte[] loadFileToBuffer(String filePath) {
	byte result[]= null;
	byte bReturnContent[]= getFileInBuffer(filePath);
	if (bReturnContent != null) {
	    result= bReturnContent;
	} else {
	    result= loadFileFromFileCache(filePath);
	    if (result != null) {
		addIntoFilePool(result, filePath);
	    }
	}
	return result;
    }

    private void addIntoFilePool(byte bContent[], String strName) {
	FileObject objInBuffer= new FileObject();
	objInBuffer.byteArray= bContent;
	objInBuffer.strName= strName;
	m_listFilePool.add(objInBuffer);
    }

    /**
     * Linear search; the first entry with an equal name wins.
     */
    private byte[] getFileInBuffer(String strName) {
	Iterator it= m_listFilePool.iterator();
	while (it.hasNext()) {
	    FileObject objFile= (FileObject) it.next();
	    if (strName.equals(objFile.strName)) {
		return objFile.byteArray;
	    }
	}
	return null;
    }

    private byte[] loadFileFromFileCache(String path) {
	FileInputStream fin= null;
	try {
	    fin= new FileInputStream(path);
	    ByteArrayOutputStream out= new ByteArrayOutputStream();
	    // The buffer is sized by available() and filled by one read call. Any exception, such as a
	    // missing file, yields null, which callers do not cache.
	    byte[] buffer= new byte[fin.available()];
	    fin.read(buffer);
	    out.write(buffer);
	    return out.toByteArray();
	} catch (Exception e) {
	    return null;
	} finally {
	    if (fin != null) {
		try {
		    fin.close();
		} catch (IOException e) {
		}
	    }
	}
	}

    private class FileObject {
	public byte byteArray[]= null;
	public String strName= null;
    }

}

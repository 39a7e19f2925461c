/*
 * Escapes a path string for use inside a jar URL. The text is split on the characters in
 * extensionSet, only '!', ordinary pieces are encoded with ParseUtil.encodePath, and each
 * separator piece is escaped by calling ParseUtil's non-public appendEscape method through
 * reflection. That Method is looked up on the first escape, cached in a static field and made
 * accessible inside a privileged block.
 */
package com.cl.bdj.jar;

import com.cl.bdj.util.BDJTrace;
import com.cl.bdj.util.StringUtil;

import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedAction;

import sun.net.www.ParseUtil;

/**
 *  Because the parent method ParseUtil.encodePath() will not handler the escape
 *  for the URL extended format, I need own escape algorithm.
 */
public class extendedJarPathEncoder {
    
    static final String extensionSet;
    private static Method Escape = null;
    
    public static String extendedEncode(String original){
		if(original == null || original.length() == 0)
			return original;
		
		StringBuffer xletURLBuffer = new StringBuffer();
		//make escape & replace one by one
		String [] fieldContents = StringUtil.split(original, extensionSet, true);
		for(int i = 0; i < fieldContents.length; ++i){
			String currentToken = fieldContents[i];
			if(isContainExtension(currentToken)){
				// Only the token's first character is escaped, so each '!' is expected to arrive
				// as its own one-character token.
				doEscape(xletURLBuffer, currentToken.charAt(0));
			}else{
				xletURLBuffer.append(ParseUtil.encodePath(currentToken));
			}
		}
		return xletURLBuffer.toString();
    }

    private static boolean isContainExtension(String s){
		if(s == null || s.length() == 0){
			return false;
		}
		for(int i = 0; i < extensionSet.length(); i++){
			if(s.indexOf(extensionSet.charAt(i)) != -1){
				return true;
			}
		}
		return false;
    }
    
    static Class stringBufferClass;
    static Class parseUtilClass;

    private static void initialReflections(){
        try{
            Class c = null;
            if(parseUtilClass == null){
                parseUtilClass = classForName("sun.net.www.ParseUtil");
            }
            c = parseUtilClass;
            if(stringBufferClass == null){
                stringBufferClass = classForName("java.lang.StringBuilder");
            }
            // If this lookup fails, Escape stays null and doEscape tries the lookup again on its
            // next call.
            Escape = c.getDeclaredMethod("appendEscape", new Class[] {stringBufferClass, Byte.TYPE});
		
		}catch(java.lang.SecurityException e){
	    	BDJTrace.error("SecurityException caused due to getDeclaredMethod(\"escape\"), message: "+e.getMessage());
	    }catch(java.lang.NoSuchMethodException e){
	    	BDJTrace.error("NoSuchMethodException caused due to getDeclaredMethod(\"escape\"), message: "+e.getMessage());
	    }
		// setAccessible runs privileged so the installed security manager permits access to the
		// non-public method.
		AccessController.doPrivileged(new PrivilegedAction(){
		    
		    public Object run(){
				if(Escape != null){
				    Escape.setAccessible(true);
				}
				return null;
		    }
		});	
	}

	private static void doEscape(StringBuffer xletURLbuffer, char achar){
		
		if(Escape == null){
		    initialReflections();
		}
	
		StringBuilder escaped = new StringBuilder();
		
		try{	
		    // The target is null because appendEscape is static. The char is narrowed to a byte,
		    // so only its low eight bits are escaped. If the invoke fails, the error is logged and
		    // nothing is appended for this character.
		    Escape.invoke(null, new Object[]{escaped, new Byte((byte) achar)}); xletURLbuffer.append(escaped);
		}catch(Exception e){
		    BDJTrace.error("Exception caused due to Escape.invoke(), message:"+e.getMessage());
		}
    }

    private extendedJarPathEncoder(){}
    
    static Class classForName(String s){
		try{
		    return Class.forName(s);
		}catch(ClassNotFoundException classnotfoundexception){
		    // The unchecked error is not caught by initialReflections, so a missing class
		    // propagates to the caller of extendedEncode.
		    throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
    }
    
    static{
    	// Some point of JAR's extension split.
    	final char [] jarExtension = {'!'};
	    // isContainExtension tests tokens against every character in this set.
	    extensionSet = new String(jarExtension);

    }
    
}

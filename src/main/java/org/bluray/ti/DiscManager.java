/*
 * getDiscManager lazily creates a single DiscManagerImp under the class lock and returns that
 * object on every call. The protected constructor leaves instance creation to subclasses.
 */
package org.bluray.ti;

import com.cl.bdj.titleinfo.DiscManagerImp;

public class DiscManager {
    public static synchronized DiscManager getDiscManager() {
    	if (s_instance == null) {
    		s_instance = new DiscManagerImp();
    	}
    	return s_instance;
    }
    
    public void expectNextDisc(String[] discIDs) {
    }
    
    public Disc getCurrentDisc() {
    	return null;
    }
    
    public void addDiscStatusEventListener(DiscStatusListener l) {
    	
    }
    
    public void removeDiscStatusEventListener(DiscStatusListener l) {
    	
    }
    
    protected DiscManager() {
        
    }
    
    private static DiscManager s_instance = null;
}

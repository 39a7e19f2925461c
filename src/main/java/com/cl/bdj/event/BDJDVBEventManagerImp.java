package com.cl.bdj.event;

/**
 * Only forwards processKeyEvent to org.dvb.event.EventManager unchanged.
 */
public class BDJDVBEventManagerImp extends org.dvb.event.EventManager {
    public boolean processKeyEvent(String keyText, char keyChar,
    	        char deviceChar, int whichMods){
    	return super.processKeyEvent(keyText, keyChar,
    	        deviceChar, whichMods);
    }
    
}

/*
 * Implements JavaTV/DVB media selection for a Blu-ray playlist player by turning BD locators that
 * name one component tag into stream-number changes on the player's audio, PiP and subtitle
 * controls. Each public operation first validates the locator against the current disc, title,
 * playlist and play item with checkLocator. It then classifies the tag into a component type,
 * extracts a stream number, and dispatches through selectStream or directly to the
 * AsynchronousPiPControl. add, remove and replace call getCurrentSelection to refresh
 * m_ayCurrentSelection and then check it for membership, so that field is shared state rebuilt on
 * each call. Failures post a media-select-failed event before throwing, and succeeded events are
 * posted only from select(Locator).
 */
package com.cl.bdj.media.control;

import com.cl.bdj.helper.BDJTitleInfoHelper;
import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.media.BDJMediaEventManager;
import com.cl.bdj.media.MediaErrorHandler;
import com.cl.bdj.media.PlayListPlayer;
import com.cl.bdj.net.BDJBDLocator;
import com.cl.bdj.util.BDJTrace;
import com.cl.bdj.util.StringUtil;

import java.awt.Component;

import javax.media.Controller;
import javax.tv.locator.InvalidLocatorException;
import javax.tv.locator.Locator;
import javax.tv.media.MediaSelectListener;
import javax.tv.service.selection.InsufficientResourcesException;
import javax.tv.service.selection.InvalidServiceComponentException;

import org.bluray.media.AsynchronousPiPControl;
import org.bluray.media.PrimaryAudioControl;
import org.bluray.media.SecondaryAudioControl;
import org.bluray.media.SubtitlingControl;
import org.bluray.net.BDLocator;
import org.dvb.media.DVBMediaSelectControl;

/**
 * 
 * BDJDVBMediaSelectControl is implementation of DVBMediaSelectControl interface.
 * 
 * @see javax.tv.media.MediaSelectControl
 */
public class BDJDVBMediaSelectControl implements DVBMediaSelectControl, ActiveControl {

	/**
	 * Holds the array built by the last getCurrentSelection call that found component tags; it
	 * starts null and is not reset when a later call finds none, so membership checks may see the
	 * previous array.
	 */
	private Locator[] m_ayCurrentSelection = null;	
	/**
	 * Read once from the registry; it switches the BDJTrace output of this control on or off.
	 */
	private final boolean m_Debug;
	private BDJMediaEventManager m_eventManager = null;
	private PlayListPlayer m_player = null;
    
    /**
	 * Constructor
	 * 
	 * @param eventManager
	 *            access to BDJMediaEventManager
	 * @param player
	 *            access to PlayListPlayer
	 */
	public BDJDVBMediaSelectControl(BDJMediaEventManager eventManager, PlayListPlayer player) {
		super();
		m_eventManager = eventManager;
		m_Debug = RegistryHelper.isDumpPlayListControl();
		m_player = player;
	}
	
	public void activeControl(int state) {
		/* nothing to do here */
	}
	
	/**
	 * Adds a secondary video (PiP) stream to the current selection. The checks run in a fixed
	 * order: locator validity, then component type 3, then a rescan of the current selection that
	 * refuses the add if any selected component is already type 3. Only after all of them is the
	 * stream switched. A valid locator of any other type is refused with
	 * InsufficientResourcesException rather than InvalidLocatorException.
	 */
	public void add(Locator locator) throws InvalidLocatorException, 
	                                       InvalidServiceComponentException,
	                                       InsufficientResourcesException, 
	                                       SecurityException {
		if(m_Debug){
			BDJTrace.info("start add:"+locator);
		}
		
		int result = 0;
		
		if(!checkLocator(locator)){
		    throw new InvalidLocatorException(locator);
		}

		// only a secondary video component can be added
		if(getComponentType(locator) != 3){
		    throw new InsufficientResourcesException();
		}
		
		// Called only to rebuild m_ayCurrentSelection; the returned array is not used.
		getCurrentSelection();
		if(m_ayCurrentSelection==null){
            throw new InvalidLocatorException(locator);
		}
	    // a secondary video must not already be selected
	    int i=0;
	    for(i=0; i<m_ayCurrentSelection.length; i++){
	        if(getComponentType(m_ayCurrentSelection[i])==3) break;
	    }
	    // i stays below the length only when the loop broke on an already selected secondary
	    // video.
	    if(i<m_ayCurrentSelection.length){
            throw new InvalidLocatorException(locator);
	    }

		
		// For a tag containing V2: this is the secondary video stream number read through
		// BDJBDLocator, or -1 if it can't be derived.
		int nStreamNumber = getComponentStreamNumber(locator);
		
		// Any exception from getControl, the cast or selectStreamNumber is reduced to result -1,
		// which the check below turns into a failed event and InsufficientResourcesException.
		try{						
		    //select secondary video stream
		    AsynchronousPiPControl pipc = (AsynchronousPiPControl)m_player.getControl("org.bluray.media.AsynchronousPiPControl");
			pipc.selectStreamNumber(nStreamNumber);
		}catch(Exception e){
			result = -1;
			e.printStackTrace();
		}
		
		if(!MediaErrorHandler.isSucceeded(result)){
		    m_eventManager.postMediaSelectFailedEvent(new Locator[]{locator});
			throw new InsufficientResourcesException();
		}
	}
	
	public void addMediaSelectListener(MediaSelectListener listener) {
        if(m_Debug || RegistryHelper.isTraceListener()){
            BDJTrace.info("Listener = "+listener);
        }
		m_eventManager.addMediaSelectListener(listener);		
	}
	
	/**
	 * No visual component is offered for media selection.
	 */
	public Component getControlComponent() {
        if(m_Debug){
            BDJTrace.info("return null ___");
        }
		return null;
	}
	
	public Locator[] getCurrentSelection() {
		//Get active component list, return Locator 
	    BDLocator currentLocator = m_player.getCurrentLocator(true);
        String[] componentTags = currentLocator.getComponentTags();
        
        //if componentTags is null ---> empty Locator []
        if(componentTags==null){
            if(m_Debug){
                BDJTrace.info("return empty Locator array!");
            }
            // A fresh empty array is returned, and m_ayCurrentSelection keeps whatever it held
            // before.
            return new Locator[0];
        }
		
		//get BDLocator for component list
		m_ayCurrentSelection = new Locator[componentTags.length];
		int nPlayList = currentLocator.getPlayListId();
		int nPlayItem = m_player.getCurrentPlayItem();
		String locatorPrefix = "bd://PLAYLIST:"+StringUtil.toZeroPadString(nPlayList,5)+
								".ITEM:"+nPlayItem+".";
		for(int i=0; i<m_ayCurrentSelection.length; i++)
		{
			// A tag that fails to parse leaves a null slot, so the array length still equals the
			// tag count.
			try{
				m_ayCurrentSelection[i] = new BDLocator(locatorPrefix+componentTags[i]);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
        if(m_Debug){
            BDJTrace.info("return "+m_ayCurrentSelection+" ___");
        }
		return m_ayCurrentSelection;
	}
		
	/**
	 * Stops the PiP stream of a selected secondary video component. The locator must pass
	 * checkLocator, be type 3, and match a current entry by type and stream number. Otherwise
	 * InvalidLocatorException or InvalidServiceComponentException is thrown before any player
	 * call.
	 */
	public void remove(Locator locator) throws InvalidLocatorException, 
											   InvalidServiceComponentException, 
                                               SecurityException {
		if(m_Debug){
            BDJTrace.info("start remove:"+locator);
        }
		
		int result = 0;
		
		if(!checkLocator(locator)){
			throw new InvalidLocatorException(locator);
		}
		//Only secondary video stream can be removed
		if(getComponentType(locator) != 3){
			throw new InvalidServiceComponentException(locator, "Can't remove this component!");
		}
		
		//Throw InvalidLocatorException if locator isn't selected.
	    getCurrentSelection();
        if(m_ayCurrentSelection==null){
            throw new InvalidLocatorException(locator);
        }	    
	    int i=0;
	    for(i=0; i<m_ayCurrentSelection.length; i++){
	        // A null slot never matches, because getComponentType returns -1 for null and
	        // checkSameComponent then returns false.
	        if(checkSameComponent((BDLocator) m_ayCurrentSelection[i], (BDLocator) locator)) break;
	    }
	    if(i>=m_ayCurrentSelection.length){
            throw new InvalidLocatorException(locator, "Is not included in current selection!");
	    }
		
		//remove secondary video stream
		try{
		    AsynchronousPiPControl pipc = (AsynchronousPiPControl)m_player.getControl("org.bluray.media.AsynchronousPiPControl");
			// Removal stops the PiP control as a whole; the locator's stream number is not passed
			// on.
			pipc.stop();
		}catch(Exception e){
			result = -1;
			e.printStackTrace();
		}
		if(!MediaErrorHandler.isSucceeded(result)){
			m_eventManager.postMediaSelectFailedEvent(new Locator[]{locator});
			//always thrown in this situation
			throw new InvalidServiceComponentException(locator);
		}
	}
	
	public void removeMediaSelectListener(MediaSelectListener listener) {	
        if(m_Debug || RegistryHelper.isTraceListener()){
            BDJTrace.info("Listener = "+listener);
        }
		m_eventManager.removeMediaSelectListener(listener);
	}
	
	/**
	 * Swaps one selected component for another of the same type. checkLocator(old, new) requires
	 * both locators to be valid and of equal, known type, and the old one must match a current
	 * entry by type and stream number. The new stream number is then applied with selectStream,
	 * and no succeeded event is posted here.
	 */
	public void replace(Locator oldLocator, Locator newLocator) throws InvalidLocatorException, 
																                                   InvalidServiceComponentException, 
																                                   InsufficientResourcesException {
        if(m_Debug){
            BDJTrace.info("replace from:"+oldLocator+" to:"+newLocator);
        }

        if(!checkLocator(oldLocator, newLocator)){
            throw new InvalidLocatorException(oldLocator);
        }		
		
		//Throw InvalidLocatorException if locator isn't selected.
        getCurrentSelection();
        if(m_ayCurrentSelection==null){
            throw new InvalidLocatorException(oldLocator);
        }       
        int i=0;
        for(i=0; i<m_ayCurrentSelection.length; i++){
            if(checkSameComponent((BDLocator) m_ayCurrentSelection[i], (BDLocator) oldLocator)) break;
        }
        if(i>=m_ayCurrentSelection.length){
            throw new InvalidLocatorException(oldLocator, "Is not included in current selection!");
        }       
		//now oldLocator should be the same with one of active locators.
		
		//get stream number from new locator
        int componentStreamNumber = getComponentStreamNumber(newLocator);		
        int newType = getComponentType(newLocator);
        // Type 1 returns 0 without touching the player, so replacing a primary video passes
        // without any stream change.
        int result = selectStream(newType, componentStreamNumber);
        if(!MediaErrorHandler.isSucceeded(result)){
            m_eventManager.postMediaSelectFailedEvent(new Locator[]{newLocator});
            throw new InsufficientResourcesException();
        }
	}
	
	/**
	 * Selects one component stream. checkStreamChange runs before selectStream so that it compares
	 * against the stream that was current before the switch. Asking for audio stream 2 while 2 is
	 * playing therefore posts the succeeded event, while asking for 3 does not.
	 */
	public void select(Locator locator) throws InvalidLocatorException,
											   InvalidServiceComponentException,
											   InsufficientResourcesException, 
											   SecurityException {
		if(m_Debug){
            BDJTrace.info("start select:"+locator);
        }
		
		if(!checkLocator(locator)){
			throw new InvalidLocatorException(locator);
		}
		
	    int _nType = getComponentType(locator);
		int nStreamNumber = getComponentStreamNumber(locator);
		boolean flag = checkStreamChange(_nType, nStreamNumber);
		
		int result = selectStream(_nType, nStreamNumber);
		
		if(!MediaErrorHandler.isSucceeded(result)){
			//if select failed an event is posted
			m_eventManager.postMediaSelectFailedEvent(new Locator[]{locator});
			throw new InsufficientResourcesException();
		}
		//the succeeded event is posted here only when the stream did not change
		if(!flag){
		    m_eventManager.postMediaSelectSucceededEvent(new Locator[]{locator});
		}
	}
	
	/**
	 * Applies select to each locator in order. The first one that throws ends the loop, and
	 * selections made before it stay applied; an empty array does nothing.
	 */
	public void select(Locator[] locators) throws InvalidLocatorException, 
												  InvalidServiceComponentException,
                                                  InsufficientResourcesException,
                                                  SecurityException {
		if(m_Debug){
            BDJTrace.info("start select:"+locators);
        }
		
		int result = 0;
		
		for(int i=0; i<locators.length; i++){
			select(locators[i]);
		}
		if(!MediaErrorHandler.isSucceeded(result)){
			//if select failed an event is posted
			m_eventManager.postMediaSelectFailedEvent(locators);
			throw new InsufficientResourcesException();
		}
	}
	
	/**
	 * Selects every component named in one multi-tag BD locator. It splits the locator into
	 * single-tag locators for its playlist and the player's current play item and passes each to
	 * select. When the system property bluray.mediaselect is YES, the call is refused while the
	 * player is Started.
	 */
	public void selectServiceMediaComponents(Locator locator) throws InvalidLocatorException,
																			  InvalidServiceComponentException,
                                                                              InsufficientResourcesException {
	    if(m_Debug){
            BDJTrace.info("start select:"+locator);
        }

        String useriface = System.getProperty("bluray.mediaselect");

        if("YES".equals(useriface))
        {
            if (m_player.getState() == Controller.Started)
                throw new InsufficientResourcesException("Player is in Started state!");
        }

	    if(!(locator instanceof BDLocator)){
	        throw new InvalidLocatorException(locator);
	    }
        
	    BDLocator selectLocator = (BDLocator)locator;
        //the array of component tags should not be null
        String[] componentTags = selectLocator.getComponentTags();
        if(componentTags==null){
            throw new InvalidLocatorException(locator, "Not specified valid service component!");
        }
                                            
        int nPlayList = selectLocator.getPlayListId();
        int nPlayItem = m_player.getCurrentPlayItem();
        for(int i=0; i<componentTags.length; i++){
            try{
                // Title -1 makes checkLocator skip the title comparison; each single-tag locator
                // is fully validated inside select.
                BDLocator subSelectLocator = new BDLocator(null, -1, nPlayList, nPlayItem, -1, new String[]{componentTags[i]});
                select(subSelectLocator);
            }catch (org.davic.net.InvalidLocatorException ie){
                ie.printStackTrace();
                throw new InvalidLocatorException(locator, "Invalid BDLocator!");
            }catch (SecurityException e){
                e.printStackTrace();
                BDJTrace.info("SecurityException thrown!!");
            }
        }
	}
	
	//private function
	private boolean checkLocator(Locator locator){//outer function to check passed parameter
		// Accepts only a BD locator that names exactly one component tag, has no MARK part and
		// carries the current disc id. Its title, playlist and play item must equal the current
		// ones whenever they are given, that is not -1. Any failure returns false, which callers
		// turn into InvalidLocatorException.
		if(locator == null){
			return false;
		}
		if(!(locator instanceof BDLocator)){
			return false;
		}
		
		BDLocator dl = (BDLocator)locator;
		// The test is a substring search on the external form, so any locator text containing MARK
		// is refused.
		if(locator.toExternalForm().indexOf("MARK")!=-1){
			return false;
		}
		if(dl.getComponentTags() == null || dl.getComponentTags().length != 1){
			return false;
		}
		if(!dl.getDiscId().equals(BDJTitleInfoHelper.getCurrent32LengthDiscIDFromC())){
			return false;
		}
		if(dl.getTitleNumber()!=-1){
			if(dl.getTitleNumber()!=BDJTitleInfoHelper.getCurrentTitleNumberFromC()){
				return false;
			}
		}
		
		//make sure the playlist and playitem ID are same with current BD-ROM
		if(dl.getPlayListId()!=-1){
			if(dl.getPlayListId()!=m_player.getCurrentPlayListID()){
				return false;
			}
		}
		if(dl.getPlayItemId()!=-1){
			if(dl.getPlayItemId()!=m_player.getCurrentPlayItem()){
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Combines validity with type equality. It returns false when either locator fails
	 * checkLocator, when the first type is unknown (-1), or when the types differ, e.g. an A1:
	 * audio tag against a P: subtitle tag (2 versus 5).
	 */
	private boolean checkLocator(Locator lc1, Locator lc2){//outer function to check passed parameter
		if(lc1==null || lc2==null) return false;
		
		if(!checkLocator(lc1) || !checkLocator(lc2)) return false;
		
		int nType1 = getComponentType(lc1);
		int nType2 = getComponentType(lc2);		
		if(nType1==-1 || nType1!=nType2){
			return false;
		}
		
		return true;
	}	
	
	// 1 = primary video, 2 = primary audio, 3 = secondary video,
	// 4 = secondary audio, 5 = PG/text subtitle, -1 = unknown
	private int getComponentType(Locator locator){
		if(!(locator instanceof BDLocator)){
			return -1;
		}
		BDLocator bdl = (BDLocator)locator;
		String[] szTag = bdl.getComponentTags();
		// Requires a non-empty tag array; with more than one tag the type is reported as unknown.
		if(szTag.length > 1)
		{
			BDJTrace.info("Lcator should contain only one component!");
			return -1;
		}
		int nType = -1;
		if(szTag[0].indexOf("V1:")!=-1)
		{
			nType = 1;
		}
		else if(szTag[0].indexOf("V2:")!=-1)
		{
			nType = 3;
		}
		else if(szTag[0].indexOf("A1:")!=-1)
		{
			nType = 2;
		}
		else if(szTag[0].indexOf("A2:")!=-1)
		{
			nType = 4;
		}
		else if(szTag[0].indexOf("P:")!=-1)
		{
			nType = 5;
		}
		return nType;
	}
	
	/**
	 * Wraps the locator in BDJBDLocator and reads the stream number that belongs to its component
	 * type. An unknown type, a wrapping failure or any exception while reading leaves -1.
	 */
	private int getComponentStreamNumber(Locator locator){
		if(!(locator instanceof BDLocator)){
			return -1;
		}
		BDLocator bdl = (BDLocator)locator;
		String[] szTag = bdl.getComponentTags();
		if(szTag.length > 1)
		{
			BDJTrace.info("Lcator should contain only one component!");
			return -1;
		}
		
		int nStreamNumber = -1;		
		BDJBDLocator dl = null;
		try{
		    // If construction fails, dl stays null; for a known type the resulting
		    // NullPointerException in the switch below is caught and -1 is returned.
		    dl = new BDJBDLocator((BDLocator)locator);
		}catch(org.davic.net.InvalidLocatorException e){
		    BDJTrace.printStack(e.getStackTrace());
		}
		
		try{
		    int nType = getComponentType(locator);
			switch(nType)
			{
			case 1:
				nStreamNumber = dl.getPrimaryVideoStreamNumber();
				break;
			case 3:
				nStreamNumber = dl.getSecondaryVideoStreamNumber();
				break;
			case 2:
				nStreamNumber = dl.getPrimaryAudioStreamNumber();
				break;
			case 4:
				nStreamNumber = dl.getSecondaryAudioStreamNumber();
				break;
			case 5:
				nStreamNumber = dl.getPGTextStreamNumber();
				break;	
			default:
			    BDJTrace.info("Unexpected Case!!");
			    break;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return nStreamNumber;
	}
	
	/**
	 * Routes a stream number to the player control for its type. It returns 0, or -1 when the
	 * control call throws or the type is unknown, and callers pass this value to
	 * MediaErrorHandler.isSucceeded. Primary video (1) is never switched: a number other than 1 is
	 * only logged, and 0 is still returned.
	 */
	private int selectStream(int nType, int nStreamNumber){

	    int result = 0;
		
		Object control=null;
		
		switch(nType)
		{
	    	case 1:
	    	    if(nStreamNumber!=1){
	    	        BDJTrace.info("Primary stream number is not 1");
	    	    }
	    	    break;
			case 2:
				control = (PrimaryAudioControl)m_player.getControl("org.bluray.media.PrimaryAudioControl");
			    try{
			        ((PrimaryAudioControl)control).selectStreamNumber(nStreamNumber);
			    }catch(Exception e){
			        result = -1;
			        e.printStackTrace();
			    }
				break;			
			case 3:
                control = (AsynchronousPiPControl)m_player.getControl("org.bluray.media.AsynchronousPiPControl");
                try{
                    ((AsynchronousPiPControl)control).selectStreamNumber(nStreamNumber);
                }catch(Exception e){
                    result = -1;
                    e.printStackTrace();
                }
				break;
			case 4:
                control = (SecondaryAudioControl)m_player.getControl("org.bluray.media.SecondaryAudioControl");
                try{
                    ((SecondaryAudioControl)control).selectStreamNumber(nStreamNumber);
                }catch(Exception e){
                    result = -1;
                    e.printStackTrace();
                }
				break;			
			case 5:
                control = (SubtitlingControl)m_player.getControl("org.bluray.media.SubtitlingControl");
                try{
                    ((SubtitlingControl)control).selectStreamNumber(nStreamNumber);
                }catch(Exception e){
                    result = -1;
                    e.printStackTrace();
                }
				break;	
			default:
			    result = -1;
			    BDJTrace.info("Unexpected Case!!");
			    break;
		}
		return result;	
	}

	/**
	 * Two locators denote the same component when their type and stream number agree. lc1 must
	 * yield a known type and a stream number, so two tags that both give stream -1 are not treated
	 * as equal.
	 */
	private boolean checkSameComponent(BDLocator lc1, BDLocator lc2){
	    int nType = getComponentType(lc1);
        int nStreamNumber = getComponentStreamNumber(lc1);
	    if(nType==-1 || nStreamNumber==-1){
	        return false;
	    }else if(nType==getComponentType(lc2) && nStreamNumber==getComponentStreamNumber(lc2)){
	        return true;
	    }	    
	    return false;
	}
	/**
	 * Reports whether nStreamNumber differs from the stream the type's control is playing now.
	 * Primary video always reports no change and an unknown type reports a change. Exceptions from
	 * getControl or getCurrentStreamNumber propagate out of select before any stream is switched.
	 */
	private boolean checkStreamChange(int nType, int nStreamNumber){
        Object control=null;
        switch(nType)
        {
            case 1:
                return false;
            case 2:
                control = (PrimaryAudioControl)
                        m_player.getControl("org.bluray.media.PrimaryAudioControl");
                return nStreamNumber != ((PrimaryAudioControl)control).getCurrentStreamNumber();
            case 3:
                control = (AsynchronousPiPControl)
                        m_player.getControl("org.bluray.media.AsynchronousPiPControl");
                return nStreamNumber != ((AsynchronousPiPControl)control).getCurrentStreamNumber();
            case 4:
                control = (SecondaryAudioControl)
                        m_player.getControl("org.bluray.media.SecondaryAudioControl");
                return nStreamNumber != ((SecondaryAudioControl)control).getCurrentStreamNumber();
            case 5:
                control = (SubtitlingControl)
                        m_player.getControl("org.bluray.media.SubtitlingControl");
                return nStreamNumber != ((SubtitlingControl)control).getCurrentStreamNumber();
            default:
                BDJTrace.error("Unexpected Case!!");
                return true;
        }
	}
}

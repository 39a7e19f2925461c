package org.havi.ui;

import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.ui.helper.HNavigableHelper;
import com.cl.bdj.util.BDJAssert;
import com.cl.bdj.util.BDJTrace;

import java.awt.Image;

import org.havi.ui.event.HFocusEvent;
import org.havi.ui.event.HFocusListener;

/**
 * Focusable animation. It adds focus handling and focus-state frames to HStaticAnimation, and
 * passes navigation, focus sounds and listeners to an HNavigableHelper.
 */
public class HAnimation extends HStaticAnimation implements HNavigable
{
	private static final long serialVersionUID = -692859241350341980L;
	private HNavigableHelper m_navigableHelper;

	/**
	 * The default look is kept per xlet context, so each application has its own. Get and set act
	 * on the context that is current at call time.
	 */
	public static HAnimateLook getDefaultLook() {
		MainXletContext currContext = MainXletContext.getCurrentContext();
		return currContext.m_defaultLookStore.getHAnimationDefaultLook();
	}

	public static void setDefaultLook(HAnimateLook look) {
		MainXletContext currContext = MainXletContext.getCurrentContext();
		currContext.m_defaultLookStore.setHAnimationDefaultLook(look);
	}	

	public HAnimation() {
		this(null,1,1,-1);
	}
	
	public HAnimation(Image[] imagesNormal, Image[] imagesFocus, int delay, int playMode, 
		int repeatCount) {
		this(imagesNormal, imagesFocus, delay, playMode, repeatCount, 0, 0, 0, 0);
	}
	
	public HAnimation(Image[] imagesNormal, Image[] imagesFocus, int delay, int playMode, 
		int repeatCount, int x,
		        int y,
		        int width,
		        int height) {
		super(imagesNormal, delay, playMode, repeatCount, x, y, width, height);
		try {
			// A rejected default look is reported through BDJAssert instead of being declared by
			// the constructors.
			setLook(getDefaultLook());
		} catch (HInvalidLookException e) {
			BDJAssert.doAssert(false, "default look can't be set");
		} 
		
		// The navigation, focus and listener methods all use this helper, which exists only once
		// construction reaches this point.
		m_navigableHelper = new HNavigableHelper(this);
		// Focus frames are set only when given; otherwise no content is set here for the focused
		// state.
		if (imagesFocus != null ) {
			setAnimateContent(imagesFocus, HState.FOCUSED_STATE);
		}
	}
	
	public HAnimation(Image[] imagesNormal, int delay, int playMode, 
		int repeatCount) 
	{
		this(imagesNormal, null, delay, playMode, repeatCount, 0, 0, 0, 0);
	}
	
	/*
	 * Constructor.
	 * 
	 * @param imagesNormal
	 * @param delay
	 * @param playMode
	 * @param repeatCount
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 */
	public HAnimation(Image[] imagesNormal, int delay, int playMode, 
		int repeatCount, int x,
		        int y,
		        int width,
		        int height) 
	{		
		this(imagesNormal, null, delay, playMode, 
			repeatCount, x, y, width, height);
	}
	
	/**
	 * Adds an HFocusListener to listen to HFocusEvents.
	 * @param listener The listener to add.
	 **/
	public void addHFocusListener(HFocusListener listener) {
		// Listener tracing runs only when the registry enables it.
		if (RegistryHelper.isTraceListener()) {
			BDJTrace.info("Listener = " + listener);
		}
		m_navigableHelper.addHFocusListener(listener);
	}

        /**
         * Retrieves the gain focus sound for this component.
         * @return The gain focus sound for this component, or null if none.
         **/
    	public HSound getGainFocusSound()
	{
		return m_navigableHelper.getGainFocusSound();
	}

        /**
         * Retrieves the lose focus sound for this component.
         * @return The lose focus sound for this component, or null if none.
         **/
    	public HSound getLoseFocusSound()
	{		
		return m_navigableHelper.getLoseFocusSound();
	}

	/**
	 * Retrieves the HNavigable component to move to when the key is pressed.
	 * @param keyCode The Key Code to move on (must be one of the UP,
	 * DOWN, LEFT, or RIGHT keys)
	 * @return The HNavigable object to move to or null if no object is defined.
	 * @see #setFocusTraversal(HNavigable,HNavigable,HNavigable,HNavigable)
	 * @see #setMove(int, HNavigable)
	 * @see #getNavigationKeys
	 **/
    	public HNavigable getMove(int keyCode)
	{
		return m_navigableHelper.getMove(keyCode);
	}
    
	/**
	 * Retrieves all of the keys that this component allows to be
         * engaged to move focus.
	 * @return The array of key codes or null if no navigation keys are allowed.
	 * @see #getMove(int)
	 * @see #setMove(int, HNavigable)
	 **/
    	public int[] getNavigationKeys()
	{
		return m_navigableHelper.getNavigationKeys();
	}
	
	/**
	 * Retrieves the selection state of this component.
	 * @return true if this component is selected, false otherwise.
	 **/
	public boolean isSelected()
	{
		return m_navigableHelper.isSelected();
	}

        /**
         * Processes the specified event before it is passed on to 
         * any listeners.
         * @param hfevt The event to process.
         **/
    	public void processHFocusEvent(HFocusEvent hfevt)
	{
		// The helper turns the focus event into the new interaction state. Applying it through
		// setInteractionState also restarts the animation.
		int interactionState = m_navigableHelper.processHFocusEventHelper(hfevt);
		setInteractionState( interactionState );
	}

        /**
         * Removes a HFocusListener from the listeners of this component.
         * @param listener The listener to remove.
         **/
    	public void removeHFocusListener(HFocusListener listener)
	{
		if (RegistryHelper.isTraceListener()) {
			BDJTrace.info("Listener = " + listener);
		}	
		m_navigableHelper.removeHFocusListener(listener);
	}
	
        /**
         * Initializes the full set of navigation traversal for this
         * component.
         * @param up The component to move to for up arrow key.
	 * @param down The component to move to for down arrow key.
	 * @param left The component to move to for left arrow key.
	 * @param right The component to move to for right arrow key.
         **/
	public void setFocusTraversal(HNavigable up,  
				      HNavigable down,
				      HNavigable left,
				      HNavigable right) 
	{
		m_navigableHelper.setFocusTraversal(up, down, left, right);
	}

        /**
         * Sets the gain focus sound for this component.
         * @param sound The sound to set for this component.
         **/
    	public void setGainFocusSound(HSound sound)
	{
		m_navigableHelper.setGainFocusSound(sound);
	}

	/**
	 * Set interaction state for this component and restarts the
	 * animation from the first frame if it is running.
	 * This methods is called by the {@link #processHFocusEvent} method.
	 * @param interactionState The interaction state.
	 * @see #processHFocusEvent
	 **/
	protected void setInteractionState(int interactionState) 
	{
    		    		
		super.setInteractionState(interactionState);
		// Each state has its own frame array, so the position returns to the first frame when the
		// state changes.
		super.setPosition(0);
		// A running animation is stopped and started again so playback restarts in the new state;
		// a stopped animation stays stopped.
		if (isAnimated())
		{
			stop();
			start();
		}
	}
	
	
        /**
         * Sets the sound to be played when losing focus on this component.
         * @param sound The sound to set for this component.
         **/
    	public void setLoseFocusSound(HSound sound)
	{
		m_navigableHelper.setLoseFocusSound(sound);
	}

	/**
	 * Sets the HNavigable component to move to when the key is pressed.
	 * @param keyCode The Key Code to register a move on. Must be one of the UP,
	 * DOWN, LEFT, or RIGHT keys.
	 * @param component The HNavigable component to move to.
	 * @see #setFocusTraversal(HNavigable,HNavigable,HNavigable,HNavigable)
	 * @see #getMove
	 * @see #getNavigationKeys
	 **/
	public void setMove(int keyCode, HNavigable component)
	{
		m_navigableHelper.setMove(keyCode, component);
	}
}

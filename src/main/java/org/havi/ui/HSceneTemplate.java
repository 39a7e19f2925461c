/*
 * Holds scene layout preferences, each pairing one value with a REQUIRED, PREFERRED or UNNECESSARY
 * priority, for HSceneFactory to turn into bounds. The preference constants double as indices into
 * m_priorities, while the values sit in one typed field per preference. setPreference checks the
 * key, the priority and the value type before storing anything, and the getters check the key the
 * same way.
 */
package org.havi.ui;

import java.awt.BDRootScene;
import java.awt.Dimension;
import java.awt.Point;

public class HSceneTemplate 
{
	// Preferences constants
	
	private static final int PREFERENCE_FIRST = 0;
	/**
	 * Keys are 0, 1, 2, 4 and 8, so the priority array needs PREFERENCE_LAST + 1 = 9 slots, of
	 * which indices 3, 5, 6 and 7 are never read or written.
	 */
	private static final int PREFERENCE_LAST = 8;
	public final static int GRAPHICS_CONFIGURATION	= 0;// HGraphicsConfiguration
	public final static int SCENE_PIXEL_DIMENSION	= 1;	// java.awt.Dimension
	public final static int SCENE_PIXEL_LOCATION 	= 2;	// java.awt.Point
	public final static int SCENE_SCREEN_DIMENSION = 4; // HScreenDimension
	public final static int SCENE_SCREEN_LOCATION	= 8;	// HScreenPoint
	
	// Priorities constants

	private static final int PRIORITY_FIRST = 1;
	/**
	 * Priorities outside 1 to 3 are rejected by checkPriority.
	 */
	private static final int PRIORITY_LAST = 3;
	public final static int REQUIRED	= 1;
	public final static int PREFERRED 	= 2;
	public final static int	UNNECESSARY	= 3;

	// PixelDimension size


	public final static Dimension LARGEST_PIXEL_DIMENSION = new Dimension(-1,-1);

	// private members
	
	private HGraphicsConfiguration m_graphicsConfiguration = null;
	private Dimension m_scenePixelDimension = null;
	private Point m_scenePixelLocation = null;
	private HScreenDimension m_sceneScreenDimension = null;
	private HScreenPoint m_sceneScreenLocation = null;
	/**
	 * Priority for each key, indexed directly by the key value.
	 */
	private int [] m_priorities;
	
/**
 * Every key starts with no value and UNNECESSARY priority, which determineRectangle ignores.
 */
public HSceneTemplate()
{
	m_priorities=new int[PREFERENCE_LAST+1];
	setPreference(PREFERENCE_FIRST,null,UNNECESSARY);
	setPreference(SCENE_PIXEL_DIMENSION,null,UNNECESSARY);
	setPreference(SCENE_PIXEL_LOCATION,null,UNNECESSARY);
	setPreference(SCENE_SCREEN_DIMENSION,null,UNNECESSARY);
	setPreference(SCENE_SCREEN_LOCATION,null,UNNECESSARY);
}

/**
 * An unknown key throws IllegalArgumentException from checkPreference before any lookup.
 */
public Object getPreferenceObject(int preference)
{
	checkPreference(preference);
	if (preference == PREFERENCE_FIRST)
		return m_graphicsConfiguration;
	else if (preference == SCENE_PIXEL_DIMENSION)
		return  m_scenePixelDimension;
	else if (preference == SCENE_PIXEL_LOCATION)
		return m_scenePixelLocation;
	else if (preference == SCENE_SCREEN_DIMENSION)
		return m_sceneScreenDimension;
	else if (preference == SCENE_SCREEN_LOCATION)
		return m_sceneScreenLocation;
	else
		return null;
}

public int getPreferencePriority(int preference)
{
	checkPreference(preference);
	return m_priorities[preference];
}

/**
 * The priority is written last, so a rejected value type leaves the key's earlier value and
 * priority in place. Passing null clears the value but still records the new priority.
 */
public void setPreference(int preference, Object object, int priority)
{
	checkPreference(preference);
	checkPriority(priority);
	if (preference == PREFERENCE_FIRST) {
		if (object == null)
			m_graphicsConfiguration = null;
		else if (object instanceof HGraphicsConfiguration)
			m_graphicsConfiguration = (HGraphicsConfiguration) object;
		else throw new IllegalArgumentException("wrong object type for GRAPHICS_CONFIGURATION");
	}
	else if (preference == SCENE_PIXEL_DIMENSION) {
		if (object == null)
			m_scenePixelDimension = null;
		else if (object instanceof Dimension) {
			// The sentinel is matched by identity, so a separate Dimension(-1, -1) is stored as
			// given; the sentinel itself becomes the root scene's current size, or 1920x1080 when
			// there is no root scene.
			if (object == LARGEST_PIXEL_DIMENSION) {
          if(null != BDRootScene.getInstance())
          {
            m_scenePixelDimension = BDRootScene.getInstance().getSize();
          }
          else
          {
             m_scenePixelDimension = new Dimension(1920,1080);
          }
			}
			else {
				m_scenePixelDimension = (Dimension) object;
			}
		}
		else throw new IllegalArgumentException("wrong object type for SCENE_PIXEL_DIMENSION");
	}
	else if (preference == SCENE_PIXEL_LOCATION) {
		if (object == null)
			m_scenePixelLocation = null;
		else if (object instanceof Point)
			m_scenePixelLocation = (Point) object;
		else throw new IllegalArgumentException("wrong object type for SCENE_PIXEL_LOCATION");
	}
	else if (preference == SCENE_SCREEN_DIMENSION) {
		if (object == null)
			m_sceneScreenDimension = null;
		else if (object instanceof HScreenDimension)
			m_sceneScreenDimension = (HScreenDimension) object;
		else throw new IllegalArgumentException("wrong object type for SCENE_SCREEN_DIMENSION");
	}
	else if (preference == SCENE_SCREEN_LOCATION) {
		if (object == null)
			m_sceneScreenLocation = null;
		else if (object instanceof HScreenPoint)
			m_sceneScreenLocation = (HScreenPoint) object;
		else throw new IllegalArgumentException("wrong object type for SCENE_SCREEN_LOCATION");
	}
	else throw new IllegalArgumentException("unknown preference");
	m_priorities[preference] = priority;
}

/**
 * Accepts exactly the five key values, so in-between numbers such as 3 fail even though they fit
 * the priority array.
 */
private void checkPreference(int preference)
{
	if (preference != PREFERENCE_FIRST && 
		preference != SCENE_PIXEL_DIMENSION &&
		preference != SCENE_PIXEL_LOCATION &&
		preference != SCENE_SCREEN_DIMENSION &&
		preference != SCENE_SCREEN_LOCATION)
		throw new IllegalArgumentException("unknown preference");
}

private void checkPriority(int priority)
{
	if (priority < PRIORITY_FIRST || priority > PRIORITY_LAST)
		throw new IllegalArgumentException("unknown priority");
}

}

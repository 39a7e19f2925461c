package org.dvb.event;

import java.awt.event.KeyEvent;

/**
 * OverallRepository is derived from UserEventRepository.
 * It contains the arrow, colour and numeric keys, enter, key 459 and the letter keys A to Z.
 */

public class OverallRepository extends UserEventRepository
{
    
	/** Construct a UserEventRepository with a default name */
    public OverallRepository()
    {
        this("Overall repository");
    }
    
    /** Construct a UserEventRepository with the given name */
    public OverallRepository(String name)
    {
        // Besides arrows, colours and digits, this adds VK_ENTER, key 459 and VK_A through VK_Z
        // inclusive, which is 26 letters.
        super(name);
        this.addAllArrowKeys();
        this.addAllColourKeys();
        this.addAllNumericKeys();
        this.addKey(KeyEvent.VK_ENTER);
        this.addKey(459);
        for (int aa = KeyEvent.VK_A; aa <= KeyEvent.VK_Z; aa++)
        {
           this.addKey(aa);
        }
    }

    /** To create a copy of this class is provided for convenience. 
     * @param ur represents a UserEventRepository 
     */
    protected OverallRepository(UserEventRepository ur)
    {
    	// Adds the same key set on top of whatever super(ur) set up.
    	super(ur);
        this.addAllArrowKeys();
        this.addAllColourKeys();
        this.addAllNumericKeys();
        this.addKey(KeyEvent.VK_ENTER);
        this.addKey(459);
        for (int aa = KeyEvent.VK_A; aa <= KeyEvent.VK_Z; aa++)
        {
           this.addKey(aa);
        }
    }

}

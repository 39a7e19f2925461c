package org.bluray.media;

import java.util.EventObject;

/**
 * This event class indicates a change in the vertical axis (Left and Right) and 
 * the horizontal axis (Front and Rear) panning values, as represented by the 
 * PanningControl class for the defined video clip.
 * 
 * @see org.bluray.media.PanningControl
 * 
 */
public class PanningChangeEvent extends EventObject
{
	
    private static final long serialVersionUID = -6276876098036321057L;

    private float messageFrontRear = 0.0f;

    private float messageLeftRight = 0.0f;

    /**
     * Instantiate a new PanningChangeEvent.
     * 
     * @param sourcePanningControl
     *            PanningControl class that caused the event and is a handle on
     *            the current video clip.
     * @param messageLeftRight
     *            left and right panning value.
     * @param messageFrontRear
     *            front and rear panning value.
     */

    public PanningChangeEvent(PanningControl sourcePanningControl,
            float messageLeftRight, float messageFrontRear) {

        // EventObject rejects a null source. Arguments come left-right then front-rear, the
        // reverse of the field order, so swapped arguments silently swap the values.
        super(sourcePanningControl);

        // Both values are stored without range checks.
        this.messageLeftRight = messageLeftRight;

        this.messageFrontRear = messageFrontRear;
    }

    /**
     * Return the front and rear and panning value of this event.
     * 
     * @return a float containing the front and rear panning value.
     */
    public float getFrontRear() {
        return this.messageFrontRear;
    }

    /**
     * Return the left and right and panning value of this event.
     * 
     * @return a float containing the left and right panning value.
     */
    public float getLeftRight() {
        return this.messageLeftRight;
    }
}

package org.bluray.media;

import java.util.EventObject;

/**
* This event carries an mark position notification.
* 
* @see org.bluray.media.PlaybackControl
* 
*/
public class PlaybackMarkEvent extends EventObject
{

    private static final long serialVersionUID = -6679776995045036356L;

    private int m_mark;

    /**
     * Instantiate a new PlaybackMarkEvent.
     * 
     * @param mark
     *            the position that event happens.
     * @param srcPlaybackControl
     *            PlaybackControl class that caused the event and has the title
     *            information.
     */
    public PlaybackMarkEvent(PlaybackControl srcPlaybackControl, int mark) {

        // A null source is rejected by EventObject with IllegalArgumentException.
        super(srcPlaybackControl);

        // The mark is stored without range checks.
        this.m_mark = mark;
    }

    /**
     * Return the mark position of this event.
     * 
     * @return an int containing the mark position about.
     */
    public int getMark() {
        return this.m_mark;
    }
}

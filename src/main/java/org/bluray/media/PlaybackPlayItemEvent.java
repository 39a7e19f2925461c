package org.bluray.media;

import java.util.EventObject;

/**
* This event carries an play item position notification.
* 
* @see org.bluray.media.PlaybackControl
* 
*/
public class PlaybackPlayItemEvent extends EventObject
{
    private static final long serialVersionUID = -2550042660300066017L;

    private int m_iPlayItem;

    /**
     * Instantiate a new PlaybackPlayItemEvent.
     * 
     * @param nItem
     *            the position that event happens.
     * @param srcPlaybackControl
     *            PlaybackControl class that caused the event and has the title
     *            information.
     */
    public PlaybackPlayItemEvent(PlaybackControl srcPlaybackControl,
            int nItem) {

        // A null source is rejected by EventObject with IllegalArgumentException.
        super(srcPlaybackControl);

        // The play item number is stored without range checks.
        this.m_iPlayItem = nItem;
    }

    /**
     * Return the play item  position of this event.
     * 
     * @return an int containing the play item position about.
     */
    public int getPlayItem() {
        return this.m_iPlayItem;
    }
}

package org.bluray.ti;

import javax.tv.service.SIElement;

/**
 * A playlist of the disc.
 */
public interface PlayList extends SIElement
{
    /**
     * @return the file name of the playlist (five digits)
     */
    public String getFileName();

    /**
     * @return the playlist number
     */
    public int getId();

    /**
     * @return the play items of the playlist
     */
    public PlayItem[] getPlayItems();
}

package org.bluray.ti;

import javax.tv.service.SIElement;
import javax.tv.service.navigation.ServiceComponent;

/**
 * A play item of a playlist.
 */
public interface PlayItem extends SIElement
{
    /**
     * @return the components (streams) of the play item
     */
    public ServiceComponent[] getComponents();
}

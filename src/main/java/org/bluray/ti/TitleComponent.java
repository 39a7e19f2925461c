package org.bluray.ti;

import javax.tv.service.navigation.ServiceComponent;

/**
 * A stream of a play item.
 */
public interface TitleComponent extends ServiceComponent
{
    public CodingType getCodingType();

    /**
     * The stream number and sub path id together locate the stream within its play item.
     */
    public int getStreamNumber();

    public int getSubPathId();
}

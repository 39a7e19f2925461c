package org.bluray.ti;

import javax.tv.service.ServiceInformationType;

/**
 * The kind of service information of a Blu-ray disc.
 */
public class TitleInformationType extends ServiceInformationType
{
    public static final TitleInformationType BD_ROM = new TitleInformationType("BD_ROM");

    protected TitleInformationType(String name)
    {
        super(name);
    }
}

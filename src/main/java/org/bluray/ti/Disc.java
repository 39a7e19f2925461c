package org.bluray.ti;

/**
 * A Blu-ray disc.
 */
public interface Disc
{
    public String getId();
}

package com.cl.bdj.titleinfo;

import org.bluray.ti.Disc;

/**
 * The disc that is currently played.
 */
public class DiscImp implements Disc {
}

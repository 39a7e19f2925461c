/*
 * Tracks FrameAccurateAnimation objects in a list guarded by the instance lock, so add, remove and
 * bulk destroy run one at a time across threads.
 */
package com.cl.bdj.helper;

import com.cl.bdj.util.BDJTrace;

import java.util.LinkedList;
import java.util.List;

import org.bluray.ui.FrameAccurateAnimation;

public class FAAContainer
{
    private static boolean DEBUG = false;
    private List m_faaList;

    public FAAContainer()
    {
        if (DEBUG)
        {
            BDJTrace.info("start ===");
        }
        m_faaList = new LinkedList();
    }

    public synchronized void addFAAObject(final FrameAccurateAnimation fa)
    {
        if (DEBUG)
        {
            BDJTrace.info("start ===");
        }
        m_faaList.add(fa);
    }

    public synchronized void removeAllFAA()
    {
        if (DEBUG)
        {
            BDJTrace.info("start ===");
        }
        // Loops over an array copy, so removals from this container during a destroy call do not
        // disturb the loop.
        final Object[] objs = m_faaList.toArray();
        for (int i = 0; i < objs.length; ++i)
        {
            ((FrameAccurateAnimation) objs[i]).destroy();
        }
    }

    public synchronized void removeFAAObject(final FrameAccurateAnimation fa)
    {
        if (DEBUG)
        {
            BDJTrace.info("start ===");
        }
        m_faaList.remove(fa);
    }
}

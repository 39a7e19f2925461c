/*
 * Defines integer codes for stream types and a cursor-style enumeration over them. getEnumerator
 * returns an opaque cursor, hasMoreElements tests it against the last code, and nextElement
 * returns the cursor's current code and then advances it.
 */
package com.cl.bdj.titleinfo;

public class STNComponentType
{
    /**
     * Equals the highest code, so it serves as both the loop bound and the count of types.
     */
    static final int NUM_OF_TOTAL_STREAM_TYPE = 7;
    static final int PRIMARY_VIDEO            = 1;
    static final int PRIMARY_AUDIO            = 2;
    static final int PG                       = 3;
    static final int PIP_PG                   = 4;
    static final int IG                       = 5;
    static final int SECONDARY_AUDIO          = 6;
    static final int SECONDARY_VIDEO          = 7;
    static final int UNKNOWN_STREAM_TYPE      = 0;

    public static Object getEnumerator()
    {
        return new TypeEnumerator();
    }

    public static boolean hasMoreElements(Object object)
    {
        // Any object other than a cursor from getEnumerator, null included, ends the loop at once.
        if (!(object instanceof TypeEnumerator))
            return false;
        return ((TypeEnumerator)object).current_Type <= NUM_OF_TOTAL_STREAM_TYPE;
    }

    public static int nextElement(Object object)
    {
        // For a foreign object, or a cursor past the last type, 0 is returned and nothing
        // advances.
        if (!(object instanceof TypeEnumerator))
            return UNKNOWN_STREAM_TYPE;
        if (((TypeEnumerator)object).current_Type <= NUM_OF_TOTAL_STREAM_TYPE
            )
            return ((TypeEnumerator)object).current_Type++;
        return UNKNOWN_STREAM_TYPE;
    }
}

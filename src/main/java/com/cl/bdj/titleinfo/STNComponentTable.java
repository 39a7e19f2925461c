/*
 * Keeps a count for each stream type, as Integer type codes mapped to Integer counts. A table
 * counts as valid only when it holds exactly NUM_OF_TOTAL_STREAM_TYPE entries.
 */
package com.cl.bdj.titleinfo;

import java.util.HashMap;

public class STNComponentTable
{
    private HashMap m_NumOfComponent = null;

    public STNComponentTable()
    {
        m_NumOfComponent = new HashMap();
        // Steps through every type code from STNComponentType, so a new table holds one zero entry
        // per type and passes isInValid.
        Object e = STNComponentType.getEnumerator();

        while (STNComponentType.hasMoreElements(e))
        {
            int stnType = STNComponentType.nextElement(e);
            m_NumOfComponent.put(new Integer(stnType), new Integer(0));
        }
    }

    public STNComponentTable(HashMap table)
    {
        if (table == null)
            return;
        m_NumOfComponent = table;
    }

    public boolean isInValid()
    {
        return m_NumOfComponent.size() != STNComponentType.NUM_OF_TOTAL_STREAM_TYPE;
    }

    public int getNumberOfStreamType(int type)
    {
        Integer num = (Integer)m_NumOfComponent.get(new Integer(type));
        // A type with no entry reads as a count of zero.
        if (null == num)
            return 0;
        return num.intValue();
    }
}

/*
 * Stores a preference name with an ordered list of values, where index 0 is the most favoured and
 * later entries are less favoured. The constructors set the name, rejecting null, and seed the
 * list while skipping null values. The add overloads, setMostFavourite, remove and removeAll then
 * reorder or trim that one list, and the getters read it. Each add or reorder first removes the
 * first equal entry and then inserts the value, which turns an existing value into a move rather
 * than a second copy.
 */
package org.dvb.user;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 一个偏好设置项。<br>
 * 
 */
public abstract class Preference
{

    /**
     * 偏好值等级列表。
     */
    private List m_preferenceValueList = new LinkedList();

    /**
     * 偏好的构造名称。
     */
    private String m_szPreferenceName = null;

    /**
     * 用一个已知的偏好名为和一个偏好值来构造一个偏好项对象。
     * 
     * @param preference
     *            偏好名，当其为 null 时抛出 NullPointerException。
     * @param preferenceValue
     *            偏好值，为 null 时不添加。
     * 
     * @see #add(String)
     */
    public Preference(final String preference, final String preferenceValue)
    {
        // The name is checked before anything else, so getName and the name comparisons in
        // UserPreferenceManager always see a non-null name.
        if (null == preference)
        {
            throw new NullPointerException();
        }

        this.m_szPreferenceName = preference;
        // A null value leaves the list empty; GeneralPreference relies on this when it passes no
        // initial value.
        if (null != preferenceValue)
        {
            this.m_preferenceValueList.add(preferenceValue);
        }
    }

    /**
     * 用一个已知的偏好名和一串偏好值来构造一个偏好项对象。
     * 
     * @param preference
     *            偏好名，当其为 null 时抛出 NullPointerException。
     * @param preferenceValues
     *            偏好值数组，其中为 null 的元素被忽略。
     * 
     * @see #add(String[])
     */
    public Preference(final String preference, final String[] preferenceValues)
    {
        if (null == preference)
        {
            throw new NullPointerException();
        }

        this.m_szPreferenceName = preference;
        if (null != preferenceValues)
        {
            int nPreferenceValuesNum = preferenceValues.length;
            for (int i = 0; i < nPreferenceValuesNum; i++)
            {
                // A null array leaves the list empty and null elements are skipped, but duplicates
                // are kept as given, e.g. {"en", null, "en"} gives [en, en].
                if (null != preferenceValues[i])
                {
                    this.m_preferenceValueList.add(preferenceValues[i]);
                }
            }
        }
    }

    /**
     * 受保护的无参构造方法。
     */
    protected Preference()
    {
    }

    /**
     * 添加/重排一个偏好值，并把它插入到指定位置。<br>
     * 
     * 若该偏好值已在列表中，先将其移除再插入。
     * 
     * 当 <code>index</code> 不大于 0 时插入到列表头部；当 <code>index</code>
     * 不小于列表长度时添加到列表尾端；否则插入到指定位置。
     * 
     * @param index
     *            偏好值的新位置。
     * @param preferenceValue
     *            偏好值，为 null 时不做任何操作。
     * 
     * @see #add(String) 添加或重排该偏好值。
     */
    public void add(int index, final String preferenceValue)
    {
        if (null == preferenceValue)
        {
            return;
        }

        // Removing first makes this a move when the value is already listed, and the size is read
        // afterwards, so index is compared with the shortened list.
        m_preferenceValueList.remove(preferenceValue);

        int nListSize = m_preferenceValueList.size();
        // E.g. with [a,b,c], add(5,"b") removes b to get [a,c] of size 2 and appends it, giving
        // [a,c,b]; add(1,"c") gets [a,b] and inserts at 1, giving [a,c,b]; a negative index goes
        // to the head.
        if (0 >= index)
        {
            m_preferenceValueList.add(0, preferenceValue);
        }
        else if (index >= nListSize)
        {
            m_preferenceValueList.add(preferenceValue);
        }
        else
        {
            m_preferenceValueList.add(index, preferenceValue);
        }
    }

    /**
     * 添加或重排一个偏好值。<br>
     * 
     * 当该偏好值不存在于当前的偏好值列表时，将偏好值添加到该偏好值列表的尾端；当已存在于该列表时，
     * 把该偏好值转移到该列表的尾端(Reorder)，即将其作为最不被偏好的之一。
     * 
     * @param preferenceValue
     *            添加或移动的偏好值，为 null 时不做任何操作。
     */
    public void add(final String preferenceValue)
    {
        if (null == preferenceValue)
        {
            return;
        }
        // Wrapping the value lets the array form supply the move-to-end behaviour for both
        // overloads.
        String[] preferenceValues = new String[1];
        preferenceValues[0] = preferenceValue;
        this.add(preferenceValues);
    }

    /**
     * 添加或重排一些偏好值。<br>
     * 
     * 根据给定的偏好值数组，移动和添加偏好值到该偏好值对象。
     * 把每个该偏好中已经存在的偏好值移动到列表的最后端，即当作最不被偏好的之一；同时添加该偏好值数组中之前不存在于该列表的偏好值到列表的最后。
     * 
     * @param preferenceValues
     *            偏好值数组，为 null 时不做任何操作。
     * 
     * @see #add(String)
     */
    public void add(final String[] preferenceValues)
    {
        if (null == preferenceValues)
        {
            return;
        }

        // Each value is removed and then appended, so the given values end at the tail in array
        // order, e.g. [a,b,c] with {a,d} becomes [b,c,a,d].
        for (String preferenceValue : preferenceValues)
        {
            m_preferenceValueList.remove(preferenceValue);
            m_preferenceValueList.add(preferenceValue);
        }
    }

    /**
     * 获取偏好值等级列表所有的偏好值数组。
     * 
     * @return 偏好值列表所有的偏好值数组。
     */
    public String[] getFavourites()
    {
        // A fresh array is filled, so reordering the result does not affect this preference.
        int size = m_preferenceValueList.size();
        String[] preferenceValueList = new String[size];

        for (int i = 0; i < size; i++)
        {
            preferenceValueList[i] = (String) m_preferenceValueList.get(i);
        }

        return preferenceValueList;
    }

    /**
     * 获取最被偏好的偏好值。
     * 
     * @return 最被偏好的偏好值，列表为空时返回 null。
     */
    public String getMostFavourite()
    {
        // The size check avoids the IndexOutOfBoundsException that get(0) throws on an empty list.
        if (0 == m_preferenceValueList.size())
        {
            return null;
        }

        return (String) m_preferenceValueList.get(0);
    }

    /**
     * 返回该偏好名。
     * 
     * @return 该总结的偏好名。
     */
    public String getName()
    {
        return this.m_szPreferenceName;
    }

    /**
     * 返回指定偏好值在偏好列表中的位置。<br>
     * 
     * 位置从 0 开始，0 表示最被偏好的值。
     * 
     * @param preferenceValue
     *            一个偏好级别的特定的偏好值。
     * 
     * @return 指定偏好值对应的位置，当该偏好值在该偏好列表没有被列出时返回 -1。
     */
    public int getPosition(final String preferenceValue)
    {
        int index = -1;

        // indexOf compares with equals and returns the first match, or -1 when the value is
        // absent.
        return m_preferenceValueList.indexOf(preferenceValue);
    }

    /**
     * 查看 Preference 对象中是否已经添加了偏好值。
     * 
     * @return 当含有偏好值返回 true；反之(没有添加偏好值到该偏好层级)返回 false。
     * 
     * @see #add(String)
     */
    public boolean hasValue()
    {
        return false == m_preferenceValueList.isEmpty();
    }

    /**
     * 如果特定偏好值已经在偏好级别列表中，则移除该偏好值。
     * 
     * @param preferenceValue
     *            已经匹配该偏好的不在或在偏好列表的偏好值。
     */
    public void remove(final String preferenceValue)
    {
        // Only the first equal entry is removed; an absent value leaves the list unchanged.
        m_preferenceValueList.remove(preferenceValue);
    }

    /**
     * 移除所有偏好值。
     */
    public void removeAll()
    {
        m_preferenceValueList.clear();
    }

    /**
     * 将偏好值移动或插入到列表顶部。
     * 
     * @param preferenceValue
     *            移动或插入的偏好值。
     * 
     * @throws NullPointerException
     *             当偏好值为 null 时。
     */
    public void setMostFavourite(final String preferenceValue)
    {

        // Null is rejected here, whereas the add methods ignore it.
        if (null == preferenceValue)
        {
            throw new NullPointerException();
        }

        // E.g. [a,b,c] with "c" gives [c,a,b]; a new value is simply inserted at the head.
        m_preferenceValueList.remove(preferenceValue);
        m_preferenceValueList.add(0, preferenceValue);
    }

    /**
     * 返回 Preference 的字符串表示。
     * 
     * @return 偏好名称及其所有偏好值。
     */
    public String toString()
    {
        String szStr = m_szPreferenceName + " : ";

        for (Iterator preferenceValueIter = m_preferenceValueList.iterator(); preferenceValueIter.hasNext();)
        {
            // Each value, the first included, gets a ", " prefix, so name X with [a,b] renders as
            // "X : , a, b" and an empty list as "X : ".
            szStr += ", " + ((String) preferenceValueIter.next());
        }

        return szStr;
    }
}

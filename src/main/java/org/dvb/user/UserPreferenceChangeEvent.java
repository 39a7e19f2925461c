/*
 * Carries the name of a changed preference, which also serves as the EventObject source;
 * UserPreferenceManager builds one for each listener it notifies.
 */
package org.dvb.user;

import java.util.EventObject;

/**
 * 用户偏好改变事件。<br>
 * 
 * 该类事件在用户的某个偏好属性发生改变时被广播。
 * 
 */
public class UserPreferenceChangeEvent extends EventObject
{

    /**
     * 序列化版本标识。
     */
    private static final long serialVersionUID = -7308163640495226059L;

    /**
     * 改变的偏好名。
     */
    private String m_szPreferenceName = null;

    /**
     * 用改变的偏好名构造一个偏好改变事件。
     * 
     * @param preferenceName
     *            改变的偏好名, 同时作为事件源，null 无效。
     */
    public UserPreferenceChangeEvent(final String preferenceName)
    {
        // EventObject rejects a null source with IllegalArgumentException, so a null name fails
        // here.
        super(preferenceName);

        this.m_szPreferenceName = preferenceName;
    }

    /**
     * 返回改变的偏好名。
     * 
     * @return 返回被改变的偏好名。
     */
    public String getName()
    {
        return this.m_szPreferenceName;
    }
}

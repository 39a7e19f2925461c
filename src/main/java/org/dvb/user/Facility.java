package org.dvb.user;

/**
 * 一般偏好设置项的偏好允许项。<br>
 * 
 */
public class Facility
{

    /**
     * 该会见可以获取到该偏好的所有偏好。
     */
    private String[] m_aszValue = null;

    /**
     * 偏好名。
     */
    private String m_szPreference = null;

    /**
     * 用一个偏好值构造一个该偏好的会见权限对象。
     * 
     * 
     * @param preference
     *            偏好名。
     * @param preferenceValue
     *            偏好值。
     */
    public Facility(String preference, String preferenceValue)
    {
        this.m_szPreference = preference;
        // A single value is wrapped in a one-element array, so getPreferenceValue returns an array
        // whichever constructor was used.
        this.m_aszValue = new String[1];
        this.m_aszValue[0] = preferenceValue;
    }

    /**
     * 用一个偏好的一系列偏好值构造一个该偏好的会见权限对象。
     * 
     * @param preference
     *            偏好名。
     * @param preferenceValue
     *            一系列该偏好值的数组。
     */
    public Facility(String preference, String[] preferenceValue)
    {
        this.m_szPreference = preference;
        // The caller's array is kept as passed. Later changes the caller makes to it change which
        // values read(Preference, Facility) lets through.
        this.m_aszValue = preferenceValue;
    }

    /**
     * 返回偏好名。
     * 
     * @return 该会见权限的偏好名。
     */
    protected String getPreference()
    {
        return this.m_szPreference;
    }

    /**
     * 返回该会见可以获取到的该偏好的一些偏好值。
     * 
     * @return 该会见可取到的该偏好的所有偏好值。
     */
    protected String[] getPreferenceValue()
    {
        return this.m_aszValue;
    }
}

package org.dvb.user;

/**
 * 一般的偏好设置项。<br>
 * 
 * 包括如下的偏好名：<br>
 * <li>User Language</li> <li>Parental Rating</li> <li>Country Code</li> <li>
 * User Name</li> <li>User Address</li> <li>User @</li> <li>User Language
 * Audio</li> <li>User Language Subtitles</li> <li>Default Font Size</li>
 */
public final class GeneralPreference extends Preference
{

    /**
     * With a null value the super constructor adds nothing, so a new GeneralPreference always
     * starts with no values.
     */
    private static final String LACKED_PREFERENCE_VALUE = null;

    /**
     * Matching uses case-sensitive equals against these exact strings. The order of the entries
     * does not matter.
     */
    private static final String[] SUPPORTED_PREFERENCE_NAME = { "User Language", "Parental Rating", "User Name", "User Address", "User @", "Country Code", "User Language Audio", "User Language Subtitles", "Default Font Size" };

    /**
     * 用一个已知的偏好名称，创建一个该偏好对象。
     * 
     * @param preference
     *            偏好名，当其为 null 时抛出 NullPointerException。如下：<br>
     *            <li>User Language</li> <li>Parental Rating</li> <li>Country
     *            Code</li> <li>User Name</li> <li>User Address</li> <li>User
     *            @</li> <li>User Language Audio</li> <li>User Language
     *            Subtitles</li> <li>Default Font Size</li>
     * 
     * @throws IllegalArgumentException
     *             当预设置项不属于上述偏好设置项的一个时抛出该异常。
     * 
     * @see org.dvb.user.Preference#Preference(java.lang.String,
     *      java.lang.String)
     */
    public GeneralPreference(final String preference) throws IllegalArgumentException
    {
        // The super constructor runs first, so a null name fails there with NullPointerException
        // before the name check. A non-null name outside the table gets IllegalArgumentException.
        super(preference, LACKED_PREFERENCE_VALUE);// 创建时不带偏好值。

        boolean bPreferenceExisted = false;
        for (int i = 0; i < SUPPORTED_PREFERENCE_NAME.length; i++)
        {
            if (SUPPORTED_PREFERENCE_NAME[i].equals(preference))
            {
                bPreferenceExisted = true;
                break;
            }
        }

        if (false == bPreferenceExisted)
        {
            throw new IllegalArgumentException();
        }
    }
}

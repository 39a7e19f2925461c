/*
 * Keeps a single shared list of Preference objects, seeded on the first getInstance call from
 * values returned by the title-info helper, and serves read and write requests against it. A read
 * copies the values of the stored preference with the same name into the caller's object,
 * optionally filtered by a Facility. A write replaces the stored entry, pushes its most favoured
 * value down through setPreferenceToPBS and then queues a notification. Listeners live in a
 * synchronized list, and callEvent on the queued GenPreferNotifyListenerEvent hands each of them a
 * UserPreferenceChangeEvent, while the preference list itself has no locking.
 */
package org.dvb.user;

import com.cl.bdj.event.BDJEventQueue;
import com.cl.bdj.event.BDJUserEventObject;
import com.cl.bdj.helper.BDJTitleInfoHelper;
import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.titleinfo.TitleInfoError;
import com.cl.bdj.util.BDJTrace;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 用户偏好设置项的管理中心（单例）。<br>
 * 
 * 负责读取、写入用户偏好，并在偏好改变时通过 UserPreferenceChangeEvent 通知已注册的监听器。
 * 
 * @see Facility
 * 
 * @see Preference
 * 
 */
public class UserPreferenceManager
{

    /**
     * 单例操作的同步锁对象。
     */
    private static Object InstanceLock = new Object();

    /**
     * 单件对象的实例。
     */
    private static UserPreferenceManager s_instance = null;

    /**
     * 底层设置失败的返回值。
     */
    private static final int FAILED = 0;

    /**
     * 用户语言常量。
     */
    private static final int USER_LANGUAGE = 1;

    /**
     * 父级评分常量。
     */
    private static final int PARENTAL_RATING = 2;

    /**
     * 国家号偏好常量。
     */
    private static final int COUNTRY_CODE = 6;

    /**
     * 音频用户语言偏好常量。
     */
    private static final int USER_LANGUAGE_AUDIO = 7;

    /**
     * 字幕用户语言偏好常量。
     */
    private static final int USER_LANGUAGE_SUBTITLE = 8;

    /**
     * 用户语言的所有偏好设置项列表。
     */
    private List m_userPreferenceList = new LinkedList();

    /**
     * 用户语言的所有的偏好设置项改变监听程序。
     */
    private List m_userPreferenceChangeListener = Collections.synchronizedList(new LinkedList());

    /**
     * 获取一个用户偏好管理器单件实例。
     * 
     * @return 一个用户偏好管理器单件实例。
     */
    public static UserPreferenceManager getInstance()
    {
        // The null check and the creation both run under InstanceLock, so two threads calling at
        // once cannot construct two managers.
        synchronized (InstanceLock)
        {
            if (null == s_instance)
            {
                s_instance = new UserPreferenceManager();
            }
        }

        return s_instance;
    }

    /**
     * 构造用户语言的所有一般偏好设置项：用户语言、父级评分、国家号、音频用户语言、字幕用户语言、默认字体大小。<br>
     */
    private UserPreferenceManager()
    {
        // GeneralPreference checks each name against its supported list, so a misspelt name here
        // would throw IllegalArgumentException when the singleton is first built.
        Preference[] defalutPreferences = new GeneralPreference[6];

        /**
         * <B>User Language  用户语言</B>
         **/
        defalutPreferences[0] = new GeneralPreference("User Language");
        // add(String) does nothing when the helper returns null, which leaves this preference with
        // no values.
        String szDefaultLanguage = BDJTitleInfoHelper.getMostFavourLanguageFromC(USER_LANGUAGE);
        defalutPreferences[0].add(szDefaultLanguage);

        /**
         * <B>Parental Rating  父级评分</B>
         **/
        defalutPreferences[1] = new GeneralPreference("Parental Rating");
        // Concatenating with an empty string turns the numeric level into its decimal text, e.g. a
        // level of 5 becomes "5".
        String szDefaultParentalRating = "" + BDJTitleInfoHelper.getParentalLevelFromC();
        defalutPreferences[1].add(szDefaultParentalRating);

        /**
         * <B>Country Code  国家号</B>
         */
        defalutPreferences[2] = new GeneralPreference("Country Code");
        String szDefaultCountryCode = BDJTitleInfoHelper.getCountryFromC();
        defalutPreferences[2].add(szDefaultCountryCode);

        /**
         * <B>User Language Audio  音频用户语言</B>
         **/
        defalutPreferences[3] = new GeneralPreference("User Language Audio");
        String szUserLanguageAudio = BDJTitleInfoHelper.getMostFavourLanguageFromC(USER_LANGUAGE_AUDIO);
        defalutPreferences[3].add(szUserLanguageAudio); 

        /**
         * <B>User Language Subtitles  字幕用户语言</B>
         **/
        defalutPreferences[4] = new GeneralPreference("User Language Subtitles");
        String szUserLanguageSubtitle = BDJTitleInfoHelper.getMostFavourLanguageFromC(USER_LANGUAGE_SUBTITLE);
        defalutPreferences[4].add(szUserLanguageSubtitle); 

        /**
         * <B>Default Font Size  默认字体大小</B>
         **/
        defalutPreferences[5] = new GeneralPreference("Default Font Size");
        // Font size is not looked up through the helper and always starts as the string "26".
        defalutPreferences[5].add("26");

        // The array order becomes the list order; read and write use the list only to look up
        // entries by name.
        for (int i = 0; i < defalutPreferences.length; i++)
        {
            m_userPreferenceList.add(defalutPreferences[i]);
        }
    }

    /**
     * 为用户首选项改变添加一个新的监听器。<br>
     * 
     * 注册的监听器将收到任何已改变的偏好的 UserPreferenceChangeEvent。
     * 
     * @param upcListener
     *            新的用户偏好改变监听器，为 null 时忽略。
     */
    public void addUserPreferenceChangeListener(UserPreferenceChangeListener upcListener)
    {
        // Tracing runs before the null check, so a null registration is still logged when listener
        // tracing is on.
        if (RegistryHelper.isTraceListener())
        {
            BDJTrace.info("Listener = " + upcListener);
        }

        if (null == upcListener)
        {
            return;
        }

        // Duplicates are not checked, so a listener added twice is notified twice for each change.
        m_userPreferenceChangeListener.add(upcListener);
    }

    /**
     * 读取指定的系统偏好。<br>
     * 
     * 将系统中同名偏好的所有偏好值按其顺序添加到传入的偏好对象中。<br>
     * 除 "User Language"、"Parental Rating"、"Country Code"、"Default Font Size" 外，需要读权限。
     * 
     * @param pref
     *            请求的偏好项，同时用于返回读取到的偏好值。
     * 
     * @throws SecurityException
     *             没有读权限时抛出。
     */
    public void read(Preference pref) throws SecurityException
    {
        // These four names are readable without permission; any other name, including one that is
        // not stored, is checked against the installed security manager, which throws
        // SecurityException when permission is denied.
        if(!pref.getName().equals("User Language")&&!pref.getName().equals("Parental Rating")&&!pref.getName().equals("Country Code")&&!pref.getName().equals("Default Font Size"))
        {
            System.getSecurityManager().checkPermission(new UserPreferencePermission("read"));
        }

        String szPreferenceName = pref.getName();
        Iterator iter = m_userPreferenceList.iterator();
        Preference userPreference = null;
        while (iter.hasNext())
        {
            // Only the first stored entry with the name is used, and its values are merged through
            // add(String[]), e.g. pref [fr] with stored [en,fr] becomes [en,fr]; with no match
            // pref is unchanged.
            userPreference = (Preference) iter.next();
            if (szPreferenceName.equals(userPreference.getName()))
            {
                String[] szPreferenceValues = userPreference.getFavourites();
                pref.add(szPreferenceValues);
                break;
            }
        }

    }

    /**
     * 在 Facility 限制下读取指定的系统偏好。<br>
     * 
     * @param pref
     *            请求的偏好项，同时用于返回读取到的偏好值。仅返回同时存在于系统偏好和 fac 允许值中的偏好值，
     *            按系统偏好的顺序排列；当 fac 的偏好名与 pref 不一致时，pref 被清空。
     * @param fac
     *            限定可返回偏好值的 Facility。
     */
    public void read(Preference pref,// Preference pref是输入输出参数
            Facility fac)
    {
        // Unlike the one-argument read, this always checks read permission, whatever the name.
        System.getSecurityManager().checkPermission(new UserPreferencePermission("read"));

        String szPreferenceName = pref.getName();
        String szFacilityPreferenceName = fac.getPreference();
        // A name mismatch empties pref instead of throwing.
        if (!szPreferenceName.equals(szFacilityPreferenceName))
        {
            // 偏好名不匹配时返回空的偏好项。
            pref.removeAll();
            return;
        }

        Iterator iter = m_userPreferenceList.iterator();
        while (iter.hasNext())
        {
            Preference userPreference = (Preference) iter.next();
            if (userPreference.getName().equals(szFacilityPreferenceName))
            {
                // pref is cleared only when a stored match exists, so if the names agree but
                // nothing is stored, pref keeps its earlier values.
                pref.removeAll();
                String[] szSystemPreferenceValues = userPreference.getFavourites();//从系统偏好列表获取。
                String[] szAllowedPreferenceValues = fac.getPreferenceValue();//Facility 允许获取到的值。
                // 只返回被 Facility 允许的值，保持系统偏好列表的顺序。
                for (int i = 0; i < szSystemPreferenceValues.length; i++)
                {
                    for (int j = 0; j < szAllowedPreferenceValues.length; j++)
                    {
                        // The output follows system order, e.g. system [en,fr,de] with allowed
                        // {de,en} gives [en,de]; the inner break stops at the first allowed match.
                        if (szSystemPreferenceValues[i].equals(szAllowedPreferenceValues[j]))
                        {
                            pref.add(szSystemPreferenceValues[i]);
                            break;
                        }
                    }
                }

                // Only the first stored preference with this name is filtered.
                break;
            }
        }
    }

    /**
     * 移除用户偏好改变侦听器.
     * 
     * @param upcListener
     *            用户偏好改变监听器，为 null 时忽略。<br>
     *            当一个监听器先前没有添加时这是没有效果的。
     */
    public void removeUserPreferenceChangeListener(UserPreferenceChangeListener upcListener)
    {
        if (RegistryHelper.isTraceListener())
        {
            BDJTrace.info("Listener = " + upcListener);
        }

        if (null == upcListener)
        {
            return;
        }

        // Only the first registration is removed, so a listener added twice still gets one
        // notification for each change.
        m_userPreferenceChangeListener.remove(upcListener);
    }

    /**
     * 请求用户偏好项更新的操作。<br>
     * 
     * 用传入的偏好项替换列表中同名的偏好项，将其最被偏好的值写入底层，并通知所有注册的监听器。
     * 
     * @param pref
     *            请求的系统偏好项。
     * 
     * @throws UnsupportedPreferenceException
     *             偏好项不被支持时。
     * 
     * @throws IOException
     *             写入失败时。
     * 
     * @throws NullPointerException
     *             当 pref 为 null 时抛出该异常。
     */
    public void write(Preference pref) throws UnsupportedPreferenceException, IOException
    {
        if (null == pref)
        {
            throw new NullPointerException();
        }

        // The null test comes first, so a null pref gives NullPointerException even without write
        // permission.
        System.getSecurityManager().checkPermission(new UserPreferencePermission("write"));

        String szPreferenceName = pref.getName();
        Iterator iter = m_userPreferenceList.iterator();
        while (iter.hasNext())
        {
            Preference userPreference = (Preference) iter.next();
            if (szPreferenceName.equals(userPreference.getName()))
            {
                // Removing through the iterator deletes every stored entry with this name without
                // the ConcurrentModificationException that List.remove would cause during
                // iteration.
                iter.remove();
            }
        }

        // The caller's own object is stored and goes to the end of the list, so later changes the
        // caller makes to pref appear in later reads.
        m_userPreferenceList.add(pref);

        // 只把最被偏好的值写入底层。
        if (null != pref.getMostFavourite())
        {
            // An empty pref skips the lower-level write but is still stored and announced; if this
            // call throws, pref is already stored but listeners are not informed.
            setPreferenceToPBS(pref, (pref.getMostFavourite()));
        }

        // The event carries only the name; listeners read the values back with read.
        informListenser(pref.getName());
    }

    /**
     * 当改变时通知所有的监听器做出指定偏好响应。
     * 
     * @param preferenceName
     *            偏好改变的指定偏好名。
     */
    private void informListenser(String preferenceName)
    {
        // With no listeners nothing is queued; otherwise one event is posted however many
        // listeners there are, and delivery happens when the queue calls callEvent.
        if (true == m_userPreferenceChangeListener.isEmpty())
        {
            return;
        }

        BDJEventQueue.postEventToCurrentContext(new GenPreferNotifyListenerEvent(preferenceName));
    }

    /**
     * 把偏好值写入底层（PBS）。<br>
     * 
     * @param pref
     *            偏好设置项，仅处理 GeneralPreference。
     * 
     * @param szPreferenceValue
     *            最被偏好的偏好值。
     * 
     * @throws TitleInfoError
     *             底层设置失败时。
     */
    private void setPreferenceToPBS(Preference pref, String szPreferenceValue)
    {
        // Other Preference subclasses are stored by write but never passed down.
        if (!(pref instanceof GeneralPreference))
        {
            return;
        }

        String szPreferenceName = pref.getName();
        // getBytes encodes the value with the platform default charset.
        byte[] byPreferenceValue = szPreferenceValue.getBytes();

        int nRetTag = FAILED;
        // The five mapped names all use the same helper setter and differ only in the code passed.
        if (szPreferenceName.equals("User Language"))
        {
            nRetTag = BDJTitleInfoHelper.setMostFavourLanguageToC(byPreferenceValue, USER_LANGUAGE);
        }
        else if (szPreferenceName.equals("Parental Rating"))
        {
            nRetTag = BDJTitleInfoHelper.setMostFavourLanguageToC(byPreferenceValue, PARENTAL_RATING);
        }
        else if (szPreferenceName.equals("Country Code"))
        {
            nRetTag = BDJTitleInfoHelper.setMostFavourLanguageToC(byPreferenceValue, COUNTRY_CODE);
        }
        else if (szPreferenceName.equals("User Language Audio"))
        {
            nRetTag = BDJTitleInfoHelper.setMostFavourLanguageToC(byPreferenceValue, USER_LANGUAGE_AUDIO);
        }
        else if (szPreferenceName.equals("User Language Subtitles"))
        {
            nRetTag = BDJTitleInfoHelper.setMostFavourLanguageToC(byPreferenceValue, USER_LANGUAGE_SUBTITLE);
        }
        else
        {
            // Unmapped names such as Default Font Size set a nonzero tag, so they pass the failure
            // check without any lower-level write.
            nRetTag = USER_LANGUAGE;
        }

        if (FAILED == nRetTag)
        {
            // A zero return means failure; the helper's HRESULT is thrown as TitleInfoError, which
            // write does not declare, so it reaches write's caller unchecked.
            int nHRESULT = BDJTitleInfoHelper.getHRESULTValue();
            throw new TitleInfoError(nHRESULT);
        }
    }

    /**
     * 向所有监听器广播 UserPreferenceChangeEvent 的事件。
     */
    private class GenPreferNotifyListenerEvent implements BDJUserEventObject
    {
        /**
         * 构造需要被广播的偏好名。
         */
        private String m_szPreferenceName = null;

        /**
         * 使用偏好改变的数据构造一个 GenPreferNotifyListenerEvent 事件。
         * 
         * @param preferenceName
         * 
         *            偏好名。
         */
        public GenPreferNotifyListenerEvent(String preferenceName)
        {
            this.m_szPreferenceName = preferenceName;
        }

        /**
         * 按注册顺序把偏好改变事件分发给所有已注册的监听器。
         * 
         * @see org.dvb.user.UserPreferenceChangeListener
         */
        public void callEvent()
        {
            // Iterating a copy lets a listener add or remove listeners during delivery without
            // ConcurrentModificationException, and each listener gets its own event object.
            Iterator upcIter = new LinkedList(m_userPreferenceChangeListener).iterator();
            while (upcIter.hasNext())
            {
                UserPreferenceChangeListener upcListener = (UserPreferenceChangeListener) upcIter.next();
                upcListener.receiveUserPreferenceChangeEvent(new UserPreferenceChangeEvent(m_szPreferenceName));
            }
        }

        /**
         * 释放 GenPreferNotifyListenerEvent 事件上的数据。
         */
        public void release()
        {
            // After release the name is null, so a later callEvent would pass null to
            // UserPreferenceChangeEvent, whose constructor rejects it; release therefore has to
            // follow delivery.
            this.m_szPreferenceName = null;
        }
    }
}

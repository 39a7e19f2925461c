package org.dvb.user;

/**
 * 试图访问设备真实实现所不支持的特定的偏好项异常。
 * 
 */
public class UnsupportedPreferenceException extends Exception
{

    /**
     * 序列化版本标识。
     */
    private static final long serialVersionUID = -6116238461289873882L;

    /**
     * 构造一个无细节信息的 UnsupportedPreferenceException 实例。
     * 
     * @see java.lang.Exception#Exception()
     */
    public UnsupportedPreferenceException()
    {
        // A checked exception, so callers of UserPreferenceManager.write must catch or declare it.
        super();
    }

    /**
     * 构造一个细节信息为指定字符串的 UnsupportedPreferenceException 异常实例。
     * 
     * @param info
     *            异常内容。
     */
    public UnsupportedPreferenceException(final String info)
    {
        super(info);
    }
}

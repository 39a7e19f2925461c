package org.dvb.user;

import java.security.BasicPermission;

/**
 * 读写用户偏好所需的权限。<br>
 * 
 */
public class UserPreferencePermission extends BasicPermission
{

    /**
     * 序列化版本标识。
     */
    private static final long serialVersionUID = 9094691094019245435L;

    /**
     * 构造具有作用名 "read" 或 "write" 的 UserPreferencePermission。
     * 
     * 当作用名为 "read" 时获取所有或一些偏好项时需要授予权限；
     * 当作用名为 "write" 时更新偏好项时需要授予权限。
     * 
     * @param name
     *            "read"或"write"。
     * 
     * @see java.security.BasicPermission#BasicPermission(java.lang.String)
     */
    public UserPreferencePermission(String name)
    {
        // BasicPermission treats the name as the target, so "read" does not imply "write". A null
        // name throws NullPointerException and an empty one throws IllegalArgumentException.
        super(name);
    }

    /**
     * 创建新的有特定作用用的 UserPreferencePermission。
     * 
     * @param name
     *            权限的名字。
     * @param actions
     *            作用用。
     * 
     * @see BasicPermission#BasicPermission(String, String)
     */
    public UserPreferencePermission(String name, String actions)
    {
        // BasicPermission ignores actions, so this behaves like the one-argument form.
        super(name, actions);
    }
}

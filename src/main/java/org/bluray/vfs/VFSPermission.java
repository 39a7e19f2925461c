package org.bluray.vfs;

import java.security.BasicPermission;
import java.security.Permission;

/**
 * Every instance is named "*" whatever name is passed. implies accepts any VFSPermission, so
 * holding one covers all of them.
 */
public class VFSPermission extends BasicPermission {
    
	private static final long serialVersionUID = 1478220505445292584L;
	/**
     * The constructor of the VFSPermission class
     * @param name ignored; the permission name is always "*"
     */
    public VFSPermission(String name)
	{
		super("*");
	}

    /**
     * The constructor of the VFSPermission class
     * @param name ignored; the permission name is always "*"
     * @param actions See {@link java.security.BasicPermission#BasicPermission(String,String)}
     */
    public VFSPermission(String name, String actions)
	{
		super("*", actions);
	}

    /**
     * Return true if the specified permission is a VFSPermission.
     * @param p See {@link java.security.Permission#implies(Permission)}
     * @return true if the specified permission is a VFSPermission.
     */
    public boolean implies(Permission p)
	{
		return p instanceof VFSPermission;
	}
}

/*
 * BasicPermission whose name is always "DripFeedPermission" no matter what name is passed. Because
 * implies only tests the type, any DripFeedPermission implies any other, whatever its actions.
 */
package org.dvb.media;

import java.security.BasicPermission;
import java.security.Permission;

public class DripFeedPermission extends BasicPermission {

	private static final long serialVersionUID = -703117725786594613L;

	public DripFeedPermission(String name)
	{
		super("DripFeedPermission");
	}
	
	public DripFeedPermission(String name, String actions)
	{
		super("DripFeedPermission", actions);
	}
	
	public boolean implies(Permission permission)
	{
		return permission instanceof DripFeedPermission;
	}
}

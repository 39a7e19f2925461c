package org.dvb.application;

import com.cl.bdj.util.BDJAssert;

import java.security.BasicPermission;
import java.security.Permission;

public final class AppsControlPermission extends BasicPermission
{
	private static final long	serialVersionUID	= 4003360685455291075L;
	
	/**
	 * An empty name becomes the class name. A null name throws NullPointerException from length().
	 */
	private static String checkName(String name)
	{
		if( 0 == name.length())	
		{
			name = "org.dvb.application.AppsControlPermission";
		}
		
		return name;
	}
	
	/**
	 * Constructor of AppsControlPermission
	 */
	public AppsControlPermission()
	{
		super("org.dvb.application.AppsControlPermission");
	}
	
	/**
	 * Constructor of AppsControlPermission
	 */
	public AppsControlPermission(String name, String actions)	
	{
		super(checkName(name));
		// Only null actions are accepted.
		BDJAssert.doAssert( null == actions, "invalid constructor parameter");
	}
	
	/**
	 * Returns the canonical string representation of the actions. 
	 * @return always null;
	 */
	public String getActions()
	{
		return null;
	}
	
	/**
	 * Checks two AppsControlPermission objects for equality. 
	 * Any AppsControlPermission object is equal to this object.
	 * @param obj the object to test for equality with this object.
	 */
	public boolean equals(java.lang.Object obj)
	{
		// Equality ignores the name, so permissions with different names compare equal.
		return ( obj instanceof AppsControlPermission);
	}
	
	/** 
	 * @return a hash code value for this object. 
	 */
	public int hashCode()
	{
		return super.hashCode();
	}
	
	/**
	 * Implies any AppsControlPermission.
	 */
	public boolean implies(Permission permission)
	{
		// The name is ignored here as well, so any instance implies any other.
		return permission instanceof AppsControlPermission;
	}
}

/*
 * Named permission for return-channel access, matched by prefix when the name contains a wildcard.
 */
package org.dvb.net.rc;

import java.security.BasicPermission;
import java.security.Permission;

public class RCPermission extends BasicPermission {
	private static final long serialVersionUID = 6067444381072204708L;

	public RCPermission(String name) {
		super(name);
	}

	public RCPermission(String name, String actions) {
		super(name, actions);
	}

	/**
	 * Only another RCPermission can be implied. If this name contains the character with code 42
	 * ('*'), everything from it onward is cut off and the remainder acts as a prefix. For example,
	 * "net:ab*" implies "net:abc", and "ab*cd" also reduces to the prefix "ab". Without the
	 * character the names must match exactly, so "net:ab" implies only "net:ab". The actions
	 * string plays no part.
	 */
	public boolean implies(Permission permission) {
		if (permission instanceof RCPermission) {
            String thisName = getName();
			int thisIndex = thisName.indexOf(42);
			if (thisIndex >= 0)
				thisName = thisName.substring(0, thisIndex);

			return thisIndex >= 0 ? permission.getName().startsWith(thisName)
					: permission.getName().equals(thisName);
		} else
			return false;
	}
}

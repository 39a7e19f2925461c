/*
 * Permission named by a locator's external form; it implies only an equal ReadPermission and has
 * no actions.
 */
package javax.tv.service;

import java.security.Permission;

import javax.tv.locator.Locator;

/**
 * The permission to read the service information of a locator.
 */
public final class ReadPermission extends Permission {
	public ReadPermission(Locator locator) {
		// A null locator makes this throw NullPointerException.
		super(locator.toExternalForm());
	}

	public boolean implies(Permission p) {
		return equals(p);
	}

	public boolean equals(Object other) {
		return (other instanceof ReadPermission) && getName().equals(((ReadPermission) other).getName());
	}

	public int hashCode() {
		return getName().hashCode();
	}

	public String getActions() {
		return "";
	}
}

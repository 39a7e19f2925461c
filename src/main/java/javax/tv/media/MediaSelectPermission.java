/*
 * Permission named by a locator's external form; it implies only a permission of the same class
 * with an equal name, and has no actions.
 */
package javax.tv.media;

import java.security.Permission;

import javax.tv.locator.Locator;

/**
 * The permission to select the media components of a locator.
 */
public final class MediaSelectPermission extends Permission {
	public MediaSelectPermission(Locator locator) {
		// A null locator makes this throw NullPointerException.
		super(locator.toExternalForm());
	}

	public boolean implies(Permission p) {
		return equals(p);
	}

	public boolean equals(Object other) {
		return (other instanceof MediaSelectPermission) && getName().equals(((MediaSelectPermission) other).getName());
	}

	public int hashCode() {
		return getName().hashCode();
	}

	public String getActions() {
		return "";
	}
}

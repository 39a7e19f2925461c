package org.davic.mpeg;

/**
 * Information on why an access was not authorized.
 */
public interface NotAuthorizedInterface
{
	public int getType();

	public int[] getReason(int index) throws IndexOutOfBoundsException;
}

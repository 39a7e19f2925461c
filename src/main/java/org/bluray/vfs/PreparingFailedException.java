package org.bluray.vfs;

/**
 * Thrown when the preparation of a virtual file system update fails.
 */
public class PreparingFailedException extends Exception
{
	private static final long serialVersionUID = 1L;

	public PreparingFailedException()
	{
		super();
	}

	public PreparingFailedException(String msg)
	{
		super(msg);
	}
}

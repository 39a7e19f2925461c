package org.davic.mpeg;

/**
 * A NotAuthorizedException indicates that an operation failed because the application executing it is 
 * not authorized to perform the operation.
 */
public class NotAuthorizedException extends Exception
							 	    implements NotAuthorizedInterface 
{
	private static final long serialVersionUID = 1567106534419982722L;
	
	/**
     * Constructor
     */	
	public NotAuthorizedException()
	{
		super();
	}
	
	// the reason is ignored
	public NotAuthorizedException(String reason)
	{		
	}
	
	/** 
	 * {@link NotAuthorizedInterface#getType()}
     * Always returns 0.
     */
	public int getType()
	{
		// No type or reason information is carried. getType is always 0, and getReason returns
		// null for every type and never throws.
		return 0;
	}
	
	/** 
	 * {@link NotAuthorizedInterface#getReason(int)}
     * Always returns null.
     */
	public int[] getReason( int type ) throws IndexOutOfBoundsException
	{
		return null;
	}

}

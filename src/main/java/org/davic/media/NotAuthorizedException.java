package org.davic.media;

import java.io.IOException;

/**
 * A NotAuthorizedException indicates that an operation failed because the application
 * executing it is not authorized to perform the operation.
 */
public class NotAuthorizedException extends IOException {

	private static final long serialVersionUID = 2615331093154572679L;

	/**
	 * This extends IOException, so it can be thrown wherever I/O failures are declared.
	 */
	public NotAuthorizedException(){
		super();
	}

	public NotAuthorizedException(java.lang.String msg){
		super(msg);
	}

}

package org.dvb.ui;

/**
 * The FontNotAvailableException class represents an Exception that is
 *      thrown when a requested font is not available.
 */
public class FontNotAvailableException extends Exception {
	 /**
	  * A fixed serialVersionUID keeps serialized instances readable after compatible changes to
	  * this class.
	  */
	 private static final long serialVersionUID = -2052370094650636698L;

	/**
     * Constructs a new FontNotAvailableException with no detail
     * message.
     */
    public FontNotAvailableException() {
        super();
    }

    /**
     * Constructs a new FontNotAvailableException with the specified
     * detail message.
     * @param reason A String containing the reason for the
     * exception.
     */
    public FontNotAvailableException(String reason) {
        super(reason);
    }
}

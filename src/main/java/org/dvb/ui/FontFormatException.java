package org.dvb.ui;

/**
 * Thrown when font data cannot be used because of its format.
 */
public class FontFormatException extends Exception {
	 /**
	  * A fixed serialVersionUID keeps serialized instances readable after compatible class
	  * changes.
	  */
	 private static final long serialVersionUID = -339632509483792068L;

	/**
     * Constructs a new FontFormatException with no detail message.
     */
    public FontFormatException() {
        super();
    }

    /**
     * Constructs a new FontFormatException with the specified detail message.
     * @param reason A String containing the reason for the exception.
     */
    public FontFormatException(String reason) {
        super(reason);
    }

}

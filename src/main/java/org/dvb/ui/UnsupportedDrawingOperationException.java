package org.dvb.ui;

/**
 * Thrown when a drawing operation is not supported.
 */
public class UnsupportedDrawingOperationException extends Exception {
	 /**
	  * A fixed serialVersionUID keeps the serialized form stable across compatible class changes.
	  */
	 private static final long serialVersionUID = -3013593803551791277L;

	/** 
	 * Constructs a new UnsupportedDrawingOperationException
	 * with a detail message specified by the reason parameter.
	 * @param reason A String containing the reason for the
	 * exception.
	 */
	public UnsupportedDrawingOperationException(String reason){
		super(reason);
	}
}

/*
 * Media exception that adds no state of its own, with or without a message.
 */
package javax.media;

public class NoDataSourceException extends MediaException {
	private static final long serialVersionUID = 1346990017232435984L;
	
	public NoDataSourceException() {
	}
	
	public NoDataSourceException(String message) {
		super(message);
	}
}

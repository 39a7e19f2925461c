/*
 * Declares how a handler is given the DataSource it will present.
 */
package javax.media;

import java.io.IOException;

import javax.media.protocol.DataSource;

public interface MediaHandler {
	void setSource(DataSource source) throws IOException, IncompatibleSourceException;
}

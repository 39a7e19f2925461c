/*
 * Service information item that reports when it was last updated.
 */
package javax.tv.service;

import java.util.Date;

public interface SIRetrievable {
	Date getUpdateTime();
}

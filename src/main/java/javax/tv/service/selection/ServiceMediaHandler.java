/*
 * Service content handler that is also a JMF Player; it declares nothing further.
 */
package javax.tv.service.selection;

import javax.media.Player;

public interface ServiceMediaHandler extends Player, ServiceContentHandler {
}

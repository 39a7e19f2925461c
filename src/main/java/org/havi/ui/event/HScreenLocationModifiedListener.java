/*
 * Event listener marker type that declares no methods of its own.
 */
package org.havi.ui.event;

import java.util.EventListener;

public interface HScreenLocationModifiedListener extends EventListener {
}

/*
 * Base interface of JMF controls; each control can offer an AWT component as its user interface.
 */
package javax.media;

import java.awt.Component;

public interface Control {
	Component getControlComponent();
}

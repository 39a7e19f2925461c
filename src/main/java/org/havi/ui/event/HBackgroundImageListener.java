/*
 * Two callbacks report the outcome of loading a background image: success or failure.
 */
package org.havi.ui.event;

import java.util.EventListener;

public interface HBackgroundImageListener extends EventListener {

  public void imageLoaded(HBackgroundImageEvent e);

  public void imageLoadFailed(HBackgroundImageEvent e);
}

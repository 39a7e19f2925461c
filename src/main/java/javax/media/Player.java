/*
 * Contract of a media player that takes a DataSource through MediaHandler, runs as a Controller,
 * and offers display, control-panel and gain parts.
 */
package javax.media;

import java.awt.Component;

public interface Player extends MediaHandler, Controller {
	Component getVisualComponent();

	GainControl getGainControl();

	Component getControlPanelComponent();

	void start();

	void addController(Controller newController) throws IncompatibleTimeBaseException;

	void removeController(Controller oldController);
}

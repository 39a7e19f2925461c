/*
 * JMF controller: a clock with a duration that moves through the states listed below, from
 * Unrealized to Started.
 */
package javax.media;

public interface Controller extends Clock, Duration {
	/**
	 * The state values rise by 100 at each step, so a later state always compares greater than an
	 * earlier one.
	 */
	int Unrealized = 100;
	int Realizing = 200;
	int Realized = 300;
	int Prefetching = 400;
	int Prefetched = 500;
	int Started = 600;

	int getState();

	int getTargetState();

	void realize();

	void prefetch();

	void deallocate();

	void close();

	Time getStartLatency();

	Control[] getControls();

	Control getControl(String forName);

	void addControllerListener(ControllerListener listener);

	void removeControllerListener(ControllerListener listener);
}

/*
 * Stub Controller in which every method is empty or returns a constant. It keeps no state, sends
 * no events and always reports itself as realized.
 */
package gain;

import javax.media.Control;
import javax.media.Controller;
import javax.media.ControllerListener;
import javax.media.Time;
import javax.media.TimeBase;

/** A controller whose rate stays 1 whatever rate it is given; it does nothing else. */
public class FixedRateController implements Controller {
	public int getState() {
		return Realized;
	}

	public int getTargetState() {
		return Realized;
	}

	public void realize() {
	}

	public void prefetch() {
	}

	public void deallocate() {
	}

	public void close() {
	}

	public Time getStartLatency() {
		return null;
	}

	public Control[] getControls() {
		return null;
	}

	public Control getControl(String forName) {
		return null;
	}

	public void addControllerListener(ControllerListener listener) {
	}

	public void removeControllerListener(ControllerListener listener) {
	}

	public void setTimeBase(TimeBase master) {
	}

	public void syncStart(Time at) {
	}

	public void stop() {
	}

	public void setStopTime(Time stopTime) {
	}

	public Time getStopTime() {
		return null;
	}

	public void setMediaTime(Time now) {
	}

	public Time getMediaTime() {
		return null;
	}

	public long getMediaNanoseconds() {
		return 0;
	}

	public Time getSyncTime() {
		return null;
	}

	public TimeBase getTimeBase() {
		return null;
	}

	/**
	 * Time queries return null; only getDuration returns an object, a zero Time.
	 */
	public Time mapToTimeBase(Time t) {
		return null;
	}

	public float getRate() {
		return 1.0F;
	}

	/**
	 * The factor is ignored and 1 is reported, as by getRate, so a rate change never takes hold on
	 * this controller.
	 */
	public float setRate(float factor) {
		return 1.0F;
	}

	public Time getDuration() {
		return new Time(0);
	}
}

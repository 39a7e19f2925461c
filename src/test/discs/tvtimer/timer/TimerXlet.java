package timer;

import javax.tv.util.TVTimer;
import javax.tv.util.TVTimerScheduleFailedException;
import javax.tv.util.TVTimerSpec;
import javax.tv.util.TVTimerWentOffEvent;
import javax.tv.util.TVTimerWentOffListener;
import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;

import org.bluray.system.RegisterAccess;

/**
 * GPR 1: went-off events of a regular 100 ms timer, which the Xlet deschedules at the tenth; GPR 2: GPR 3 at the
 * tenth; GPR 3: went-off events of an irregular 40 ms timer that deschedules itself at the third.
 */
public class TimerXlet implements Xlet {
	public void initXlet(XletContext context) {
	}

	public void startXlet() {
		final TVTimer timer = TVTimer.getTimer();
		final TVTimerSpec regular = new TVTimerSpec();
		regular.setDelayTime(100);
		regular.setRepeat(true);
		regular.addTVTimerWentOffListener(new TVTimerWentOffListener() {
			int m_count;

			public void timerWentOff(TVTimerWentOffEvent e) {
				// The count is incremented before the comparison, so the tenth event deschedules
				// the timer. GPR 1 is written afterwards and ends at 10.
				if (++m_count == 10) {
					// By about 1000 ms the 40 ms timer has stopped at 3, so GPR 2 is expected to
					// be 3.
					RegisterAccess.getInstance().setGPR(2, RegisterAccess.getInstance().getGPR(3));
					timer.deschedule(regular);
				}
				RegisterAccess.getInstance().setGPR(1, m_count);
			}
		});
		final TVTimerSpec irregular = new TVTimerSpec();
		irregular.setDelayTime(40);
		irregular.setRepeat(true);
		// The repeats are not held to a fixed schedule.
		irregular.setRegular(false);
		irregular.addTVTimerWentOffListener(new TVTimerWentOffListener() {
			int m_count;

			public void timerWentOff(TVTimerWentOffEvent e) {
				RegisterAccess.getInstance().setGPR(3, ++m_count);
				if (m_count == 3) {
					// The event's spec is the same object as irregular.
					timer.deschedule(e.getTimerSpec());
				}
			}
		});
		try {
			timer.scheduleTimerSpec(regular);
			timer.scheduleTimerSpec(irregular);
		} catch (TVTimerScheduleFailedException e) {
		}
	}

	public void pauseXlet() {
	}

	public void destroyXlet(boolean unconditional) {
	}
}

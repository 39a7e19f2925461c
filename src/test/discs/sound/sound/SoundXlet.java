package sound;

import java.io.IOException;

import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.EndOfMediaEvent;
import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.NoPlayerException;
import javax.media.Player;
import javax.media.PrefetchCompleteEvent;
import javax.media.Time;
import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;

import org.bluray.system.RegisterAccess;
import org.havi.ui.HSound;

/**
 * Interactive audio. GPR 1 = 1: sound 1 of sound.bdmv played to its end; GPR 2 = 1: the JAR's sound/beep.wav,
 * started 0.3 s ahead with syncStart, played to its end; GPR 3 = 1: HSound refused a file that is not there;
 * GPR 4 = 1: HSound took the clip's bytes and played them; GPR 5 = 1: HSound loaded the clip from its JAR URL;
 * GPR 6 = 1: no player for sound 2, which the disc has not; GPR 7 = 1: the JAR's sound/long.wav (2 s of silence),
 * started after setMediaTime(1.6 s), ended within 1 s.
 */
public class SoundXlet implements Xlet, ControllerListener {
	private Player m_sound;
	private Player m_beep;
	private Player m_long;
	private long m_longStart;

	public void initXlet(XletContext context) {
	}

	public void startXlet() {
		try {
			// This file is not there, so load must throw IOException.
			new HSound().load("/DOCR/unsigned/00000/sound/missing.wav");
		} catch (IOException e) {
			RegisterAccess.getInstance().setGPR(3, 1);
		}
		try {
			HSound bytes = new HSound();
			// beep.wav is found next to this class in the JAR.
			bytes.set(getClass().getResourceAsStream("beep.wav").readAllBytes());
			bytes.play();
			RegisterAccess.getInstance().setGPR(4, 1);
			new HSound().load(getClass().getResource("beep.wav"));
			RegisterAccess.getInstance().setGPR(5, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// The disc has no sound 2; NoPlayerException gives GPR 6 = 1.
			Manager.createPlayer(new MediaLocator("bd://SOUND:02"));
		} catch (NoPlayerException e) {
			RegisterAccess.getInstance().setGPR(6, 1);
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			m_sound = Manager.createPlayer(new MediaLocator("bd://SOUND:01"));
			m_sound.addControllerListener(this);
			m_sound.start();
			m_beep = Manager.createPlayer(new MediaLocator("bd://JAR:00000/sound/beep.wav"));
			m_beep.addControllerListener(this);
			// Only prefetched here; controllerUpdate starts it once the prefetch is complete.
			m_beep.prefetch();
			m_long = Manager.createPlayer(new MediaLocator("bd://JAR:00000/sound/long.wav"));
			m_long.addControllerListener(this);
			// Only prefetched here; controllerUpdate sets its start time and starts it.
			m_long.prefetch();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void pauseXlet() {
	}

	public void destroyXlet(boolean unconditional) {
	}

	public void controllerUpdate(ControllerEvent event) {
		if (event instanceof PrefetchCompleteEvent && event.getSourceController() == m_beep) {
			// Starts 0.3 s (300000000 ns) after the current time of its time base.
			m_beep.syncStart(new Time(m_beep.getTimeBase().getNanoseconds() + 300000000L));
		} else if (event instanceof PrefetchCompleteEvent && event.getSourceController() == m_long) {
			// Starting 1.6 s into the 2 s file leaves 0.4 s, so the end should come within 1 s.
			m_long.setMediaTime(new Time(1.6));
			m_longStart = System.nanoTime();
			m_long.start();
		} else if (event instanceof EndOfMediaEvent && event.getSourceController() == m_long) {
			// Under 1000000000 ns (1 s) since the start gives 1, else 2.
			RegisterAccess.getInstance().setGPR(7, System.nanoTime() - m_longStart < 1000000000L ? 1 : 2);
		} else if (event instanceof EndOfMediaEvent) {
			// Checked after the m_long case, so only sound 1 (GPR 1) or the beep (GPR 2) reaches
			// this branch.
			RegisterAccess.getInstance().setGPR(event.getSourceController() == m_sound ? 1 : 2, 1);
		}
	}
}

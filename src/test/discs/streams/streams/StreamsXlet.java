/*
 * Creates a player for playlist 00001, registers this object with the player and with its
 * media-select, subtitling, angle and PiP controls, and only then starts it. controllerUpdate
 * makes every selection once a StartEvent arrives. The other listener methods record what the
 * player reports back in general-purpose registers. m_player and m_subtitles are set in startXlet
 * and read by the callbacks, so those callbacks rely on startXlet having run first.
 */
package streams;

import java.util.Arrays;
import java.util.EventObject;

import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.Player;
import javax.media.StartEvent;
import javax.tv.media.MediaSelectControl;
import javax.tv.media.MediaSelectEvent;
import javax.tv.media.MediaSelectListener;
import javax.tv.media.MediaSelectSucceededEvent;
import javax.tv.service.SIManager;
import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;

import org.bluray.media.AngleChangeEvent;
import org.bluray.media.AngleChangeListener;
import org.bluray.media.AngleControl;
import org.bluray.media.PiPControl;
import org.bluray.media.PiPStatusEvent;
import org.bluray.media.PiPStatusListener;
import org.bluray.media.PrimaryAudioControl;
import org.bluray.media.SecondaryAudioControl;
import org.bluray.media.StreamNotAvailableException;
import org.bluray.media.SubtitlingControl;
import org.bluray.net.BDLocator;
import org.bluray.system.RegisterAccess;
import org.bluray.ti.Title;
import org.dvb.media.SubtitleListener;
import org.dvb.media.SubtitleSelectedEvent;

/**
 * Selects audio stream 2, subtitle stream 2 (shown), angle 2 and shows the PiP video of a playing playlist. GPR 1 = 1:
 * the audio selection succeeded; GPR 2 = 2: subtitles on, stream 2; GPR 3 = 2: angle 2; GPR 4 = 1: PiP shown;
 * GPR 5 = 1: audio stream 3, which the playlist has not, was refused; GPR 6 = 1: the player's selection event named
 * audio stream 2; GPR 7: PSR 14 once PiP is shown, with secondary audio stream 1 selected; GPR 8: the components of
 * play item 0 in the title information times 10, plus 1 if an audio stream is French; GPR 9 = 3: selectLanguage("fra")
 * of the secondary audio (eng, eng, fra) selected stream 3.
 */
public class StreamsXlet implements Xlet, ControllerListener, MediaSelectListener, SubtitleListener, AngleChangeListener,
		PiPStatusListener {
	/**
	 * Set in startXlet; the callbacks fetch their controls through it, and selectionComplete
	 * compares the event's controller with it to ignore events from any other player.
	 */
	private Player m_player;
	private SubtitlingControl m_subtitles;

	public void initXlet(XletContext context) {
	}

	public void startXlet() {
		try {
			m_player = Manager.createPlayer(new MediaLocator("bd://PLAYLIST:00001"));
			m_player.addControllerListener(this);
			((MediaSelectControl) m_player.getControl("javax.tv.media.MediaSelectControl")).addMediaSelectListener(this);
			// Kept so that subtitleStatusChanged can read the current stream number from the same
			// control it selected on.
			m_subtitles = (SubtitlingControl) m_player.getControl("org.bluray.media.SubtitlingControl");
			m_subtitles.addSubtitleListener(this);
			((AngleControl) m_player.getControl("org.bluray.media.AngleControl")).addAngleChangeListener(this);
			((PiPControl) m_player.getControl("org.bluray.media.PiPControl")).addPiPStatusListener(this);
			// Started after every listener is added, so the StartEvent and the events caused by
			// the selections all reach this object.
			m_player.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void pauseXlet() {
	}

	public void destroyXlet(boolean unconditional) {
	}

	public void controllerUpdate(ControllerEvent event) {
		// Only a StartEvent triggers the selections; every other controller event returns here.
		if (!(event instanceof StartEvent)) {
			return;
		}
		try {
			PrimaryAudioControl audio = (PrimaryAudioControl) m_player.getControl("org.bluray.media.PrimaryAudioControl");
			// selectionComplete sets GPR 1 only for a succeeded event seen while stream 2 is
			// current.
			audio.selectStreamNumber(2);
			try {
				// Only StreamNotAvailableException is caught here; any other exception falls to
				// the outer catch and skips every later selection.
				audio.selectStreamNumber(3);
			} catch (StreamNotAvailableException e) {
				RegisterAccess.getInstance().setGPR(5, 1);
			}
			m_subtitles.selectStreamNumber(2);
			m_subtitles.setSubtitling(true);
			((AngleControl) m_player.getControl("org.bluray.media.AngleControl")).selectAngle(2);
			SecondaryAudioControl secondary = (SecondaryAudioControl) m_player.getControl("org.bluray.media.SecondaryAudioControl");
			// GPR 9 is read right after selectLanguage, so it records the stream that the language
			// picked. Stream 1 is then selected before PiP is shown, so the PSR 14 that
			// piPStatusChange copies reflects stream 1.
			secondary.selectLanguage("fra");
			RegisterAccess.getInstance().setGPR(9, secondary.getCurrentStreamNumber());
			secondary.selectStreamNumber(1);
			((PiPControl) m_player.getControl("org.bluray.media.PiPControl")).setDisplay(true);
			// GPR 8 is components times 10 plus the French flag; for example, 3 components with
			// "fra" listed give 31.
			Title title = (Title) SIManager.createInstance().getService(new BDLocator("bd://1"));
			RegisterAccess.getInstance().setGPR(8, title.getPlayLists()[0].getPlayItems()[0].getComponents().length * 10
					+ (Arrays.asList(audio.listAvailableLanguages()).contains("fra") ? 1 : 0));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void selectionComplete(MediaSelectEvent event) {
		PrimaryAudioControl audio = (PrimaryAudioControl) m_player.getControl("org.bluray.media.PrimaryAudioControl");
		if (event instanceof MediaSelectSucceededEvent && audio.getCurrentStreamNumber() == 2) {
			RegisterAccess.getInstance().setGPR(1, 1);
		}
		// The cast assumes the first selected locator is a BDLocator.
		if (event.getController() == m_player && ((BDLocator) event.getSelection()[0]).getPrimaryAudioStreamNumber() == 2) {
			RegisterAccess.getInstance().setGPR(6, 1);
		}
	}

	public void subtitleStatusChanged(EventObject event) {
		if (event instanceof SubtitleSelectedEvent) {
			// Reads the stream number from the control, not from the event.
			RegisterAccess.getInstance().setGPR(2, m_subtitles.getCurrentStreamNumber());
		}
	}

	public void angleChange(AngleChangeEvent event) {
		RegisterAccess.getInstance().setGPR(3, event.getAngle());
	}

	public void piPStatusChange(PiPStatusEvent event) {
		// GPR 7 is written before GPR 4, so once GPR 4 reads 1, GPR 7 already holds the PSR value.
		if (event.isPiPAvailable()) {
			RegisterAccess.getInstance().setGPR(7, RegisterAccess.getInstance().getPSR(14));
			RegisterAccess.getInstance().setGPR(4, 1);
		}
	}
}

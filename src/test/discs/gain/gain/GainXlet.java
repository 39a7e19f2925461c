package gain;

import javax.media.Controller;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.GainChangeEvent;
import javax.media.GainChangeListener;
import javax.media.GainControl;
import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.Player;
import javax.media.StartEvent;
import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;

import org.bluray.media.AudioMetadataControl;
import org.bluray.media.PanningControl;
import org.bluray.system.RegisterAccess;

/**
 * Sets the overall gain of a playlist player to level 0.25 while it has no audio resource yet (realized), then,
 * started, to level 0.5 and mute. GPR 1 = 25: level 0.25 was applied when the player got its resource; GPR 2 = 50:
 * the player reads back level 0.5; GPR 3 = 1: a GainChangeEvent with mute on arrived; GPR 4 = 3: the player reads
 * back the secondary audio panning (0.5, -0.5) set (1) and audio metadata processing turned on (2). GPR 5 = 1:
 * addController returned for a controller that keeps rate 1 while the player's rate was 2.
 */
public class GainXlet implements Xlet, ControllerListener, GainChangeListener {
	private GainControl m_gain;

	public void initXlet(XletContext context) {
	}

	public void startXlet() {
		try {
			Player player = Manager.createPlayer(new MediaLocator("bd://PLAYLIST:00001"));
			player.addControllerListener(this);
			player.realize();
			// Polls every 10 ms until realized.
			while (player.getState() != Player.Realized) {
				Thread.sleep(10);
			}
			m_gain = player.getGainControl();
			m_gain.addGainChangeListener(this);
			// Set while only realized, before the player has its audio resource.
			m_gain.setLevel(0.25F);
			// Rate 2, so the fixed-rate controller disagrees with the player.
			player.setRate(2.0F);
			Controller fixedRate = new FixedRateController();
			player.addController(fixedRate);
			// Reached only if addController returned without throwing.
			RegisterAccess.getInstance().setGPR(5, 1);
			// Removed before start, so the player starts without it.
			player.removeController(fixedRate);
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void pauseXlet() {
	}

	public void destroyXlet(boolean unconditional) {
	}

	public void controllerUpdate(ControllerEvent event) {
		if (event instanceof StartEvent) {
			// Level times 100, rounded: 0.25 gives 25.
			RegisterAccess.getInstance().setGPR(1, Math.round(m_gain.getLevel() * 100));
			m_gain.setLevel(0.5F);
			RegisterAccess.getInstance().setGPR(2, Math.round(m_gain.getLevel() * 100));
			// Muted after the level change; gainChange records the mute in GPR 3.
			m_gain.setMute(true);
			PanningControl panning = (PanningControl) event.getSourceController().getControl("org.bluray.media.PanningControl");
			AudioMetadataControl metadata = (AudioMetadataControl) event.getSourceController().getControl("org.bluray.media.AudioMetadataControl");
			panning.setPosition(0.5F, -0.5F);
			metadata.setMetaDataProcessingOn(true);
			// 0.5 and -0.5 are exact floats, so == holds when the values read back unchanged. 1 +
			// 2 = 3 when both hold.
			RegisterAccess.getInstance().setGPR(4, (panning.getLeftRight() == 0.5F && panning.getFrontRear() == -0.5F ? 1 : 0)
					+ (metadata.isMetaDataProcessingOn() ? 2 : 0));
		}
	}

	public void gainChange(GainChangeEvent event) {
		if (event.getMute()) {
			RegisterAccess.getInstance().setGPR(3, 1);
		}
	}
}

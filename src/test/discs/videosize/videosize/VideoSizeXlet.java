package videosize;

import java.awt.Rectangle;

import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.Player;
import javax.media.StartEvent;
import javax.tv.media.AWTVideoSize;
import javax.tv.media.AWTVideoSizeControl;
import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;

import org.bluray.system.RegisterAccess;
import org.davic.media.MediaPresentedEvent;
import org.davic.media.ResourceWithdrawnEvent;
import org.dvb.media.BackgroundVideoPresentationControl;
import org.dvb.media.VideoFormatControl;
import org.dvb.media.VideoPresentationControl;
import org.dvb.media.VideoTransformation;
import org.havi.ui.HScreen;
import org.havi.ui.HScreenPoint;

/**
 * Scales the playlist's video to a quarter at (960, 0) once started. GPR 1 = 1: setSize took it; GPR 2 = 960: once
 * the video is presented, getSize reports the destination x the player uses; GPR 3 = 1: a size the video plane
 * cannot show (1000x500) is refused; GPR 4 = 3: the background video control took the closest match it offered (1)
 * and reads back its position (2); GPR 5 = 3: before setSize the video is shown at its full width (1), and its
 * aspect ratio is 16:9 (2); GPR 6 = 50: the x of the active video area in hundredths of the screen; GPR 7 = 480: the
 * video size after a transformation of scale 0.25; GPR 8 = 50: the transformation's scale in hundredths after setSize;
 * GPR 10 = 1: the started player holds the default video device; GPR 12 = 1: stopped, deallocated and started
 * again, the player got no ResourceWithdrawnEvent.
 */
public class VideoSizeXlet implements Xlet, ControllerListener {
	private AWTVideoSizeControl m_size;
	private int m_full;
	private boolean m_restarted;
	private boolean m_withdrawn;

	public void initXlet(XletContext context) {
	}

	public void startXlet() {
		try {
			Player player = Manager.createPlayer(new MediaLocator("bd://PLAYLIST:00001"));
			m_size = (AWTVideoSizeControl) player.getControl("javax.tv.media.AWTVideoSizeControl");
			player.addControllerListener(this);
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
		// Against the full 1920x1080 source, (960, 0, 960, 540) is the top-right quarter.
		Rectangle full = new Rectangle(0, 0, 1920, 1080);
		if (event instanceof ResourceWithdrawnEvent) {
			m_withdrawn = true;
		} else if (event instanceof StartEvent && m_restarted) {
			RegisterAccess.getInstance().setGPR(12, m_withdrawn ? 2 : 1);
		} else if (event instanceof StartEvent) {
			RegisterAccess.getInstance().setGPR(10, null != HScreen.getDefaultHScreen().getDefaultHVideoDevice().getClient() ? 1 : 2);
			VideoPresentationControl video = (VideoPresentationControl) event.getSourceController().getControl("org.dvb.media.BackgroundVideoPresentationControl");
			// This is read before setSize, while the video is still at full width.
			m_full = video.getVideoSize().width == 1920 ? 1 : 0;
			boolean set = m_size.setSize(new AWTVideoSize(full, new Rectangle(960, 0, 960, 540)));
			RegisterAccess.getInstance().setGPR(1, set ? 1 : 2);
		} else if (event instanceof MediaPresentedEvent && !m_restarted) {
			RegisterAccess.getInstance().setGPR(2, m_size.getSize().getDestination().x);
			boolean set = m_size.setSize(new AWTVideoSize(full, new Rectangle(0, 0, 1000, 500)));
			RegisterAccess.getInstance().setGPR(3, set ? 2 : 1);
			BackgroundVideoPresentationControl bg = (BackgroundVideoPresentationControl) ((Player) event.getSourceController())
					.getControl("org.dvb.media.BackgroundVideoPresentationControl");
			// The active area is in screen fractions. An x of 960 on 1920 is 0.5, which gives 50.
			RegisterAccess.getInstance().setGPR(6, Math.round(bg.getActiveVideoArea().x * 100));
			VideoTransformation match = bg.getClosestMatch(new VideoTransformation(null, 0.5F, 0.5F, new HScreenPoint(0.5F, 0.5F)));
			set = bg.setVideoTransformation(match);
			// Checks that the position read back equals the one that was set.
			boolean kept = match.getVideoPosition().equals(bg.getVideoTransformation().getVideoPosition());
			RegisterAccess.getInstance().setGPR(4, (set ? 1 : 0) + (kept ? 2 : 0));
			VideoFormatControl format = (VideoFormatControl) event.getSourceController().getControl("org.dvb.media.VideoFormatControl");
			RegisterAccess.getInstance().setGPR(5, m_full + (format.getAspectRatio() == VideoFormatControl.ASPECT_RATIO_16_9 ? 2 : 0));
			bg.setVideoTransformation(new VideoTransformation(null, 0.25F, 0.25F, new HScreenPoint(0.25F, 0.5F)));
			// A scale of 0.25 on 1920 gives 480.
			RegisterAccess.getInstance().setGPR(7, bg.getVideoSize().width);
			m_size.setSize(new AWTVideoSize(full, new Rectangle(480, 540, 960, 540)));
			// A 960x540 destination for a 1920x1080 source is scale 0.5, which gives 50.
			RegisterAccess.getInstance().setGPR(8, Math.round(bg.getVideoTransformation().getScalingFactors()[0] * 100));
			Player player = (Player) event.getSourceController();
			// The flag is set before stop. A ResourceWithdrawnEvent during stop or deallocate sets
			// m_withdrawn, and the next StartEvent takes the restarted branch.
			m_restarted = true;
			player.stop();
			player.deallocate();
			player.start();
		}
	}
}

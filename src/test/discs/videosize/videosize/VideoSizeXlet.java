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
import org.dvb.media.BackgroundVideoPresentationControl;
import org.dvb.media.VideoTransformation;
import org.havi.ui.HScreenPoint;

/**
 * Scales the playlist's video to a quarter at (960, 0) once started. GPR 1 = 1: setSize took it; GPR 2 = 960: once
 * the video is presented, getSize reports the destination x the player uses; GPR 3 = 1: a size the video plane
 * cannot show (1000x500) is refused; GPR 4 = 1: the background video control took the closest match it offered.
 */
public class VideoSizeXlet implements Xlet, ControllerListener {
	private AWTVideoSizeControl m_size;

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
		Rectangle full = new Rectangle(0, 0, 1920, 1080);
		if (event instanceof StartEvent) {
			boolean set = m_size.setSize(new AWTVideoSize(full, new Rectangle(960, 0, 960, 540)));
			RegisterAccess.getInstance().setGPR(1, set ? 1 : 2);
		} else if (event instanceof MediaPresentedEvent) {
			RegisterAccess.getInstance().setGPR(2, m_size.getSize().getDestination().x);
			boolean set = m_size.setSize(new AWTVideoSize(full, new Rectangle(0, 0, 1000, 500)));
			RegisterAccess.getInstance().setGPR(3, set ? 2 : 1);
			BackgroundVideoPresentationControl bg = (BackgroundVideoPresentationControl) ((Player) event.getSourceController())
					.getControl("org.dvb.media.BackgroundVideoPresentationControl");
			set = bg.setVideoTransformation(bg.getClosestMatch(new VideoTransformation(null, 0.5F, 0.5F, new HScreenPoint(0.5F, 0.5F))));
			RegisterAccess.getInstance().setGPR(4, set ? 1 : 2);
		}
	}
}

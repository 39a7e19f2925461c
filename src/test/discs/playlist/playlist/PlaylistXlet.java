package playlist;

import java.io.IOException;

import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.EndOfMediaEvent;
import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.Player;
import javax.media.PrefetchCompleteEvent;
import javax.media.RealizeCompleteEvent;
import javax.media.StartEvent;
import javax.media.Time;
import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;

import org.bluray.media.PlaybackControl;
import org.bluray.media.PlaybackListener;
import org.bluray.media.PlaybackMarkEvent;
import org.bluray.media.PlaybackPlayItemEvent;
import org.bluray.system.RegisterAccess;
import org.davic.media.MediaTimeEvent;
import org.davic.media.MediaTimeEventControl;
import org.davic.media.MediaTimeEventListener;
import org.davic.media.ResourceWithdrawnEvent;

/**
 * Plays playlist 00001 (marks at 0 and 0.6 s, 2 s long) with a media time event at 0.3 s. GPR 1..6 get the order
 * (1, 2, ...) in which RealizeComplete, PrefetchComplete, Start, the media time event, mark 1 and EndOfMedia
 * arrived; GPR 7 = 1: the playlist that the title may not play was refused with an IOException; GPR 8 = 1: a second
 * player, started on playlist 00003 after the end of the first, got the mark of its playlist; GPR 9 = 1: it was
 * started at 0.5 s, and the first mark it got was the one at 0.7 s, with its media time past 0.5 s; GPR 10 = 1: the
 * first player, started again then, got its own mark 1 and the second player a ResourceWithdrawnEvent.
 */
public class PlaylistXlet implements Xlet, ControllerListener, MediaTimeEventListener, PlaybackListener {
	/**
	 * Order counter: reached hands out 1, 2, ... to events in the order they first arrive.
	 */
	private int m_step;
	/**
	 * Set on the second player's first mark; from then on EndOfMedia starts no new player and mark
	 * 1 reports GPR 10.
	 */
	private boolean m_restarted;
	/**
	 * Set once the second player reports ResourceWithdrawnEvent, and never cleared.
	 */
	private boolean m_withdrawn;

	public void initXlet(XletContext context) {
	}

	public void startXlet() {
		try {
			// This title may not play playlist 00002: IOException gives GPR 7 = 1, any other
			// exception 2.
			Manager.createPlayer(new MediaLocator("bd://PLAYLIST:00002"));
		} catch (IOException e) {
			RegisterAccess.getInstance().setGPR(7, 1);
		} catch (Exception e) {
			RegisterAccess.getInstance().setGPR(7, 2);
		}
		try {
			Player player = Manager.createPlayer(new MediaLocator("bd://PLAYLIST:00001"));
			player.addControllerListener(this);
			((PlaybackControl) player.getControl("org.bluray.media.PlaybackControl")).addPlaybackControlListener(this);
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void pauseXlet() {
	}

	public void destroyXlet(boolean unconditional) {
	}

	/**
	 * Writes only the first occurrence of each event; synchronized so that two events never get
	 * the same step.
	 */
	private synchronized void reached(int gpr) {
		if (RegisterAccess.getInstance().getGPR(gpr) == 0) {
			RegisterAccess.getInstance().setGPR(gpr, ++m_step);
		}
	}

	public void controllerUpdate(ControllerEvent event) {
		if (event instanceof RealizeCompleteEvent) {
			reached(1);
		} else if (event instanceof PrefetchCompleteEvent) {
			reached(2);
		} else if (event instanceof StartEvent) {
			// The media time event is asked for at 300000000 ns = 0.3 s.
			reached(3);
			// taken in the Prefetched and Started states only
			((MediaTimeEventControl) ((Player) event.getSourceController()).getControl("org.davic.media.MediaTimeEventControl"))
					.notifyWhen(this, 300000000L);
		} else if (event instanceof EndOfMediaEvent && !m_restarted) {
			// !m_restarted keeps the first player's later EndOfMedia events from creating more
			// players.
			reached(6);
			final Player first = (Player) event.getSourceController();
			try {
				final Player second = Manager.createPlayer(new MediaLocator("bd://PLAYLIST:00003"));
				((PlaybackControl) second.getControl("org.bluray.media.PlaybackControl")).addPlaybackControlListener(new PlaybackListener() {
					public void markReached(PlaybackMarkEvent mark) {
						if (RegisterAccess.getInstance().getGPR(8) == 0) {
							// Only the first mark of the second player sets GPR 9 and restarts the
							// first player. Started at 0.5 s, it should first reach mark 1 at 0.7
							// s.
							RegisterAccess.getInstance().setGPR(9, mark.getMark() == 1 && second.getMediaTime().getSeconds() >= 0.5 ? 1 : 2);
							m_restarted = true;
							first.start();
						}
						RegisterAccess.getInstance().setGPR(8, 1);
					}

					public void playItemReached(PlaybackPlayItemEvent item) {
					}
				});
				second.addControllerListener(new ControllerListener() {
					public void controllerUpdate(ControllerEvent e) {
						// OR keeps the flag set once any withdrawal is seen.
						m_withdrawn |= e instanceof ResourceWithdrawnEvent;
					}
				});
				second.realize();
				// The second player starts 0.5 s into playlist 00003.
				second.setMediaTime(new Time(0.5));
				second.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void receiveMediaTimeEvent(MediaTimeEvent event) {
		reached(4);
	}

	public void markReached(PlaybackMarkEvent event) {
		// Only mark 1 (0.6 s) counts; after the restart it also reports whether the second player
		// was withdrawn.
		if (event.getMark() == 1) {
			reached(5);
			if (m_restarted) {
				RegisterAccess.getInstance().setGPR(10, m_withdrawn ? 1 : 2);
			}
		}
	}

	public void playItemReached(PlaybackPlayItemEvent event) {
	}
}

package uomask;

import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.Player;
import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;

import org.bluray.media.UOMaskTableChangedEvent;
import org.bluray.media.UOMaskTableControl;
import org.bluray.media.UOMaskTableListener;
import org.bluray.media.UOMaskedEvent;
import org.bluray.system.RegisterAccess;

/**
 * Plays playlist 00001, whose second play item masks user operation 5. GPR 1 = 6: the table changed at the play
 * item change and masks operation 5 (reported + 1); GPR 2 = 6: the player reported that operation 5 was masked.
 */
public class UOMaskXlet implements Xlet, UOMaskTableListener {
	private UOMaskTableControl m_control;

	public void initXlet(XletContext context) {
	}

	public void startXlet() {
		try {
			Player player = Manager.createPlayer(new MediaLocator("bd://PLAYLIST:00001"));
			m_control = (UOMaskTableControl) player.getControl("org.bluray.media.UOMaskTableControl");
			// The listener is added before start, so the table change at the second play item is
			// seen.
			m_control.addUOMaskTableEventListener(this);
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void pauseXlet() {
	}

	public void destroyXlet(boolean unconditional) {
	}

	public void receiveUOMaskTableChangedEvent(UOMaskTableChangedEvent event) {
		boolean[] table = m_control.getMaskedUOTable();
		// The loop runs from high to low, so the last write wins and GPR 1 ends at the lowest
		// masked position + 1. For example, positions 5 and 9 masked give 6.
		for (int i = table.length - 1; i >= 0; i--) {
			if (table[i]) {
				RegisterAccess.getInstance().setGPR(1, i + 1);
			}
		}
	}

	public void receiveUOMaskedEvent(UOMaskedEvent event) {
		// The + 1 keeps position 0 distinct from an unset GPR 0.
		RegisterAccess.getInstance().setGPR(2, event.getUOMaskPosition() + 1);
	}
}

package discchange;

import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;

import org.bluray.system.RegisterAccess;
import org.bluray.ti.DiscEjectedEvent;
import org.bluray.ti.DiscInsertedEvent;
import org.bluray.ti.DiscManager;
import org.bluray.ti.DiscStatusEvent;
import org.bluray.ti.DiscStatusListener;

/**
 * A disc-unbound Xlet that follows the disc. GPR 1: the low 16 bits of the current disc's id when it listens. GPR 2: the disc events
 * in turn, two digits each: 1 ejected / 2 inserted, then 1 if getCurrentDisc() gives a disc then, 0 if not.
 */
public class DiscXlet implements Xlet, DiscStatusListener {
	public void initXlet(XletContext context) {
	}

	public void startXlet() {
		// Registered before the current disc is read, so no event falls between the two.
		DiscManager.getDiscManager().addDiscStatusEventListener(this);
		String id = DiscManager.getDiscManager().getCurrentDisc().getId();
		// Parses the last four characters as hex: an id ending "12AB" gives 0x12AB = 4779. The id
		// needs at least four characters, all hex digits.
		RegisterAccess.getInstance().setGPR(1, Integer.parseInt(id.substring(id.length() - 4), 16));
	}

	public void pauseXlet() {
	}

	public void destroyXlet(boolean unconditional) {
	}

	public void receiveDiscStatusEvent(DiscStatusEvent event) {
		// Ejected gives 10, inserted 20, anything else 90; the next line adds 1 if a disc is
		// present.
		int code = event instanceof DiscEjectedEvent ? 10 : event instanceof DiscInsertedEvent ? 20 : 90;
		code += null != DiscManager.getDiscManager().getCurrentDisc() ? 1 : 0;
		// Appends two digits: 10 then 21 gives 1021. An int holds four events in full.
		RegisterAccess.getInstance().setGPR(2, RegisterAccess.getInstance().getGPR(2) * 100 + code);
	}
}

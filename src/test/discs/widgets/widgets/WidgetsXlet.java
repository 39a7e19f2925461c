package widgets;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;

import org.bluray.system.RegisterAccess;
import org.davic.resources.ResourceClient;
import org.davic.resources.ResourceProxy;
import org.davic.resources.ResourceStatusEvent;
import org.davic.resources.ResourceStatusListener;
import org.dvb.event.EventManager;
import org.dvb.event.UserEvent;
import org.dvb.event.UserEventAvailableEvent;
import org.dvb.event.UserEventListener;
import org.dvb.event.UserEventRepository;
import org.havi.ui.HScene;
import org.havi.ui.HSceneFactory;
import org.havi.ui.HSinglelineEntry;
import org.havi.ui.HStaticText;
import org.havi.ui.HTextButton;
import org.havi.ui.event.HActionListener;
import org.havi.ui.event.HFocusListener;
import org.havi.ui.event.HTextEvent;
import org.havi.ui.event.HTextListener;

/**
 * Two buttons, "1" above "2", a text entry right of "2" and below it an entry made without text; DOWN is reserved by
 * an exclusive listener until it has seen one press. GPR 10: number of the focused button (3: the entry, 4: the entry
 * without text), 11: action command, 12: ENTER presses seen by a shared listener, 13: DOWN presses seen by the
 * exclusive listener, 14: 1 if a second client got DOWN while the holder keeps it, else 2, 15: 1 if the entry held
 * "ok" when its editing ended, 16: 1 if a disabled button "3" below "2" is still visible, else 2, 17: 1 if a text not
 * yet in the scene has a preferred width, 2 if none, 3 if asking threw, 18: number of events in a repository of typed
 * "o" and "k", 19: typed keys heard by a shared listener of typed "k", 20: 1 if the entry without text held "x" when
 * its editing ended, 21: keys announced free, 22: keys announced free after a shared listener was removed.
 */
public class WidgetsXlet implements Xlet, HActionListener, HFocusListener, HTextListener, ResourceClient {
	private final EventManager m_events = EventManager.getInstance();
	private HSinglelineEntry m_blank;

	public void initXlet(XletContext context) {
	}

	public void startXlet() {
		HScene scene = HSceneFactory.getInstance().getDefaultHScene();
		try {
			HStaticText text = new HStaticText("abc");
			text.setFont(new Font("SansSerif", Font.PLAIN, 24));
			Dimension size = text.getPreferredSize();
			RegisterAccess.getInstance().setGPR(17, size.width > 0 ? 1 : 2);
		} catch (RuntimeException e) {
			RegisterAccess.getInstance().setGPR(17, 3);
		}
		HTextButton one = new HTextButton("1", 100, 100, 200, 60);
		HTextButton two = new HTextButton("2", 100, 200, 200, 60);
		one.setFocusTraversal(null, two, null, null);
		HSinglelineEntry entry = new HSinglelineEntry("", 400, 200, 300, 60, 8, null, null);
		two.setFocusTraversal(one, one, null, entry);
		m_blank = new HSinglelineEntry(400, 300, 300, 60, 8);
		entry.setFocusTraversal(null, m_blank, null, null);
		for (HSinglelineEntry e : new HSinglelineEntry[] { entry, m_blank }) {
			e.addHFocusListener(this);
			e.addHTextListener(this);
			scene.add(e);
		}
		for (HTextButton b : new HTextButton[] { one, two }) {
			b.setActionCommand(b.getTextContent(HTextButton.NORMAL_STATE));
			b.addHActionListener(this);
			b.addHFocusListener(this);
			scene.add(b);
		}
		HTextButton three = new HTextButton("3", 100, 300, 200, 60);
		scene.add(three);
		three.setEnabled(false);
		RegisterAccess.getInstance().setGPR(16, three.isVisible() ? 1 : 2);
		m_events.addResourceStatusEventListener(new ResourceStatusListener() {
			public void statusChanged(ResourceStatusEvent e) {
				if (e instanceof UserEventAvailableEvent) {
					RegisterAccess.getInstance().setGPR(21, RegisterAccess.getInstance().getGPR(21) + 1);
				}
			}
		});
		UserEventListener removed = new UserEventListener() {
			public void userEventReceived(UserEvent e) {
			}
		};
		UserEventRepository up = new UserEventRepository("up");
		up.addKey(KeyEvent.VK_UP);
		m_events.addUserEventListener(removed, up);
		m_events.removeUserEventListener(removed);
		RegisterAccess.getInstance().setGPR(22, RegisterAccess.getInstance().getGPR(21));
		UserEventRepository enter = new UserEventRepository("enter");
		enter.addKey(KeyEvent.VK_ENTER);
		m_events.addUserEventListener(new UserEventListener() {
			public void userEventReceived(UserEvent e) {
				count(12, e);
			}
		}, enter);
		UserEventRepository typed = new UserEventRepository("typed");
		typed.addUserEvent(new UserEvent(this, UserEvent.UEF_KEY_EVENT, 'o', 0));
		typed.addUserEvent(new UserEvent(this, UserEvent.UEF_KEY_EVENT, 'k', 0));
		RegisterAccess.getInstance().setGPR(18, typed.getUserEvent().length);
		UserEventRepository k = new UserEventRepository("k");
		k.addUserEvent(new UserEvent(this, UserEvent.UEF_KEY_EVENT, 'k', 0));
		m_events.addUserEventListener(new UserEventListener() {
			public void userEventReceived(UserEvent e) {
				RegisterAccess.getInstance().setGPR(19, RegisterAccess.getInstance().getGPR(19) + 1);
			}
		}, k);
		UserEventRepository down = new UserEventRepository("down");
		down.addKey(KeyEvent.VK_DOWN);
		m_events.addUserEventListener(new UserEventListener() {
			public void userEventReceived(UserEvent e) {
				count(13, e);
				m_events.removeUserEventListener(this);
			}
		}, this, down);
		boolean taken = m_events.addUserEventListener(new UserEventListener() {
			public void userEventReceived(UserEvent e) {
			}
		}, this, down);
		RegisterAccess.getInstance().setGPR(14, taken ? 1 : 2);
		scene.setVisible(true);
		one.requestFocus();
	}

	static void count(int gpr, UserEvent e) {
		if (e.getType() == KeyEvent.KEY_PRESSED) {
			RegisterAccess.getInstance().setGPR(gpr, RegisterAccess.getInstance().getGPR(gpr) + 1);
		}
	}

	public void pauseXlet() {
	}

	public void destroyXlet(boolean unconditional) {
	}

	public void actionPerformed(ActionEvent e) {
		RegisterAccess.getInstance().setGPR(11, Integer.parseInt(e.getActionCommand()));
	}

	public void focusGained(FocusEvent e) {
		RegisterAccess.getInstance().setGPR(10, e.getSource() instanceof HTextButton
				? Integer.parseInt(((HTextButton) e.getSource()).getActionCommand())
				: e.getSource() == m_blank ? 4 : 3);
	}

	public void textChanged(HTextEvent e) {
		if (e.getID() == HTextEvent.TEXT_END_CHANGE) {
			String text = ((HSinglelineEntry) e.getSource()).getTextContent(HSinglelineEntry.NORMAL_STATE);
			if (e.getSource() == m_blank) {
				RegisterAccess.getInstance().setGPR(20, "x".equals(text) ? 1 : 2);
			} else {
				RegisterAccess.getInstance().setGPR(15, "ok".equals(text) ? 1 : 2);
			}
		}
	}

	public void caretMoved(HTextEvent e) {
	}

	public void focusLost(FocusEvent e) {
	}

	public boolean requestRelease(ResourceProxy proxy, Object requestData) {
		return false;
	}

	public void release(ResourceProxy proxy) {
	}

	public void notifyRelease(ResourceProxy proxy) {
	}
}

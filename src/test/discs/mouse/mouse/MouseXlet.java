/*
 * Shows the default HScene with one text button that COLORED_KEY_0 also triggers, gives the scene
 * the focus and listens for ENTER through the DVB event manager; GPR 20 = 2 marks that this setup
 * is done. The scene gets this object as its mouse listener only after ENTER is pressed, so mouse
 * events that arrive earlier are not recorded. The x and y of each mouse press, the click count
 * and the count of the button's actions go to GPRs 21 to 24.
 */
package mouse;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;

import org.bluray.system.RegisterAccess;
import org.dvb.event.EventManager;
import org.dvb.event.UserEvent;
import org.dvb.event.UserEventListener;
import org.dvb.event.UserEventRepository;
import org.havi.ui.HScene;
import org.havi.ui.HSceneFactory;
import org.havi.ui.HTextButton;
import org.havi.ui.event.HActionListener;
import org.havi.ui.event.HRcEvent;

/**
 * A full-screen scene that takes a mouse listener when ENTER is pressed (GPR 20 = 1 then); it has the focus and a
 * button with the shortcut COLORED_KEY_0.
 * GPR 21/22: where the mouse was pressed, 23: clicks, 24: the button's actions.
 */
public class MouseXlet extends MouseAdapter implements Xlet, UserEventListener, HActionListener {
	private HScene m_scene;

	public void initXlet(XletContext context) {
	}

	public void startXlet() {
		m_scene = HSceneFactory.getInstance().getDefaultHScene();
		HTextButton shortcut = new HTextButton("s", 10, 10, 50, 30);
		shortcut.addHActionListener(this);
		m_scene.add(shortcut);
		m_scene.addShortcut(HRcEvent.VK_COLORED_KEY_0, shortcut);
		m_scene.setVisible(true);
		m_scene.requestFocus();
		UserEventRepository enter = new UserEventRepository("enter");
		enter.addKey(KeyEvent.VK_ENTER);
		EventManager.getInstance().addUserEventListener(this, enter);
		// The value 2 marks the setup as done and stays different from the 1 written once ENTER
		// has added the mouse listener.
		RegisterAccess.getInstance().setGPR(20, 2);
	}

	public void userEventReceived(UserEvent e) {
		// Only the KEY_PRESSED event of ENTER adds the mouse listener; other event types for that
		// key are ignored.
		if (e.getType() == KeyEvent.KEY_PRESSED) {
			m_scene.addMouseListener(this);
			RegisterAccess.getInstance().setGPR(20, 1);
		}
	}

	public void mousePressed(MouseEvent e) {
		RegisterAccess.getInstance().setGPR(21, e.getX());
		RegisterAccess.getInstance().setGPR(22, e.getY());
	}

	public void mouseClicked(MouseEvent e) {
		RegisterAccess.getInstance().setGPR(23, RegisterAccess.getInstance().getGPR(23) + 1);
	}

	public void actionPerformed(ActionEvent e) {
		RegisterAccess.getInstance().setGPR(24, RegisterAccess.getInstance().getGPR(24) + 1);
	}

	public void pauseXlet() {
	}

	public void destroyXlet(boolean unconditional) {
	}
}

package mouse;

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

/**
 * A full-screen scene that takes a mouse listener when ENTER is pressed (GPR 20 = 1 then).
 * GPR 21/22: where the mouse was pressed, 23: clicks.
 */
public class MouseXlet extends MouseAdapter implements Xlet, UserEventListener {
	private HScene m_scene;

	public void initXlet(XletContext context) {
	}

	public void startXlet() {
		m_scene = HSceneFactory.getInstance().getDefaultHScene();
		m_scene.setVisible(true);
		UserEventRepository enter = new UserEventRepository("enter");
		enter.addKey(KeyEvent.VK_ENTER);
		EventManager.getInstance().addUserEventListener(this, enter);
		RegisterAccess.getInstance().setGPR(20, 2);
	}

	public void userEventReceived(UserEvent e) {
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

	public void pauseXlet() {
	}

	public void destroyXlet(boolean unconditional) {
	}
}

/*
 * The sample disc's Xlet (stand-in disc content): an HScene with a title, three HAVi buttons and a status line.
 * UP and DOWN move the focus, ENTER acts on the focused button, which starts, pauses or stops playlist 00001;
 * the status line shows the player's events.
 */
package sample;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.Player;
import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;
import javax.tv.xlet.XletStateChangeException;

import org.havi.ui.HScene;
import org.havi.ui.HSceneFactory;
import org.havi.ui.HStaticText;
import org.havi.ui.HTextButton;
import org.havi.ui.HVisible;
import org.havi.ui.event.HActionListener;

public class SampleXlet implements Xlet, HActionListener, ControllerListener {
	private static final String[] LABELS = { "Play", "Pause", "Stop" };

	private HScene m_scene;
	private HStaticText m_status;
	private HTextButton[] m_buttons = new HTextButton[LABELS.length];
	private Player m_player;

	public void initXlet(XletContext context) throws XletStateChangeException {
		m_scene = HSceneFactory.getInstance().getDefaultHScene();
		m_scene.setLayout(null);
		m_scene.setBackgroundMode(HVisible.BACKGROUND_FILL);
		m_scene.setBackground(new Color(0, 0, 80));

		HStaticText title = new HStaticText("BD-J sample disc", 160, 100, 1600, 120);
		title.setFont(new Font("SansSerif", Font.BOLD, 72));
		title.setForeground(Color.white);
		m_scene.add(title);

		for (int i = 0; i < LABELS.length; i++) {
			m_buttons[i] = new HTextButton(LABELS[i], 160, 300 + i * 160, 600, 120);
			m_buttons[i].setFont(new Font("SansSerif", Font.PLAIN, 48));
			m_buttons[i].setBackgroundMode(HVisible.BACKGROUND_FILL);
			m_buttons[i].setBackground(new Color(40, 90, 160));
			m_buttons[i].setForeground(Color.white);
			m_buttons[i].addHActionListener(this);
			m_scene.add(m_buttons[i]);
		}
		for (int i = 0; i < LABELS.length; i++) {
			m_buttons[i].setFocusTraversal(m_buttons[(i + LABELS.length - 1) % LABELS.length],
					m_buttons[(i + 1) % LABELS.length], null, null);
		}

		m_status = new HStaticText("", 160, 820, 1600, 100);
		m_status.setFont(new Font("SansSerif", Font.PLAIN, 40));
		m_status.setForeground(Color.yellow);
		m_scene.add(m_status);
	}

	public void startXlet() throws XletStateChangeException {
		m_scene.setVisible(true);
		m_buttons[0].requestFocus();
		try {
			m_player = Manager.createPlayer(new MediaLocator("bd://PLAYLIST:00001"));
			m_player.addControllerListener(this);
			m_player.start();
		} catch (Exception e) {
			show("no playlist: " + e);
		}
	}

	public void pauseXlet() {
		m_scene.setVisible(false);
	}

	public void destroyXlet(boolean unconditional) throws XletStateChangeException {
		if (m_player != null) {
			m_player.close();
		}
		HSceneFactory.getInstance().dispose(m_scene);
	}

	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		show(command);
		if (m_player == null) {
			return;
		}
		if ("Play".equals(command)) {
			m_player.start();
		} else if ("Pause".equals(command)) {
			m_player.stop();
		} else {
			m_player.stop();
			m_player.setMediaTime(new javax.media.Time(0L));
		}
	}

	public void controllerUpdate(ControllerEvent event) {
		String name = event.getClass().getName();
		show(name.substring(name.lastIndexOf('.') + 1));
	}

	private void show(String text) {
		m_status.setTextContent(text, HVisible.ALL_STATES);
		m_scene.repaint();
	}
}

/*
 * Shows one focusable Hello button on the default scene and marks each life-cycle step, and the
 * button's action, in GPRs 1 to 4.
 */
package hello;

import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;

import org.bluray.system.RegisterAccess;
import org.havi.ui.HScene;
import org.havi.ui.HSceneFactory;
import org.havi.ui.HTextButton;
import org.havi.ui.HVisible;
import org.havi.ui.event.HActionListener;

/** GPR 1: initXlet ran, 2: startXlet ran, 3: the focused button was actioned by a key, 4: destroyXlet ran */
public class HelloXlet implements Xlet, HActionListener {
	private HScene m_scene;

	public void initXlet(XletContext context) {
		RegisterAccess.getInstance().setGPR(1, 1);
	}

	public void startXlet() {
		m_scene = HSceneFactory.getInstance().getDefaultHScene();
		HTextButton button = new HTextButton("Hello", 100, 100, 400, 100);
		button.setBackgroundMode(HVisible.BACKGROUND_FILL);
		button.setBackground(new Color(0x123456));
		// The Xlet itself is the action listener, so a key that actions the focused button sets
		// GPR 3.
		button.addHActionListener(this);
		m_scene.add(button);
		m_scene.setVisible(true);
		// Focus is asked for last, once the button is in a visible scene.
		button.requestFocus();
		// GPR 2 is set only after the whole scene setup returns without throwing.
		RegisterAccess.getInstance().setGPR(2, 1);
	}

	public void pauseXlet() {
	}

	public void destroyXlet(boolean unconditional) {
		RegisterAccess.getInstance().setGPR(4, 1);
	}

	public void actionPerformed(ActionEvent e) {
		RegisterAccess.getInstance().setGPR(3, 1);
	}
}

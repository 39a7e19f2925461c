package fonts;

import java.awt.Font;

import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;

import org.bluray.system.RegisterAccess;
import org.dvb.ui.FontFactory;
import org.dvb.ui.FontNotAvailableException;
import org.havi.ui.HScene;
import org.havi.ui.HSceneFactory;
import org.havi.ui.HStaticText;

/**
 * "Disc" in the disc font TestFont (30 pt), "Default" in the scene's default font. GPR 40: shown,
 * 41: 1 if a font missing from the index was refused.
 */
public class FontsXlet implements Xlet {
	public void initXlet(XletContext context) {
	}

	public void startXlet() {
		HScene scene = HSceneFactory.getInstance().getDefaultHScene();
		try {
			FontFactory fonts = new FontFactory();
			HStaticText disc = new HStaticText("Disc", 100, 100, 400, 80);
			disc.setFont(fonts.createFont("TestFont", Font.PLAIN, 30));
			scene.add(disc);
			try {
				fonts.createFont("NoSuchFont", Font.PLAIN, 30);
			} catch (FontNotAvailableException e) {
				RegisterAccess.getInstance().setGPR(41, 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		scene.add(new HStaticText("Default", 100, 200, 400, 80));
		scene.setVisible(true);
		RegisterAccess.getInstance().setGPR(40, 1);
	}

	public void pauseXlet() {
	}

	public void destroyXlet(boolean unconditional) {
	}
}

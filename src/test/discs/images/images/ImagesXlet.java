package images;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;

import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;

import org.bluray.system.RegisterAccess;
import org.dvb.ui.DVBBufferedImage;
import org.havi.ui.HComponent;
import org.havi.ui.HScene;
import org.havi.ui.HSceneFactory;

/**
 * Draws the JAR's logo.png (64x32, 0x3366CC) at (10,10) and a 16x16 DVBBufferedImage filled with 0xCC3366, its
 * pixel (0,0) set to 0x00FF00, at (100,10). GPR 30/31: the logo's size, 32/33: the buffer's pixels (5,5) and (0,0),
 * 34: 1 if bytes that are no image ended in an error (and the logo did not), 35: 1 when a copy of the graphics of a
 * 16x16 component at (200,10) has filled 64x64 with 0x00CCFF.
 */
public class ImagesXlet implements Xlet {
	public void initXlet(XletContext context) {
	}

	public void startXlet() {
		HScene scene = HSceneFactory.getInstance().getDefaultHScene();
		Image logo = Toolkit.getDefaultToolkit().createImage(getClass().getResource("logo.png"));
		Image broken = Toolkit.getDefaultToolkit().createImage(new byte[] { 'n', 'o', 't', ' ', 'a', 'n', ' ', 'i', 'm', 'g' });
		// Separate IDs, so an error on one can be told from the other.
		MediaTracker tracker = new MediaTracker(scene);
		tracker.addImage(logo, 0);
		tracker.addImage(broken, 1);
		try {
			// An interrupt ends the wait early; the sizes may then still be -1.
			tracker.waitForAll();
		} catch (InterruptedException e) {
		}
		RegisterAccess.getInstance().setGPR(30, logo.getWidth(null));
		RegisterAccess.getInstance().setGPR(31, logo.getHeight(null));
		// 1 only if the bytes failed and the logo did not; otherwise 2.
		RegisterAccess.getInstance().setGPR(34, tracker.isErrorID(1) && !tracker.isErrorID(0) ? 1 : 2);

		DVBBufferedImage buffer = new DVBBufferedImage(16, 16);
		Graphics g = buffer.createGraphics();
		g.setColor(new Color(0xCC3366));
		g.fillRect(0, 0, 16, 16);
		g.dispose();
		// Opaque green in ARGB.
		buffer.setRGB(0, 0, 0xFF00FF00);
		// The mask drops alpha: 0xFFCC3366 gives 0xCC3366.
		RegisterAccess.getInstance().setGPR(32, buffer.getRGB(5, 5) & 0xFFFFFF);
		RegisterAccess.getInstance().setGPR(33, buffer.getRGB(0, 0) & 0xFFFFFF);

		scene.add(new Picture(logo, 10, 10));
		scene.add(new Picture(buffer, 100, 10));
		scene.setVisible(true);

		HComponent small = new HComponent(200, 10, 16, 16) {
		};
		scene.add(small);
		// Fills 64x64 in a 16x16 component; GPR 35 only shows that the fill returned.
		Graphics copy = small.getGraphics().create();
		copy.setColor(new Color(0x00CCFF));
		copy.fillRect(0, 0, 64, 64);
		copy.dispose();
		RegisterAccess.getInstance().setGPR(35, 1);
	}

	static class Picture extends HComponent {
		private final Image m_image;

		Picture(Image image, int x, int y) {
			// Sized from the image, so it must already be loaded; an unknown size is -1.
			super(x, y, image.getWidth(null), image.getHeight(null));
			m_image = image;
		}

		public void paint(Graphics g) {
			g.drawImage(m_image, 0, 0, this);
		}
	}

	public void pauseXlet() {
	}

	public void destroyXlet(boolean unconditional) {
	}
}

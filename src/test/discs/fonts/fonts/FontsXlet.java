package fonts;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;

import org.bluray.system.RegisterAccess;
import org.dvb.ui.DVBTextLayoutManager;
import org.dvb.ui.FontFactory;
import org.dvb.ui.FontNotAvailableException;
import org.dvb.ui.TextOverflowListener;
import org.havi.ui.HContainer;
import org.havi.ui.HScene;
import org.havi.ui.HSceneFactory;
import org.havi.ui.HStaticText;
import org.havi.ui.HVisible;

/**
 * "Disc" in the disc font TestFont (30 pt), "Default" in the scene's default font. GPR 40: shown,
 * 41: 1 if a font missing from the index was refused, 42: 1 if "iiiii" and "WWWWW" measure the same in the disc's font
 * (its glyphs have one width), from the index and from a URL (boxes.ttf in the JAR), measured by graphics, HScene and HContainer,
 * 43: 1 if a text layout without line space reports an overflow of a 30 pt text 20 high (a line fits only in 10 pt),
 * rendered with a graphics set to 10 pt.
 */
public class FontsXlet implements Xlet {
	public void initXlet(XletContext context) {
	}

	public void startXlet() {
		HScene scene = HSceneFactory.getInstance().getDefaultHScene();
		try {
			FontFactory fonts = new FontFactory();
			HStaticText disc = new HStaticText("Disc", 100, 100, 400, 80);
			// TestFont comes from the disc's font index.
			disc.setFont(fonts.createFont("TestFont", Font.PLAIN, 30));
			scene.add(disc);
			try {
				// A FontNotAvailableException is expected here.
				fonts.createFont("NoSuchFont", Font.PLAIN, 30);
			} catch (FontNotAvailableException e) {
				RegisterAccess.getInstance().setGPR(41, 1);
			}
			// A second factory that reads from the JAR's boxes.ttf.
			Font url = new FontFactory(getClass().getResource("boxes.ttf")).createFont("Url Boxes", Font.PLAIN, 30);
			// A 1x1 image, used only for its graphics to measure with.
			Graphics g = scene.createImage(1, 1).getGraphics();
			// All four metrics must give "iiiii" and "WWWWW" the same width.
			boolean oneWidth = oneWidth(g.getFontMetrics(disc.getFont())) && oneWidth(g.getFontMetrics(url))
					&& oneWidth(scene.getFontMetrics(url)) && oneWidth(new HContainer().getFontMetrics(url));
			RegisterAccess.getInstance().setGPR(42, oneWidth ? 1 : 2);
			// 20 high with a 30 pt font.
			HStaticText low = new HStaticText("WWWW", 0, 0, 200, 20);
			low.setFont(disc.getFont());
			DVBTextLayoutManager layout = new DVBTextLayoutManager();
			// No line space, so only the font height counts against the 20.
			layout.setLineSpace(0);
			layout.addTextOverflowListener(new TextOverflowListener() {
				public void notifyTextOverflow(String text, HVisible v, boolean horizontal, boolean vertical) {
					RegisterAccess.getInstance().setGPR(43, 1);
				}
			});
			// At 10 pt a line fits, so GPR 43 is set only if the overflow is judged by low's 30 pt
			// font.
			g.setFont(fonts.createFont("TestFont", Font.PLAIN, 10));
			layout.render("WWWW", g, low, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Outside the try, so the default text shows and GPR 40 is set even if a font step fails.
		scene.add(new HStaticText("Default", 100, 200, 400, 80));
		scene.setVisible(true);
		RegisterAccess.getInstance().setGPR(40, 1);
	}

	private static boolean oneWidth(FontMetrics metrics) {
		return metrics.stringWidth("iiiii") == metrics.stringWidth("WWWWW");
	}

	public void pauseXlet() {
	}

	public void destroyXlet(boolean unconditional) {
	}
}

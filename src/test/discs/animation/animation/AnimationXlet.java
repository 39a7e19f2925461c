package animation;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;

import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;

import org.bluray.system.RegisterAccess;
import org.bluray.ui.AnimationParameters;
import org.bluray.ui.ImageFrameAccurateAnimation;
import org.bluray.ui.SyncFrameAccurateAnimation;
import org.havi.ui.HScene;
import org.havi.ui.HSceneFactory;

/**
 * A sync frame-accurate animation at (200,200) whose frame 0 is a 100x50 fill of 0x4080C0, and a 3-image
 * animation. GPR 70: 1 if frame 0 was finished, 71: frames completed then, 72: 1 if the image animation runs.
 */
public class AnimationXlet implements Xlet {
	public void initXlet(XletContext context) {
	}

	public void startXlet() {
		HScene scene = HSceneFactory.getInstance().getDefaultHScene();
		SyncFrameAccurateAnimation sync = SyncFrameAccurateAnimation.getInstance(new Dimension(100, 50), 2,
				new AnimationParameters());
		sync.setLocation(200, 200);
		scene.add(sync);
		scene.setVisible(true);
		sync.start();
		Graphics2D g = sync.startDrawing(0);
		g.setColor(new Color(0x4080C0));
		g.fillRect(0, 0, 100, 50);
		RegisterAccess.getInstance().setGPR(70, sync.finishDrawing(0) ? 1 : 2);
		RegisterAccess.getInstance().setGPR(71, (int) sync.getCompletedFrameCount());
		scene.repaint();

		Image[] images = { scene.createImage(10, 10), scene.createImage(10, 10), scene.createImage(10, 10) };
		ImageFrameAccurateAnimation frames = ImageFrameAccurateAnimation.getInstance(images, new Dimension(10, 10),
				new AnimationParameters(), ImageFrameAccurateAnimation.PLAY_REPEATING);
		frames.prepareImages();
		frames.start();
		RegisterAccess.getInstance().setGPR(72, frames.isAnimated() ? 1 : 2);
	}

	public void pauseXlet() {
	}

	public void destroyXlet(boolean unconditional) {
	}
}

package animation;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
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
 * animation whose first image repeats once. GPR 70: 1 if frame 0 was finished, 71: frames completed then, 72: 1 if the
 * image animation runs, 73: 1 if, stopped after 300 ms, it has completed frames and shows the image they lead to.
 * The image animation, of 10x10 fills of 0xFF0000, 0x00FF00 and 0x0000FF at (400,300), then runs again.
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
		// Started before frame 0 is drawn, so finishDrawing(0) is checked on a running animation.
		sync.start();
		Graphics2D g = sync.startDrawing(0);
		g.setColor(new Color(0x4080C0));
		g.fillRect(0, 0, 100, 50);
		// 1 on success and 2 on refusal, so a 0 left in GPR 70 means this line was never reached.
		RegisterAccess.getInstance().setGPR(70, sync.finishDrawing(0) ? 1 : 2);
		RegisterAccess.getInstance().setGPR(71, (int) sync.getCompletedFrameCount());
		scene.repaint();

		Image[] images = { scene.createImage(10, 10), scene.createImage(10, 10), scene.createImage(10, 10) };
		for (int i = 0; i < images.length; i++) {
			Graphics fill = images[i].getGraphics();
			// Shifts the red bits down one byte per image: i = 0 gives 0xFF0000, 1 gives 0x00FF00,
			// 2 gives 0x0000FF.
			fill.setColor(new Color(0xFF0000 >> 8 * i));
			fill.fillRect(0, 0, 10, 10);
			fill.dispose();
		}
		AnimationParameters params = new AnimationParameters();
		// The first image repeats once, so one cycle is four frames showing images 0, 0, 1, 2.
		params.repeatCount = new int[] { 1, 0, 0 };
		ImageFrameAccurateAnimation frames = ImageFrameAccurateAnimation.getInstance(images, new Dimension(10, 10),
				params, ImageFrameAccurateAnimation.PLAY_REPEATING);
		frames.setLocation(400, 300);
		frames.prepareImages();
		frames.start();
		RegisterAccess.getInstance().setGPR(72, frames.isAnimated() ? 1 : 2);
		try {
			// Long enough for several frames to complete before the stop.
			Thread.sleep(300);
		} catch (InterruptedException e) {
		}
		frames.stop();
		long done = frames.getCompletedFrameCount();
		// The position expected after done frames is "0012"[done % 4]; done = 7 gives index 3,
		// image 2. done > 0 is required because a never-advanced animation also sits at image 0.
		RegisterAccess.getInstance().setGPR(73, done > 0 && frames.getPosition() == "0012".charAt((int) (done % 4)) - '0' ? 1 : 2);
		// Restarted so the animation keeps running after the check.
		frames.start();
	}

	public void pauseXlet() {
	}

	public void destroyXlet(boolean unconditional) {
	}
}

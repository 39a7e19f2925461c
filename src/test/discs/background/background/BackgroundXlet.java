/*
 * Takes the default background device, picks a still-image configuration, paints a colour and
 * shows the JAR's bg.png, then loads, flushes and reloads a second image. startXlet runs these
 * steps in order and waits on this object, while imageLoaded counts loads into GPR 52 and wakes
 * it. As a resource client it never gives up the device, because requestRelease returns false.
 */
package background;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;

import org.bluray.system.RegisterAccess;
import org.davic.resources.ResourceClient;
import org.davic.resources.ResourceProxy;
import org.havi.ui.HBackgroundConfigTemplate;
import org.havi.ui.HBackgroundDevice;
import org.havi.ui.HBackgroundImage;
import org.havi.ui.HPermissionDeniedException;
import org.havi.ui.HScreen;
import org.havi.ui.HScreenRectangle;
import org.havi.ui.HStillImageBackgroundConfiguration;
import org.havi.ui.event.HBackgroundImageEvent;
import org.havi.ui.event.HBackgroundImageListener;

/**
 * Paints the background plane (10,20,30) and shows the JAR's bg.png (0x20C040) on its lower right quarter.
 * GPR 50: 1 when done, 51: 1 if the colour was refused before the device was reserved, 52: the imageLoaded events of an
 * image loaded, flushed and loaded again.
 */
public class BackgroundXlet implements Xlet, ResourceClient, HBackgroundImageListener {
	private int m_loads = 0;

	public void initXlet(XletContext context) {
	}

	public void startXlet() {
		try {
			HBackgroundDevice device = HScreen.getDefaultHScreen().getDefaultHBackgroundDevice();
			HBackgroundConfigTemplate template = new HBackgroundConfigTemplate();
			template.setPreference(HBackgroundConfigTemplate.STILL_IMAGE, HBackgroundConfigTemplate.REQUIRED);
			HStillImageBackgroundConfiguration still = (HStillImageBackgroundConfiguration) device.getBestConfiguration(template);
			// Only an HPermissionDeniedException from this call, made before the device is
			// reserved, sets GPR 51.
			try {
				still.setColor(Color.red);
			} catch (HPermissionDeniedException e) {
				RegisterAccess.getInstance().setGPR(51, 1);
			}
			// Reservation comes before setBackgroundConfiguration and the second setColor, which
			// run on the reserved device.
			device.reserveDevice(this);
			device.setBackgroundConfiguration(still);
			still.setColor(new Color(10, 20, 30));
			InputStream in = getClass().getResourceAsStream("bg.png");
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// Copies the resource byte by byte into memory; if bg.png is missing, in is null and
			// the outer catch ends the method.
			for (int b; (b = in.read()) >= 0;) {
				bytes.write(b);
			}
			still.displayImage(new HBackgroundImage(bytes.toByteArray()), new HScreenRectangle(0.5f, 0.5f, 0.5f, 0.5f));
			RegisterAccess.getInstance().setGPR(50, 1);

			HBackgroundImage image = new HBackgroundImage(bytes.toByteArray());
			// The lock is taken before load, so a callback that fires at once blocks in
			// imageLoaded until wait releases the monitor, and its notify is not lost; wait gives
			// up after 5 s.
			synchronized (this) {
				image.load(this);
				wait(5000);
			}
			// The reload after flush should fire imageLoaded again, bringing GPR 52 to 2.
			image.flush();
			image.load(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized void imageLoaded(HBackgroundImageEvent e) {
		RegisterAccess.getInstance().setGPR(52, ++m_loads);
		notifyAll();
	}

	public void imageLoadFailed(HBackgroundImageEvent e) {
	}

	public void pauseXlet() {
	}

	public void destroyXlet(boolean unconditional) {
	}

	public boolean requestRelease(ResourceProxy proxy, Object requestData) {
		// Refusing release keeps the device reserved by this Xlet.
		return false;
	}

	public void release(ResourceProxy proxy) {
	}

	public void notifyRelease(ResourceProxy proxy) {
	}
}

package screenconfig;

import java.awt.Dimension;

import javax.media.Manager;
import javax.media.MediaLocator;
import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;

import org.bluray.system.RegisterAccess;
import org.davic.resources.ResourceClient;
import org.davic.resources.ResourceProxy;
import org.havi.ui.HGraphicsConfigTemplate;
import org.havi.ui.HGraphicsConfiguration;
import org.havi.ui.HGraphicsDevice;
import org.havi.ui.HPermissionDeniedException;
import org.havi.ui.HScreen;
import org.havi.ui.HScreenConfigTemplate;
import org.havi.ui.event.HScreenConfigurationEvent;
import org.havi.ui.event.HScreenConfigurationListener;

/**
 * Plays playlist 00001 and switches the graphics plane to 1280x720. GPR 60: 1 if the switch was made,
 * 61: the graphics width after the last configuration event, 62: 1 if the switch was refused before reserving,
 * 63: the graphics width at the start, 64: the graphics width heard by a listener that was added and removed, 65: the
 * graphics width heard by a listener of changes away from 1280x720.
 */
public class ScreenConfigXlet implements Xlet, ResourceClient, HScreenConfigurationListener {
	private HGraphicsDevice m_graphics;

	public void initXlet(XletContext context) {
	}

	public void startXlet() {
		try {
			m_graphics = HScreen.getDefaultHScreen().getDefaultHGraphicsDevice();
			RegisterAccess.getInstance().setGPR(63, m_graphics.getCurrentConfiguration().getPixelResolution().width);
			Manager.createPlayer(new MediaLocator("bd://PLAYLIST:00001")).start();
			HScreenConfigurationListener removed = new HScreenConfigurationListener() {
				public void report(HScreenConfigurationEvent e) {
					RegisterAccess.getInstance().setGPR(64, m_graphics.getCurrentConfiguration().getPixelResolution().width);
				}
			};
			m_graphics.addScreenConfigurationListener(removed);
			m_graphics.removeScreenConfigurationListener(removed);
			m_graphics.addScreenConfigurationListener(this);
			HGraphicsConfigTemplate template = new HGraphicsConfigTemplate();
			template.setPreference(HScreenConfigTemplate.PIXEL_RESOLUTION, new Dimension(1280, 720),
					HScreenConfigTemplate.REQUIRED);
			m_graphics.addScreenConfigurationListener(new HScreenConfigurationListener() {
				public void report(HScreenConfigurationEvent e) {
					RegisterAccess.getInstance().setGPR(65, m_graphics.getCurrentConfiguration().getPixelResolution().width);
				}
			}, template);
			HGraphicsConfiguration hd = m_graphics.getBestConfiguration(template);
			try {
				m_graphics.setGraphicsConfiguration(hd);
			} catch (HPermissionDeniedException e) {
				RegisterAccess.getInstance().setGPR(62, 1);
			}
			m_graphics.reserveDevice(this);
			RegisterAccess.getInstance().setGPR(60, m_graphics.setGraphicsConfiguration(hd) ? 1 : 2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void report(HScreenConfigurationEvent e) {
		RegisterAccess.getInstance().setGPR(61, m_graphics.getCurrentConfiguration().getPixelResolution().width);
	}

	public void pauseXlet() {
	}

	public void destroyXlet(boolean unconditional) {
	}

	public boolean requestRelease(ResourceProxy proxy, Object requestData) {
		return false;
	}

	public void release(ResourceProxy proxy) {
	}

	public void notifyRelease(ResourceProxy proxy) {
	}
}

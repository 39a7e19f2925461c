/*
 * startXlet looks up the title context of its own Xlet context and asks it to start title 2. GPR 3
 * becomes 2 if that call returns and 1 if it throws SecurityException; any other exception is only
 * printed, leaving GPR 3 unchanged.
 */
package titleselect;

import javax.tv.service.SIManager;
import javax.tv.service.selection.ServiceContextFactory;
import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;

import org.bluray.net.BDLocator;
import org.bluray.system.RegisterAccess;
import org.bluray.ti.Title;
import org.bluray.ti.selection.TitleContext;

/** An unsigned Xlet (AID below 0x4000) of titles 1 and 2 that tries to select title 2; GPR 3: 1 when that is refused. */
public class UnsignedXlet implements Xlet {
	private XletContext m_context;

	public void initXlet(XletContext context) {
		// Kept for startXlet, which needs it to find its service context.
		m_context = context;
	}

	public void startXlet() {
		try {
			TitleContext titles = (TitleContext) ServiceContextFactory.getInstance().getServiceContext(m_context);
			titles.start((Title) SIManager.createInstance().getService(new BDLocator("bd://2")), true);
			RegisterAccess.getInstance().setGPR(3, 2);
		} catch (SecurityException e) {
			RegisterAccess.getInstance().setGPR(3, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void pauseXlet() {
	}

	public void destroyXlet(boolean unconditional) {
	}
}

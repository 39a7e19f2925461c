package titleselect;

import javax.tv.locator.Locator;
import javax.tv.service.SIManager;
import javax.tv.service.selection.NormalContentEvent;
import javax.tv.service.selection.SelectionFailedEvent;
import javax.tv.service.selection.ServiceContextEvent;
import javax.tv.service.selection.ServiceContextFactory;
import javax.tv.service.selection.ServiceContextListener;
import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;

import org.bluray.net.BDLocator;
import org.bluray.system.RegisterAccess;
import org.bluray.ti.Title;
import org.bluray.ti.selection.TitleContext;

/**
 * A signed, title-unbound Xlet of titles 1 and 2 that may select titles. When title 1's unsigned Xlet has tried
 * (GPR 3), it selects title 9, which is not on the disc; GPR 1: 1 at the SelectionFailedEvent. Then it selects
 * title 2 with its playlist 00003; GPR 2: the title presented at the NormalContentEvent. When GPR 4 is set, it
 * selects title 3 with its playlist 00002 and ends in that title change (title 3 does not signal it).
 */
public class SelectXlet implements Xlet, ServiceContextListener {
	private XletContext m_context;
	private TitleContext m_titles;

	public void initXlet(XletContext context) {
		m_context = context;
	}

	public void startXlet() {
		try {
			m_titles = (TitleContext) ServiceContextFactory.getInstance().getServiceContext(m_context);
			m_titles.addListener(this);
			// This waits at most 100 × 50 ms = 5 s for the unsigned Xlet's result in GPR 3, then
			// goes on regardless.
			for (int i = 0; i < 100 && 0 == RegisterAccess.getInstance().getGPR(3); i++) {
				Thread.sleep(50);
			}
			// Title 9 is not on the disc. The SelectionFailedEvent it causes drives the next step.
			select(9);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void select(int title) throws Exception {
		m_titles.start((Title) SIManager.createInstance().getService(new BDLocator("bd://" + title)), true);
	}

	public void receiveServiceContextEvent(ServiceContextEvent event) {
		try {
			if (event instanceof SelectionFailedEvent) {
				RegisterAccess.getInstance().setGPR(1, 1);
				// The next selection is made from inside the listener. Its NormalContentEvent
				// comes back here.
				m_titles.select(new Locator[] { new BDLocator("bd://2.PLAYLIST:00003") });
			} else if (event instanceof NormalContentEvent) {
				RegisterAccess.getInstance().setGPR(2, ((BDLocator) m_titles.getService().getLocator()).getTitleNumber());
				// This blocks the listener thread for up to 5 s waiting for GPR 4.
				for (int i = 0; i < 100 && 0 == RegisterAccess.getInstance().getGPR(4); i++) {
					Thread.sleep(50);
				}
				// Nothing is written after this. The Xlet's last act is the change to title 3,
				// which does not signal it.
				m_titles.select(new Locator[] { new BDLocator("bd://3.PLAYLIST:00002") });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void pauseXlet() {
	}

	public void destroyXlet(boolean unconditional) {
	}
}

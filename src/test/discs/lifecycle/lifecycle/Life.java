package lifecycle;

import javax.tv.service.selection.ServiceContext;
import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;

import org.bluray.system.RegisterAccess;

/**
 * GPR 10: the Xlet properties that hold (bits), 12: the loads of a class of a platform package in its JAR that were
 * refused, of two; then it pauses, asks to be resumed and ends itself
 */
public class Life implements Xlet {
	private XletContext m_context;

	public void initXlet(XletContext context) {
		m_context = context;
	}

	public void startXlet() {
		String[] args = (String[]) m_context.getXletProperty(XletContext.ARGS);
		int ok = (args.length == 2 && "a".equals(args[0]) && "b".equals(args[1])) ? 1 : 0;
		ok |= "7fff0001".equals(m_context.getXletProperty("dvb.org.id")) ? 2 : 0;
		ok |= "1".equals(m_context.getXletProperty("dvb.app.id")) ? 4 : 0;
		ok |= (m_context.getXletProperty("javax.tv.xlet.service_context") instanceof ServiceContext) ? 8 : 0;
		RegisterAccess.getInstance().setGPR(10, ok);
		for (int i = 0; i < 2; i++) {
			try {
				Class.forName("org.dvb.lifecycle.Probe");
			} catch (Throwable e) {
				RegisterAccess.getInstance().setGPR(12, RegisterAccess.getInstance().getGPR(12) + 1);
			}
		}
		m_context.notifyPaused();
		m_context.resumeRequest();
		m_context.notifyDestroyed();
	}

	public void pauseXlet() {
	}

	public void destroyXlet(boolean unconditional) {
		RegisterAccess.getInstance().setGPR(11, 1);
	}
}

package registers;

import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;

import org.bluray.bdplus.Status;
import org.bluray.bdplus.StatusListener;
import org.bluray.system.RegisterAccess;

/**
 * Player registers and the BD+ status channel. GPR 1: PSR 4 (the title). GPR 2: the bits of the register
 * numbers refused with IllegalArgumentException: 1 PSR 9, 2 PSR 21 (hidden by PSR 31), 4 PSR 62, 8 GPR 4096.
 * GPR 3: the BD+ status read back after set(0x55). Then it sends 0x1234 on the status channel. GPR 4: the data that
 * its StatusListener receives.
 */
public class RegisterXlet implements Xlet, StatusListener {
	private final RegisterAccess m_registers = RegisterAccess.getInstance();

	public void initXlet(XletContext context) {
	}

	public void startXlet() {
		m_registers.setGPR(1, m_registers.getPSR(RegisterAccess.PSR_TITLE_NR));
		// Shifts bind tighter than |, so the bits are 1, 2, 4, 8; all four refused gives 15.
		m_registers.setGPR(2, refused(9, true) | refused(21, true) << 1 | refused(62, true) << 2 | refused(4096, false) << 3);
		// Added first, so the data sent below reaches receive.
		Status.getInstance().addListener(this);
		Status.getInstance().set(0x55);
		m_registers.setGPR(3, Status.getInstance().get());
		Status.getInstance().send(0x1234);
	}

	/**
	 * 1 if the number is refused with IllegalArgumentException, else 0; psr chooses a PSR or a
	 * GPR.
	 */
	private int refused(int number, boolean psr) {
		try {
			if (psr) {
				m_registers.getPSR(number);
			} else {
				m_registers.getGPR(number);
			}
			return 0;
		} catch (IllegalArgumentException e) {
			return 1;
		}
	}

	public void pauseXlet() {
	}

	public void destroyXlet(boolean unconditional) {
	}

	public void receive(int data) {
		m_registers.setGPR(4, data);
	}
}

package preferences;

import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;

import org.bluray.system.RegisterAccess;
import org.dvb.user.GeneralPreference;
import org.dvb.user.UserPreferenceManager;

/**
 * An unsigned Xlet. GPR 3, its tries in bits: 1 it reads the parental rating, 2 reading the audio language is
 * refused, 4 writing the user language is refused.
 */
public class ReaderXlet implements Xlet {
	public void initXlet(XletContext context) {
	}

	public void startXlet() {
		UserPreferenceManager manager = UserPreferenceManager.getInstance();
		int result = 0;
		try {
			manager.read(new GeneralPreference("Parental Rating"));
			result |= 1;
			// Read only when the first read passed, so a refusal here gives 1 | 2 = 3.
			manager.read(new GeneralPreference("User Language Audio"));
		} catch (SecurityException e) {
			result |= 2;
		}
		try {
			GeneralPreference language = new GeneralPreference("User Language");
			language.add("deu");
			// Only SecurityException sets bit 4; any other exception leaves it clear.
			manager.write(language);
		} catch (SecurityException e) {
			result |= 4;
		} catch (Exception e) {
			e.printStackTrace();
		}
		RegisterAccess.getInstance().setGPR(3, result);
	}

	public void pauseXlet() {
	}

	public void destroyXlet(boolean unconditional) {
	}
}

package preferences;

import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;

import org.bluray.system.RegisterAccess;
import org.dvb.user.GeneralPreference;
import org.dvb.user.UserPreferenceChangeEvent;
import org.dvb.user.UserPreferenceChangeListener;
import org.dvb.user.UserPreferenceManager;

/**
 * A signed Xlet whose permission request file grants reading and writing the user preferences. GPR 1: 1 when it
 * reads the audio language "eng". It writes "fra" as user language, "fr" as country code and 9 as parental rating.
 * GPR 2: the changes its listener hears in turn: 1 user language, 2 country code, 3 parental rating. A listener
 * registered before and after this one removes itself on the first change; this one must still hear it.
 */
public class WriterXlet implements Xlet, UserPreferenceChangeListener {
	public void initXlet(XletContext context) {
	}

	public void startXlet() {
		try {
			UserPreferenceManager manager = UserPreferenceManager.getInstance();
			GeneralPreference audio = new GeneralPreference("User Language Audio");
			manager.read(audio);
			RegisterAccess.getInstance().setGPR(1, "eng".equals(audio.getMostFavourite()) ? 1 : 2);
			// Removes itself while an event is being delivered.
			UserPreferenceChangeListener leaving = new UserPreferenceChangeListener() {
				public void receiveUserPreferenceChangeEvent(UserPreferenceChangeEvent event) {
					UserPreferenceManager.getInstance().removeUserPreferenceChangeListener(this);
				}
			};
			// Registered before and after this one, so removing it during delivery must not skip
			// this listener.
			manager.addUserPreferenceChangeListener(leaving);
			manager.addUserPreferenceChangeListener(this);
			manager.addUserPreferenceChangeListener(leaving);
			// Written in this order; when each change is heard once, GPR 2 ends as 123.
			manager.write(preference("User Language", "fra"));
			manager.write(preference("Country Code", "fr"));
			manager.write(preference("Parental Rating", "9"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static GeneralPreference preference(String name, String value) {
		GeneralPreference preference = new GeneralPreference(name);
		preference.add(value);
		return preference;
	}

	public void receiveUserPreferenceChangeEvent(UserPreferenceChangeEvent event) {
		// 9 marks a name other than the three written.
		int change = "User Language".equals(event.getName()) ? 1 : "Country Code".equals(event.getName()) ? 2
				: "Parental Rating".equals(event.getName()) ? 3 : 9;
		// Appends one decimal digit per change: 1, then 12, then 123.
		RegisterAccess.getInstance().setGPR(2, RegisterAccess.getInstance().getGPR(2) * 10 + change);
	}

	public void pauseXlet() {
	}

	public void destroyXlet(boolean unconditional) {
	}
}

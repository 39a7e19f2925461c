package org.dvb.user;

import java.util.EventListener;

/**
 * Listener for changes of the user preferences.
 */
public interface UserPreferenceChangeListener extends EventListener
{
    public void receiveUserPreferenceChangeEvent(UserPreferenceChangeEvent e);
}

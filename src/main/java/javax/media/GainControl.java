/*
 * JMF volume control: mute, gain in decibels or as a level, and listeners that are told of each
 * gain change.
 */
package javax.media;

public interface GainControl extends Control {
	void setMute(boolean mute);

	boolean getMute();

	float setDB(float gain);

	float getDB();

	float setLevel(float level);

	float getLevel();

	void addGainChangeListener(GainChangeListener listener);

	void removeGainChangeListener(GainChangeListener listener);
}

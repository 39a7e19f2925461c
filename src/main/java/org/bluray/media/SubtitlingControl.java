/*
 * Control for the subtitle stream: select it by language or stream number, switch subtitles on or
 * off, read its coding type, set or read a text subtitle style, toggle picture-in-picture subtitle
 * mode, and register SubtitleListeners.
 */
package org.bluray.media;

import javax.media.Control;

import org.bluray.ti.CodingType;
import org.davic.media.LanguageNotAvailableException;
import org.davic.media.NotAuthorizedException;
import org.dvb.media.SubtitleListener;

/**
 * Selection and presentation of the subtitle (PG / text subtitle) stream.
 */
public interface SubtitlingControl extends Control
{
	public String[] listAvailableLanguages();

	public void selectLanguage(String lang) throws LanguageNotAvailableException, NotAuthorizedException;

	public String getCurrentLanguage();

	public String selectDefaultLanguage() throws NotAuthorizedException;

	public boolean isSubtitlingOn();

	public boolean setSubtitling(boolean new_value);

	public int[] listAvailableStreamNumbers();

	public int getCurrentStreamNumber();

	/**
	 * Declares StreamNotAvailableException for a stream number that cannot be selected.
	 */
	public void selectStreamNumber(int num) throws StreamNotAvailableException;

	public CodingType getCurrentSubtitleType();

	/**
	 * Style calls declare both TextSubtitleNotAvailableException and
	 * SubtitleStyleNotAvailableException, so callers must handle each.
	 */
	public void setSubtitleStyle(int style) throws TextSubtitleNotAvailableException,
			SubtitleStyleNotAvailableException;

	public int getSubtitleStyle() throws TextSubtitleNotAvailableException, SubtitleStyleNotAvailableException;

	public void addSubtitleListener(SubtitleListener listener);

	public void removeSubtitleListener(SubtitleListener listener);

	public boolean isPipSubtitleMode();

	/**
	 * Like setSubtitling, takes the new setting and returns a boolean.
	 */
	public boolean setPipSubtitleMode(boolean mode);
}

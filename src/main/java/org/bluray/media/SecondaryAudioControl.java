/*
 * Control that lists and selects the secondary audio stream either by language or by stream
 * number; selectDefaultLanguage returns a language string.
 */
package org.bluray.media;

import javax.media.Control;

import org.davic.media.LanguageNotAvailableException;
import org.davic.media.NotAuthorizedException;

/**
 * Selection of the secondary audio stream.
 */
public interface SecondaryAudioControl extends Control
{
	public String[] listAvailableLanguages();

	/**
	 * Declares LanguageNotAvailableException and NotAuthorizedException, the two refusals a
	 * language choice can raise.
	 */
	public void selectLanguage(String lang) throws LanguageNotAvailableException, NotAuthorizedException;

	public String getCurrentLanguage();

	public String selectDefaultLanguage() throws NotAuthorizedException;

	public int[] listAvailableStreamNumbers();

	public int getCurrentStreamNumber();

	public void selectStreamNumber(int num) throws StreamNotAvailableException;
}

package org.havi.ui;

import com.cl.bdj.helper.BDJVFSHelper;
import com.cl.bdj.media.BasicDataSource;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.EndOfMediaEvent;
import javax.media.IncompatibleSourceException;
import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.NoPlayerException;
import javax.media.Player;
import javax.media.Time;

/**
*
* HSound is a class used for playing a sound on the set-top box.
*
**/
public class HSound {

	/**
	 * Read by the end-of-media listener to decide between restarting and stopping.
	 */
	private boolean m_isLooping = false;

	private Player m_player;

	/**
	 * A single listener instance, so the removals in stop and dispose match the additions in play
	 * and loop.
	 */
	private MediaControllerListenerImp m_playerListener = new MediaControllerListenerImp();

	/**
	*
	* <p>Dispose this <code>HSound</code>.
	* <p>Any <code>load</code> or <code>set</code> method needs to be explicitly invoked to play the <code>HSound</code>.
	* <p>The <code>play</code>, <code>loop</code>, or <code>stop</code> methods
	* immediately after <code>dispose</code> will have no effect.
	**/
	public void dispose() {
		// The listener is detached first so no end-of-media restart runs against a player that is
		// closing. The field is then nulled, which makes play, loop and stop no-ops.
		if (m_player != null) {
			m_player.removeControllerListener(m_playerListener);
			m_player.stop();
			m_player.close();
			m_player = null;
		}
	}

	/**
	*
	* @param url
	*            the URL for the file
	* @exception IOException
	*                if failed to load
	* @exception SecurityException
	*                if permission is denied
	**/
	public void load(URL url) throws IOException, SecurityException {

		dispose();
		try {
			// If creation fails, m_player stays null because dispose has already run.
			m_player = Manager.createPlayer(url);
		} catch (NoPlayerException e) {
			// NoPlayerException is kept as the cause of an IOException to fit the declared
			// signature.
			IOException e1 = new IOException();
			e1.initCause(e);
			throw e1;
		}
	}

	/**
	*
	* @param name
	*            the name of the file
	* @exception IOException
	*                if the file cannot be load
	* @exception SecurityException
	*                if the access is not permitted
	**/
	public void load(String name) throws IOException, SecurityException {

		dispose();

		if (name.startsWith(File.separator)) {
			name = name.substring(1);
		}

		String classId = BDJVFSHelper.getInstance().getStorageRoot(2);
		String packageId = BDJVFSHelper.getInstance().getStorageRoot(3);
		String discId = BDJVFSHelper.getInstance().getStorageRoot(1);

		// Each storage root is matched against the name both with and without a leading separator.
		boolean isClassRoot = null != classId
				&& ((File.separator + name).startsWith(classId)
				|| name.startsWith(classId));
		boolean isPackageRoot = null != packageId
				&& ((File.separator + name).startsWith(packageId)
				|| name.startsWith(packageId));
		boolean isDiscRoot = null != discId
				&& ((File.separator + name).startsWith(discId)
				|| name.startsWith(discId));

		String fullName = null;
		// A name under a storage root gets exactly one leading separator. With a root "/R",
		// "R/s.wav" becomes "file:/R/s.wav".
		if (isClassRoot || isPackageRoot || isDiscRoot) {
			fullName = File.separator + name;
		} else {
			fullName = "//" + new File(name).getAbsolutePath();
		}
		this.load(new URL("file:" + fullName));
	}

	/**
	*
	* <p>Start this <code>HSound</code> and immediately repeat it
	* from the beginning when it reaches its end.
	*
	**/
	public void loop() {
		if (m_player != null) {
			// The flag is set before start so the end-of-media handler rewinds instead of
			// stopping.
			m_isLooping = true;
			m_player.addControllerListener(m_playerListener);
			m_player.start();
		}
	}

	/**
	*
	* <p>Start this <code>HSound</code> playing from its
	* beginning.  When the <code>HSound</code> reaches its
	* end, it stops.
	*/
	public void play() {
		if (m_player != null) {
			m_isLooping = false;
			m_player.addControllerListener(m_playerListener);
			m_player.start();
		}
	}

	/**
	*
	* @param data
	*            the byte data
	* @exception IllegalArgumentException
	*                if the parameter is null
	**/
	public void set(byte[] data) {

		// A null argument is rejected before any existing player is disposed.
		if (data == null) {
			throw new IllegalArgumentException();
		}

		dispose();

		// Always true after dispose, so a player is always created from this fixed name and then
		// given the byte data as its source.
		if (m_player == null) {
			try {
				load("AUDIO_SOURCE_SETTING");
			} catch (IOException e) {
				throw new IllegalArgumentException(e.getMessage());
			}
		}

		// stop first
		m_player.stop();

		BasicDataSource src = new BasicDataSource() {
			// The protocol matches the locator's scheme below.
			protected String getSourceProtocol() {
				return "AudioByte";
			}
		};
		src.setLocator(new MediaLocator("AudioByte://AudioSoundData"));
		src.setSourceByte(data);

		try {
			m_player.setSource(src);

		} catch (IOException e) {
			e.printStackTrace();
			throw new IllegalArgumentException("IOException = "
					+ e.getMessage());
		} catch (IncompatibleSourceException e) {
			e.printStackTrace();
			throw new IllegalArgumentException("IncompatibleSourceException = "
					+ e.getMessage());
		}
	}

	/**
	*
	* <p>Stop this <code>HSound</code>.
	*/
	public void stop() {
		if (m_player != null) {
			m_player.removeControllerListener(m_playerListener);
			m_player.stop();
		}
	}

	private class MediaControllerListenerImp implements ControllerListener {
		public void controllerUpdate(ControllerEvent controllerevent) {
			if (controllerevent instanceof EndOfMediaEvent) {
				// Looping rewinds to time 0 and starts again. Otherwise stop also removes this
				// listener.
				if (m_isLooping) {
					m_player.setMediaTime(new Time(0));
					m_player.start();
				} else {
					HSound.this.stop();
				}
			}
		}
	}
}

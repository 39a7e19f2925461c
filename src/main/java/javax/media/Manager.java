package javax.media;

import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.event.BDJEventQueue;
import com.cl.bdj.event.BDJSystemEventObject;
import com.cl.bdj.media.BasicDataSource;
import com.cl.bdj.media.BasicPlayer;
import com.cl.bdj.media.protocol.http.BDJURLDataSource;
import com.cl.bdj.util.BDJTrace;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;

import javax.media.protocol.DataSource;

import org.dvb.media.DripFeedDataSource;

/**
 * Creates the players of the platform: a data source for the locator's protocol and the content handler
 * (com.cl.bdj.media.content.*.Handler) for the data source.
 */
public final class Manager {

	private Manager() {
	}

	public static Player createPlayer(URL sourceURL) throws IOException, NoPlayerException {
		return createPlayer(new MediaLocator(sourceURL));
	}

	public static Player createPlayer(MediaLocator sourceLocator) throws IOException, NoPlayerException {
		return createPlayer(createSource(sourceLocator));
	}

	public static Player createPlayer(DataSource source) throws IOException, NoPlayerException {
		source.connect();
		Class handlerClass = getHandlerClass(source);
		MainXletContext context = MainXletContext.getCurrentContext();
		CreateHandlerEvent event = new CreateHandlerEvent(handlerClass, context);
		if (context == null) {
			event.callEvent();
		} else {
			// players are built on the system thread (BasicPlayer asserts it), for the calling Xlet
			BDJEventQueue.postSystemEvent(event).waitForEventFinish();
		}
		BasicPlayer player = event.m_player;
		if (player == null) {
			throw new NoPlayerException("Cannot create " + handlerClass.getName() + ": " + event.m_error);
		}
		try {
			player.setSource(source);
		} catch (IncompatibleSourceException e) {
			player.close();
			throw new NoPlayerException(e.getMessage());
		} catch (IOException e) {
			player.close();
			throw e;
		}
		return player;
	}

	/**
	 * The data source of a locator's protocol: bd:// (playlists, sounds, files of the disc), file: (audio
	 * files) or http: (audio clips).
	 */
	private static DataSource createSource(MediaLocator sourceLocator) throws NoPlayerException {
		DataSource source;
		String protocol = sourceLocator.getProtocol();
		if (BasicDataSource.SourceProtocol_BD.equals(protocol)) {
			source = new com.cl.bdj.media.protocol.bd.DataSource();
		} else if (BasicDataSource.SourceProtocol_AudioFile.equals(protocol)) {
			source = new BasicDataSource() {
				protected String getSourceProtocol() {
					return SourceProtocol_AudioFile;
				}
			};
		} else if ("http".equals(protocol)) {
			source = new BDJURLDataSource();
		} else {
			throw new NoPlayerException("No data source for " + sourceLocator);
		}
		source.setLocator(sourceLocator);
		return source;
	}

	/**
	 * Chooses the content handler for a connected data source: a drip feed, or by content type a playlist
	 * ("video/bd") or a sound ("audio/bd", "audio/data").
	 */
	private static Class getHandlerClass(DataSource source) throws NoPlayerException {
		if (source instanceof DripFeedDataSource) {
			return com.cl.bdj.media.content.drip.bd.Handler.class;
		}
		String contentType = source.getContentType();
		if ("video/bd".equals(contentType)) {
			return com.cl.bdj.media.content.video.bd.Handler.class;
		}
		if ("audio/bd".equals(contentType) || "audio/data".equals(contentType)) {
			return com.cl.bdj.media.content.audio.bd.Handler.class;
		}
		throw new NoPlayerException("No player for content type \"" + contentType + "\"");
	}

	private static final class CreateHandlerEvent implements BDJSystemEventObject {
		private final Class m_handlerClass;
		private final MainXletContext m_context;
		BasicPlayer m_player;
		Throwable m_error;

		CreateHandlerEvent(Class handlerClass, MainXletContext context) {
			m_handlerClass = handlerClass;
			m_context = context;
		}

		public void callEvent() {
			try {
				m_player = (BasicPlayer) m_handlerClass.getConstructor(new Class[] { MainXletContext.class })
						.newInstance(new Object[] { m_context });
			} catch (InvocationTargetException e) {
				m_error = e.getTargetException();
				BDJTrace.printStack(m_error.getStackTrace());
			} catch (Exception e) {
				m_error = e;
				BDJTrace.printStack(e.getStackTrace());
			}
		}

		public void release() {
		}
	}
}

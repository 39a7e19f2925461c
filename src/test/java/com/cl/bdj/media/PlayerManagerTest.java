package com.cl.bdj.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.media.Controller;

import org.junit.After;
import org.junit.Test;

import sun.misc.Unsafe;

public class PlayerManagerTest {

	/** Audio player that records the last media event handed to it. */
	static class Sound extends AudioPlayer {
		int m_LastEvent;

		Sound() {
			super(null);
		}

		public void doReceiveEvent(int type, String data1, String data2) {
			m_LastEvent = type;
		}
	}

	/** Playlist player that records the last media event handed to it. */
	static class Movie extends PlayListPlayer {
		int m_LastEvent;

		Movie() {
			super(null);
		}

		public int getState() {
			return Controller.Started;
		}

		public void doReceiveEvent(int type, String data1, String data2) {
			m_LastEvent = type;
		}
	}

	private final PlayerManager m_Manager = PlayerManager.getInstance();
	private final List<BasicPlayer> m_Players = new ArrayList<BasicPlayer>();

	/** A registered player of the kind, made without its constructor (which needs the native player). */
	private <T extends BasicPlayer> T player(Class<T> kind) throws Exception {
		Field field = Unsafe.class.getDeclaredField("theUnsafe");
		field.setAccessible(true);
		T player = kind.cast(((Unsafe) field.get(null)).allocateInstance(kind));
		m_Manager.registerPlayer(player);
		m_Players.add(player);
		return player;
	}

	@After
	public void unregister() {
		for (BasicPlayer player : m_Players)
			m_Manager.unregisterPlayer(player);
	}

	@Test
	public void mediaEventGoesToTheActivePlayerOfItsKind() throws Exception {
		Sound active = player(Sound.class);
		Sound idle = player(Sound.class);
		Movie movie = player(Movie.class);
		assertEquals(0, m_Manager.getResource(active));
		assertEquals(0, m_Manager.getResource(movie));

		m_Manager.receiveEvent(20, "0", "0"); // interactive audio 0 ended
		assertEquals(20, active.m_LastEvent);
		assertEquals(0, idle.m_LastEvent);
		assertEquals(0, movie.m_LastEvent);

		m_Manager.receiveEvent(7, "1000", "1"); // playlist 1 stopped
		assertEquals(7, movie.m_LastEvent);
		assertEquals(20, active.m_LastEvent);
	}

	@Test
	public void resourcesAreExclusiveUntilReleased() throws Exception {
		Movie first = player(Movie.class);
		Movie second = player(Movie.class);
		assertEquals(0, m_Manager.getResource(first));
		assertEquals(0, m_Manager.getResource(second)); // the playlist resource is handed over, its holder told
		assertEquals(18, first.m_LastEvent);
		assertArrayEquals(new BasicPlayer[] { second }, m_Manager.getActivePlayer(1));
		m_Manager.releaseResource(first);
		assertEquals(0, m_Manager.getResource(second));

		Sound click = player(Sound.class);
		Sound beep = player(Sound.class);
		assertEquals(0, m_Manager.getResource(click));
		assertEquals(1, m_Manager.getResource(beep)); // its own interactive-audio slot
	}

	@Test
	public void codecChangedEventEndsTheCodecChange() {
		m_Manager.notifyPrepareCodecChange();
		assertTrue(m_Manager.isChangingCodec());
		m_Manager.receiveEvent(40, "0", "0");
		assertFalse(m_Manager.isChangingCodec());
	}
}

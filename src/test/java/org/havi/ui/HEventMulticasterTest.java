/*
 * Builds chains of HTextListeners with HEventMulticaster.add and remove, and records which
 * listener methods a call on the chain reaches. This checks delivery order and what add and remove
 * return at each step.
 */
package org.havi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.havi.ui.event.HTextEvent;
import org.havi.ui.event.HTextListener;
import org.junit.Test;

public class HEventMulticasterTest {

	/**
	 * Shared by every listener from listener(), so one list shows the order of calls across a
	 * chain.
	 */
	private final List<String> m_calls = new ArrayList<String>();

	private HTextListener listener(final String name) {
		return new HTextListener() {
			public void textChanged(HTextEvent e) {
				m_calls.add(name + ".textChanged");
			}

			public void caretMoved(HTextEvent e) {
				m_calls.add(name + ".caretMoved");
			}
		};
	}

	/**
	 * Clears the record, calls both methods with a null event and returns a copy. The next fire()
	 * clears the list, so the copy is what keeps this result.
	 */
	private List<String> fire(HTextListener l) {
		m_calls.clear();
		l.textChanged(null);
		l.caretMoved(null);
		return new ArrayList<String>(m_calls);
	}

	@Test
	public void deliversToEveryListenerAfterAddAndRemove() {
		HTextListener a = listener("a");
		HTextListener b = listener("b");
		HTextListener c = listener("c");

		assertSame(a, HEventMulticaster.add(null, a));
		HTextListener chain = HEventMulticaster.add(HEventMulticaster.add(HEventMulticaster.add(null, a), b), c);
		// Each method reaches every listener in the order added, and all textChanged calls come
		// before any caretMoved call.
		assertEquals(List.of("a.textChanged", "b.textChanged", "c.textChanged", "a.caretMoved", "b.caretMoved",
				"c.caretMoved"), fire(chain));

		// b sits inside the nested chain ((a, b), c)
		chain = HEventMulticaster.remove(chain, b);
		assertEquals(List.of("a.textChanged", "c.textChanged", "a.caretMoved", "c.caretMoved"), fire(chain));

		// removing a listener that is not there changes nothing
		assertSame(chain, HEventMulticaster.remove(chain, b));

		// With only a and c left, removing a leaves c alone, and the multicaster returns c itself.
		chain = HEventMulticaster.remove(chain, a);
		assertSame(c, chain);
		// Removing the last listener yields null, the same as an empty start.
		assertNull(HEventMulticaster.remove(chain, c));
	}
}

/*
 * Builds listener chains from immutable two-element nodes: addInternal links two listeners into a
 * new node, or returns the other one when either is null, so no node ever holds a null. Because
 * appending with add(chain, next) nests to the left, each event method forwards first to m_a and
 * then to m_b, reaching listeners in the order they were appended. Removal rebuilds only the nodes
 * on the path to a removed listener and keeps untouched subchains shared. Each public add and
 * remove overload just casts the result of one of the two private helpers back to its listener
 * type.
 */
package org.havi.ui;

import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.EventListener;

import org.davic.resources.ResourceStatusEvent;
import org.davic.resources.ResourceStatusListener;
import org.havi.ui.event.HActionListener;
import org.havi.ui.event.HAdjustmentEvent;
import org.havi.ui.event.HAdjustmentListener;
import org.havi.ui.event.HBackgroundImageEvent;
import org.havi.ui.event.HBackgroundImageListener;
import org.havi.ui.event.HFocusListener;
import org.havi.ui.event.HItemEvent;
import org.havi.ui.event.HItemListener;
import org.havi.ui.event.HKeyListener;
import org.havi.ui.event.HScreenConfigurationEvent;
import org.havi.ui.event.HScreenConfigurationListener;
import org.havi.ui.event.HScreenLocationModifiedListener;
import org.havi.ui.event.HTextEvent;
import org.havi.ui.event.HTextListener;

/**
 * Chains two listeners of the same type: each call is forwarded to both.
 * add(null, x) returns x; remove unlinks a listener anywhere in a chain.
 */
public class HEventMulticaster implements WindowListener, ResourceStatusListener, HScreenConfigurationListener,
		HScreenLocationModifiedListener, HBackgroundImageListener, HActionListener, HAdjustmentListener,
		HFocusListener, HItemListener, HTextListener, HKeyListener {

	/**
	 * First listener of the node, called before m_b; never null, because addInternal builds a node
	 * only from two non-null listeners.
	 */
	private final EventListener m_a;
	/**
	 * When listeners are appended one at a time this is the newest one. Both fields are final, so
	 * a node never changes after it is built and a chain being dispatched is not altered by later
	 * add or remove calls, which return new chains instead.
	 */
	private final EventListener m_b;

	/**
	 * Private: nodes come only from addInternal, which keeps both fields non-null.
	 */
	private HEventMulticaster(EventListener a, EventListener b) {
		m_a = a;
		m_b = b;
	}

	/**
	 * Returns the other argument when one is null, so add(null, null) yields null and a single
	 * listener is never wrapped; only two non-null listeners produce a new node.
	 */
	private static EventListener addInternal(EventListener a, EventListener b) {
		if (a == null)
			return b;
		if (b == null)
			return a;
		return new HEventMulticaster(a, b);
	}

	/**
	 * Removes every occurrence of oldl, compared by identity, from the chain l. Example: for ((A,
	 * B), C) and oldl B, the inner node yields A and null, which addInternal collapses to A, and
	 * the outer node then becomes the new node (A, C).
	 */
	private static EventListener removeInternal(EventListener l, EventListener oldl) {
		// Identity also matches when oldl is itself a node of the chain, so that whole subchain is
		// dropped in one step.
		if (l == oldl || l == null)
			return null;
		if (l instanceof HEventMulticaster) {
			HEventMulticaster m = (HEventMulticaster) l;
			EventListener a = removeInternal(m.m_a, oldl);
			EventListener b = removeInternal(m.m_b, oldl);
			// With neither side changed the same node is returned rather than a copy, so removing
			// a listener that is not present leaves the caller's reference identical.
			if (a == m.m_a && b == m.m_b)
				return m;
			// addInternal drops a side that became null, so a node left with one listener is
			// replaced by that listener.
			return addInternal(a, b);
		}
		// A plain listener other than oldl is kept as it is.
		return l;
	}

	/**
	 * The cast holds because the result is null, one of the listeners passed in, or a node, and
	 * the node class implements every listener interface listed here.
	 */
	public static WindowListener add(WindowListener a, WindowListener b) {
		return (WindowListener) addInternal(a, b);
	}

	/**
	 * The result is null once the last listener is removed, so a caller must check for null before
	 * dispatching through it.
	 */
	public static WindowListener remove(WindowListener l, WindowListener oldl) {
		return (WindowListener) removeInternal(l, oldl);
	}

	public static ResourceStatusListener add(ResourceStatusListener a, ResourceStatusListener b) {
		return (ResourceStatusListener) addInternal(a, b);
	}

	public static ResourceStatusListener remove(ResourceStatusListener l, ResourceStatusListener oldl) {
		return (ResourceStatusListener) removeInternal(l, oldl);
	}

	public static HScreenConfigurationListener add(HScreenConfigurationListener a, HScreenConfigurationListener b) {
		return (HScreenConfigurationListener) addInternal(a, b);
	}

	public static HScreenConfigurationListener remove(HScreenConfigurationListener l,
			HScreenConfigurationListener oldl) {
		return (HScreenConfigurationListener) removeInternal(l, oldl);
	}

	public static HScreenLocationModifiedListener add(HScreenLocationModifiedListener a,
			HScreenLocationModifiedListener b) {
		return (HScreenLocationModifiedListener) addInternal(a, b);
	}

	public static HScreenLocationModifiedListener remove(HScreenLocationModifiedListener l,
			HScreenLocationModifiedListener oldl) {
		return (HScreenLocationModifiedListener) removeInternal(l, oldl);
	}

	public static HBackgroundImageListener add(HBackgroundImageListener a, HBackgroundImageListener b) {
		return (HBackgroundImageListener) addInternal(a, b);
	}

	public static HBackgroundImageListener remove(HBackgroundImageListener l, HBackgroundImageListener oldl) {
		return (HBackgroundImageListener) removeInternal(l, oldl);
	}

	public static HActionListener add(HActionListener a, HActionListener b) {
		return (HActionListener) addInternal(a, b);
	}

	public static HActionListener remove(HActionListener l, HActionListener oldl) {
		return (HActionListener) removeInternal(l, oldl);
	}

	public static HAdjustmentListener add(HAdjustmentListener a, HAdjustmentListener b) {
		return (HAdjustmentListener) addInternal(a, b);
	}

	public static HAdjustmentListener remove(HAdjustmentListener l, HAdjustmentListener oldl) {
		return (HAdjustmentListener) removeInternal(l, oldl);
	}

	public static HFocusListener add(HFocusListener a, HFocusListener b) {
		return (HFocusListener) addInternal(a, b);
	}

	public static HFocusListener remove(HFocusListener l, HFocusListener oldl) {
		return (HFocusListener) removeInternal(l, oldl);
	}

	public static HItemListener add(HItemListener a, HItemListener b) {
		return (HItemListener) addInternal(a, b);
	}

	public static HItemListener remove(HItemListener l, HItemListener oldl) {
		return (HItemListener) removeInternal(l, oldl);
	}

	public static HTextListener add(HTextListener a, HTextListener b) {
		return (HTextListener) addInternal(a, b);
	}

	public static HTextListener remove(HTextListener l, HTextListener oldl) {
		return (HTextListener) removeInternal(l, oldl);
	}

	public static HKeyListener add(HKeyListener a, HKeyListener b) {
		return (HKeyListener) addInternal(a, b);
	}

	public static HKeyListener remove(HKeyListener l, HKeyListener oldl) {
		return (HKeyListener) removeInternal(l, oldl);
	}

	// WindowListener

	public void windowOpened(WindowEvent e) {
		((WindowListener) m_a).windowOpened(e);
		((WindowListener) m_b).windowOpened(e);
	}

	/**
	 * Like every event method here, calls m_a before m_b; if m_a throws, m_b and every listener
	 * after it in the chain miss that event.
	 */
	public void windowClosing(WindowEvent e) {
		((WindowListener) m_a).windowClosing(e);
		((WindowListener) m_b).windowClosing(e);
	}

	public void windowClosed(WindowEvent e) {
		((WindowListener) m_a).windowClosed(e);
		((WindowListener) m_b).windowClosed(e);
	}

	public void windowIconified(WindowEvent e) {
		((WindowListener) m_a).windowIconified(e);
		((WindowListener) m_b).windowIconified(e);
	}

	public void windowDeiconified(WindowEvent e) {
		((WindowListener) m_a).windowDeiconified(e);
		((WindowListener) m_b).windowDeiconified(e);
	}

	public void windowActivated(WindowEvent e) {
		((WindowListener) m_a).windowActivated(e);
		((WindowListener) m_b).windowActivated(e);
	}

	public void windowDeactivated(WindowEvent e) {
		((WindowListener) m_a).windowDeactivated(e);
		((WindowListener) m_b).windowDeactivated(e);
	}

	// ResourceStatusListener

	public void statusChanged(ResourceStatusEvent e) {
		((ResourceStatusListener) m_a).statusChanged(e);
		((ResourceStatusListener) m_b).statusChanged(e);
	}

	// HScreenConfigurationListener

	public void report(HScreenConfigurationEvent e) {
		((HScreenConfigurationListener) m_a).report(e);
		((HScreenConfigurationListener) m_b).report(e);
	}

	// HBackgroundImageListener

	public void imageLoaded(HBackgroundImageEvent e) {
		((HBackgroundImageListener) m_a).imageLoaded(e);
		((HBackgroundImageListener) m_b).imageLoaded(e);
	}

	/**
	 * Nested nodes forward recursively, so a chain of n appended listeners is n - 1 nodes deep and
	 * dispatch recurses that deep.
	 */
	public void imageLoadFailed(HBackgroundImageEvent e) {
		((HBackgroundImageListener) m_a).imageLoadFailed(e);
		((HBackgroundImageListener) m_b).imageLoadFailed(e);
	}

	// HActionListener

	public void actionPerformed(ActionEvent e) {
		((HActionListener) m_a).actionPerformed(e);
		((HActionListener) m_b).actionPerformed(e);
	}

	// HAdjustmentListener

	public void valueChanged(HAdjustmentEvent e) {
		((HAdjustmentListener) m_a).valueChanged(e);
		((HAdjustmentListener) m_b).valueChanged(e);
	}

	// HFocusListener

	public void focusGained(FocusEvent e) {
		((HFocusListener) m_a).focusGained(e);
		((HFocusListener) m_b).focusGained(e);
	}

	/**
	 * The casts never meet null, since both fields are non-null by construction.
	 */
	public void focusLost(FocusEvent e) {
		((HFocusListener) m_a).focusLost(e);
		((HFocusListener) m_b).focusLost(e);
	}

	// HItemListener

	public void selectionChanged(HItemEvent e) {
		((HItemListener) m_a).selectionChanged(e);
		((HItemListener) m_b).selectionChanged(e);
	}

	public void currentItemChanged(HItemEvent e) {
		((HItemListener) m_a).currentItemChanged(e);
		((HItemListener) m_b).currentItemChanged(e);
	}

	// HTextListener

	public void textChanged(HTextEvent e) {
		((HTextListener) m_a).textChanged(e);
		((HTextListener) m_b).textChanged(e);
	}

	public void caretMoved(HTextEvent e) {
		((HTextListener) m_a).caretMoved(e);
		((HTextListener) m_b).caretMoved(e);
	}

	// HKeyListener

	public void keyTyped(KeyEvent e) {
		((HKeyListener) m_a).keyTyped(e);
		((HKeyListener) m_b).keyTyped(e);
	}

	public void keyPressed(KeyEvent e) {
		((HKeyListener) m_a).keyPressed(e);
		((HKeyListener) m_b).keyPressed(e);
	}

	/**
	 * Every listener receives the same event object, so a change one makes to it, such as
	 * consuming the key, is seen by those called after it.
	 */
	public void keyReleased(KeyEvent e) {
		((HKeyListener) m_a).keyReleased(e);
		((HKeyListener) m_b).keyReleased(e);
	}
}

/*
 * Bridges incoming platform messages and user events to HAVi and AWT components. Key messages go
 * to the DVB event manager. Mouse presses and releases become AWT mouse events for the visible
 * HScene under the pointer, posted to that scene's xlet event queue. Other messages are posted as
 * system events that later run sendMessageImp. Key events for a component are wrapped in an
 * HKeyEvent and delivered through handler methods found by reflection once at class load. Focus is
 * kept in a static field, and HAVi focus events are sent when it changes.
 */
package com.cl.bdj.event;

import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.util.BDJAssert;
import com.cl.bdj.util.BDJTrace;

import java.awt.BDRootScene;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedAction;

import org.dvb.event.UserEvent;
import org.havi.ui.HActionable;
import org.havi.ui.HComponent;
import org.havi.ui.HContainer;
import org.havi.ui.HNavigable;
import org.havi.ui.HPrivateInterface;
import org.havi.ui.HScene;
import org.havi.ui.HVisible;
import org.havi.ui.event.HActionEvent;
import org.havi.ui.event.HFocusEvent;
import org.havi.ui.event.HKeyEvent;

public final class EventManager {

	/**
	 * Creates the single instance on first use, under InstanceLock. The static initializer assigns
	 * that lock and finishes before this method can run.
	 */
	public static EventManager getInstance() {
		synchronized (InstanceLock) {
			if (s_instance == null) {
				s_instance = new EventManager();
			}
		}
		return s_instance;
	}

	private EventManager() {
	}

	public Component getFocusedComponent() {
		// The root scene's focus owner wins whenever it differs from the component stored by
		// setFocusedComponent. The stored one is checked only when the two match.
		Component focusedComp = BDRootScene.getInstance().getGlobalFocusOwner();
		if (focusedComp != s_focusedComponent) {
			return focusedComp;
		}
		if (s_focusedComponent == null) {
			return null;
		}
		if (s_focusedComponent instanceof HNavigable) {
			return s_focusedComponent;
		} else if (s_focusedComponent instanceof HVisible) {
			throw new IllegalArgumentException(
					"component does not have HNavigable interface");
		}
		return s_focusedComponent;
	}

	public boolean processActionEvent(Component c) {
		if (c instanceof HActionable) {
			HActionable a = (HActionable) c;
			a.processHActionEvent(new HActionEvent(a, HActionEvent.ACTION_PERFORMED,a.getActionCommand()));
			return true;
		}
		return false;
	}

	public void processKeyEvent(Component c, UserEvent evt) {
		// An event of any family other than 1 fails an assertion and is not delivered.
		if (evt.getFamily() != 1) {
			BDJAssert.doAssert(false, "unknown UserEvent family");
			return;
		}
		int evtType = evt.getType();
		int evtCode = evt.getCode();
		char evtChar = evt.getKeyChar();
		HKeyEvent keyEvent = new HKeyEvent(c, evtType, evt.getWhen(), evt
				.getModifiers(), evtCode, evtChar);
		// HComponent is tested first, so a component that is both goes through processEvent. Any
		// failure of the reflected call, including a Method left null by the static initializer,
		// is printed and swallowed.
		if (c instanceof HComponent) {
			HComponent hComp = (HComponent) c;
			try {
				m_processEvent.invoke(hComp, new Object[] { keyEvent });
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (c instanceof HContainer) {
			HContainer hCont = (HContainer) c;
			try {
				m_processHEvent.invoke(hCont, new Object[] { keyEvent });
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			if (RegistryHelper.isTraceKeyEvent()) {
				BDJTrace.info("processKeyEvent " + keyEvent);
			}

			c.dispatchEvent(keyEvent);

			if (RegistryHelper.isTraceKeyEvent()) {
				BDJTrace.info("processKeyEvent end, isConsumed: " + keyEvent.isConsumed());
			}
		}
		// 401 is the AWT KEY_PRESSED id, so only presses go on to navigation, and only after
		// delivery.
		if (evtType == 401) {
			processNavigationEvent(c, evtCode);
		}
	}

	public void processNavigationEvent(Component c, int evtCode) {
		if (c == null) {
			return;
		}
	}

	public int sendMessageHelper(String msg, String param1, String param2,
			int arg2, int arg3) {
		if (msg.equals("KEYCHAR") || msg.equals("KEYDOWN")
				|| msg.equals("KEYUP")) {
			// param1 and param2 must be non-empty, since their first characters are passed on. The
			// result is 0 when the DVB manager reports the key handled and -1 otherwise.
			if (((BDJDVBEventManagerImp) org.dvb.event.EventManager.getInstance())
					.processKeyEvent(msg, param1.charAt(0), param2.charAt(0),
							arg2)) {
				return 0;
			} else {
				return -1;
			}
		} else if (msg.equals("MOUSE DOWN") || msg.equals("MOUSE UP")) {
			// Presses and releases are delivered at once on the caller's thread. Every other
			// message, including MOUSE MOVE, is posted to the system queue, where BDJUOEventObject
			// later calls sendMessageImp.
			return sendMessageImp(msg, "", arg2, arg3);
		} else {
			BDJEventQueue.postSystemEvent(new BDJUOEventObject(msg,param1, arg2, arg3));
			return 0;
		}
	}

	public int sendMessageImp(String msg, String param1, int arg2, int arg3) {
		if (msg.equals("MOUSE MOVE") || msg.equals("MOUSE DOWN")
				|| msg.equals("MOUSE UP")) {
			int x = arg2;
			int y = arg3;
			MouseEvent e;
			int when = (int) System.currentTimeMillis();
			// With no visible scene under the point the result is -1 and no event is sent.
			// Messages other than mouse ones return 0 and have no effect.
			HScene hscene = getCorrespondingHSceneByPosition(x, y);
			if (hscene == null)
				return -1;
			if (msg.equals("MOUSE MOVE")) {
				e = new MouseEvent(BDRootScene.getInstance(),
						MouseEvent.MOUSE_MOVED, when, 0, x, y, 1, false);
				postMouseEvent(hscene, e);
			} else if (msg.equals("MOUSE DOWN")) {
				e = new MouseEvent(BDRootScene.getInstance(),
						MouseEvent.MOUSE_PRESSED, when, MouseEvent.BUTTON1_MASK, x, y, 1, false);
				postMouseEvent(hscene, e);
			} else if (msg.equals("MOUSE UP")) {
				// A release gives MOUSE_RELEASED and then MOUSE_CLICKED, with the same time and
				// position, so every up counts as a click. Each event has the root scene as source
				// and uses button 1.
				e = new MouseEvent(BDRootScene.getInstance(),
						MouseEvent.MOUSE_RELEASED, when, MouseEvent.BUTTON1_MASK, x, y, 1, false);
				postMouseEvent(hscene, e);
				e = new MouseEvent(BDRootScene.getInstance(),
						MouseEvent.MOUSE_CLICKED, when, MouseEvent.BUTTON1_MASK, x, y, 1, false);
				postMouseEvent(hscene, e);
			}

			return 0;
		} else {
			return 0;
		}
	}

	public void setFocusedComponent(Component newFocusedComponent) {
		// A component without HNavigable is stored with no focus events, unless it is HVisible;
		// that case throws IllegalArgumentException before anything changes.
		if (!(newFocusedComponent instanceof HNavigable)) {

			if (newFocusedComponent instanceof HVisible) {
				throw new IllegalArgumentException(
						"component does not have HNavigable interface");

			}

			if (s_focusedComponent != newFocusedComponent) {
				s_focusedComponent = newFocusedComponent;
			}

		} else {
			if (s_focusedComponent != newFocusedComponent) {
				Component oldFocusedComponent = s_focusedComponent;
				// With nothing focused before, the new component also stands in as the old one, so
				// it gets FOCUS_LOST and then FOCUS_GAINED.
				if (oldFocusedComponent == null) {
					oldFocusedComponent = newFocusedComponent;
				}
				s_focusedComponent = newFocusedComponent;

				HNavigable focusedComponent = (HNavigable) newFocusedComponent;
				HFocusEvent lostFocusEvent = new HFocusEvent(
						oldFocusedComponent, HFocusEvent.FOCUS_LOST);
				HFocusEvent gainedFocusEvent = new HFocusEvent(
						newFocusedComponent, HFocusEvent.FOCUS_GAINED);
				if (oldFocusedComponent instanceof HNavigable) {
					((HNavigable) oldFocusedComponent)
							.processHFocusEvent(lostFocusEvent);
				}
				// Lost is delivered before gained, and the field is already updated when either
				// handler runs.
				focusedComponent.processHFocusEvent(gainedFocusEvent);
			}
		}
	}

	private HScene getCorrespondingHSceneByPosition(int x, int y) {
		BDRootScene rootScene = BDRootScene.getInstance();
		Component[] components = rootScene.getComponents();
		// Children are scanned in the root scene's order, and the first visible HScene containing
		// the point wins. Both edges count as inside: a scene at 0,0 sized 1920 by 1080 matches
		// (0,0) and also (1920,1080).
		for (int i = 0; i < components.length; i++) {
			if (components[i] instanceof HScene) {
				HScene hscene = (HScene) components[i];
				if (hscene.isVisible()) {
					int ulx = hscene.getX();
					int uly = hscene.getY();
					int wx = ulx + hscene.getWidth();
					int wy = uly + hscene.getHeight();
					if ((ulx <= x) && (uly <= y) && (wx >= x) && (wy >= y))
						return hscene;
				}
			} else
				BDJTrace.error("component in root scene is not an HScene!!");
		}
		return null;
	}

	private void postMouseEvent(HScene hscene, MouseEvent e) {
		// Posting to the queue of the scene's own xlet context runs the dispatch on that
		// application's event thread, not the caller's.
		MainXletContext ctx = HPrivateInterface.getHSceneXletContext(hscene);
		BDJMouseEventObject obj = new BDJMouseEventObject(hscene, e);
		ctx.getDVBEventQueue().postEvent(obj);
	}

	private static class BDJMouseEventObject implements BDJUserEventObject {
		MouseEvent m_event = null;

		HScene m_hscene = null;

		public BDJMouseEventObject(HScene hscene, MouseEvent e) {
			m_hscene = hscene;
			m_event = e;
		}

		public void callEvent() {
			BDRootScene rootScene = BDRootScene.getInstance();
			// The event's source is the root scene, and it is dispatched there, not to the stored
			// scene.
			rootScene.dispatchEvent(m_event);
		}

		public void release() {
			m_event = null;
			m_hscene = null;
		}
	}
	
	private class BDJUOEventObject implements BDJSystemEventObject{
		private String m_message = null;
		private String m_arg1;
		private int m_arg2;
		private int m_arg3;
		
		public BDJUOEventObject(String msg, String arg1, int arg2, int arg3){
			m_message = msg;
			m_arg1 = arg1;
			m_arg2 = arg2;
			m_arg3 = arg3;
		}
		public void callEvent() {
			if(sendMessageImp(m_message,m_arg1,m_arg2,m_arg3)==0){
				
			}
		}
		
		public void release(){
			m_message = null;
		}
		
		public String toString() {
			if (RegistryHelper.isDebugLogEnabled()) {
				return "com.cl.bdj.event.EventManager$BDJUOEventObject( " + m_message + ", "
						+ m_arg1 + ", " + m_arg2 + ", " + m_arg3 + " )";
			}
			return "";
		}
	}

	private static EventManager s_instance = null; // singleton - must hold

	// InstanceLock

	private static Component s_focusedComponent = null;

	private static Method m_processEvent = null;
	private static Method m_processHEvent = null;
    static Class awtEventClass;
    static Class hComponentClass;
    static Class hContainerClass;
    private static Object InstanceLock;

	static {
		// Both lookups run inside doPrivileged so that getDeclaredMethod and setAccessible may run
		// under a security manager. An Exception is printed and leaves the Method null. The shared
		// class fields mean AWTEvent is loaded once for both lookups.
		m_processEvent = (Method) AccessController
				.doPrivileged(new PrivilegedAction() {
					public Object run() {
						try {
							Method proc;
							Class cls  = hComponentClass;
							if (hComponentClass == null) {
								cls =  hComponentClass = loadClass("org.havi.ui.HComponent");
							}
							Class cls1 = awtEventClass;
							if (awtEventClass == null) {
								cls1 = awtEventClass = loadClass("java.awt.AWTEvent");
							}
							proc = cls.getDeclaredMethod("processEvent", new Class[] { cls1 });
							proc.setAccessible(true);

							return proc;
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						return null;
					}
				});

		m_processHEvent = (Method) AccessController
				.doPrivileged(new PrivilegedAction() {
					public Object run() {
						try {
							Method proc;
							Class cls = hContainerClass;
							if (hContainerClass == null) {
								cls = hContainerClass = loadClass("org.havi.ui.HContainer");
							}
							Class cls1 = awtEventClass;
							if (awtEventClass == null) {
								cls1 = awtEventClass = loadClass("java.awt.AWTEvent");

							}
							proc = cls.getDeclaredMethod("processHEvent",
									new Class[] { cls1 });
							proc.setAccessible(true);

							return proc;
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						return null;
					}
				});
		// The lock is assigned last, after both reflective lookups.
		InstanceLock = new Object();
	}

    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            // An Error is not caught by the catch (Exception) blocks above, so a missing class
            // makes EventManager's static initialization fail.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}

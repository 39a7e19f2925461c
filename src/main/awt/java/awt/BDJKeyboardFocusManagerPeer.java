package java.awt;

import sun.awt.KeyboardFocusManagerPeerImpl;

/**
 * The "native" focus state: the focused window is set by BDJFramePeer, the focus owner by the KeyboardFocusManager.
 */
final class BDJKeyboardFocusManagerPeer extends KeyboardFocusManagerPeerImpl {

    private static final BDJKeyboardFocusManagerPeer instance = new BDJKeyboardFocusManagerPeer();

    private Window focusedWindow;

    private Component focusOwner;

    static BDJKeyboardFocusManagerPeer getInstance() {
        return instance;
    }

    public synchronized void setCurrentFocusedWindow(Window win) {
        focusedWindow = win;
    }

    public synchronized Window getCurrentFocusedWindow() {
        return focusedWindow;
    }

    public synchronized void setCurrentFocusOwner(Component comp) {
        focusOwner = comp;
    }

    public synchronized Component getCurrentFocusOwner() {
        return focusOwner;
    }
}

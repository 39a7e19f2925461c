package java.awt;

import java.awt.datatransfer.Clipboard;
import java.awt.font.TextAttribute;
import java.awt.im.InputMethodHighlight;
import java.awt.im.spi.InputMethodDescriptor;
import java.awt.peer.FramePeer;
import java.awt.peer.KeyboardFocusManagerPeer;
import java.awt.peer.SystemTrayPeer;
import java.awt.peer.TrayIconPeer;
import java.net.URL;
import java.util.Map;
import java.util.Properties;

import sun.awt.LightweightFrame;
import sun.awt.SunToolkit;

/**
 * What JDK 17's toolkit asks for beyond the BD-J toolkit (BDJToolkit): frame and focus peers,
 * the screen size from BDJToolkit's screen hooks, images through the BDJ image sources,
 * and no clipboard, printing, tray, desktop or input methods.
 */
abstract class BDJToolkitBase extends SunToolkit {

    protected abstract int getScreenWidth();

    protected abstract int getScreenHeight();

    public Dimension getScreenSize() {
        return new Dimension(getScreenWidth(), getScreenHeight());
    }

    public FramePeer createFrame(Frame target) {
        return new BDJFramePeer(target);
    }

    public KeyboardFocusManagerPeer getKeyboardFocusManagerPeer() {
        return BDJKeyboardFocusManagerPeer.getInstance();
    }

    /** Decoded by the BDJ image sources (natively), not by SunToolkit's FileImageSource. */
    public Image getImage(String filename) {
        return createImage(filename);
    }

    public Image getImage(URL url) {
        return createImage(url);
    }

    public boolean areExtraMouseButtonsEnabled() {
        return false;
    }

    public Clipboard getSystemClipboard() {
        return null;
    }

    public PrintJob getPrintJob(Frame frame, String jobtitle, Properties props) {
        return null;
    }

    public Map<TextAttribute, ?> mapInputMethodHighlight(InputMethodHighlight highlight) {
        return null;
    }

    public InputMethodDescriptor getInputMethodAdapterDescriptor() {
        return null;
    }

    protected boolean syncNativeQueue(long timeout) {
        return false;
    }

    public FramePeer createLightweightFrame(LightweightFrame target) {
        return null;
    }

    public SystemTrayPeer createSystemTray(SystemTray target) {
        return null;
    }

    public TrayIconPeer createTrayIcon(TrayIcon target) {
        return null;
    }

    public boolean isTraySupported() {
        return false;
    }

    public boolean isDesktopSupported() {
        return false;
    }

    public boolean isTaskbarSupported() {
        return false;
    }

    public void grab(Window w) {
    }

    public void ungrab(Window w) {
    }
}

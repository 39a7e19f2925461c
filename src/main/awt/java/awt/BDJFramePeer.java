/*
 * Acts as a frame peer with no native window behind it. coalescePaintEvent merges paint events
 * into a RepaintArea, and they are painted in one pass when handleEvent later sees a PaintEvent.
 * Showing the frame records it as the focused window in the shared BDJKeyboardFocusManagerPeer,
 * whose current owner requestFocus later reads. Graphics, images and font metrics are delegated to
 * BDJToolkit, and window-management requests are accepted and ignored.
 */
package java.awt;

import java.awt.event.FocusEvent;
import java.awt.event.PaintEvent;
import java.awt.event.WindowEvent;
import java.awt.image.ColorModel;
import java.awt.image.VolatileImage;
import java.awt.peer.ContainerPeer;
import java.awt.peer.ComponentPeer;
import java.awt.peer.FramePeer;

import sun.awt.KeyboardFocusManagerPeerImpl;
import sun.awt.RepaintArea;
import sun.awt.SunToolkit;
import sun.java2d.pipe.Region;

/**
 * The peer of a Frame (BDRootScene) without a native window: paint events are collected and painted
 * through the frame's own graphics on the event thread, a shown frame takes the focus, and its lightweight
 * children get focus through the KeyboardFocusManager. Graphics and images come from BDJToolkit.
 */
class BDJFramePeer implements FramePeer {

    private final Frame target;

    /**
     * Holds the union of update rectangles from coalesced paint events until the next PaintEvent
     * is handled. Each event's id is kept with its rectangle, so PAINT and UPDATE requests stay
     * apart.
     */
    private final RepaintArea paintArea = new RepaintArea();

    BDJFramePeer(Frame target) {
        this.target = target;
        // as the JDK's peers do: the components inherit the frame's text colour (HTextLook needs one)
        if (!target.isForegroundSet()) {
            target.setForeground(SystemColor.windowText);
        }
    }

    /**
     * The cast assumes the default toolkit is BDJToolkit, as PlatformGraphicsInfo.createToolkit
     * sets up. Any other toolkit makes the delegating methods below throw ClassCastException.
     */
    private static BDJToolkit getToolkit() {
        return (BDJToolkit) Toolkit.getDefaultToolkit();
    }

    public void coalescePaintEvent(PaintEvent e) {
        paintArea.add(e.getUpdateRect(), e.getID());
    }

    public void handleEvent(AWTEvent e) {
        if (e instanceof PaintEvent) {
            // Passing false means no rectangle is cleared before the frame paints the collected
            // area.
            paintArea.paint(target, false);
        }
    }

    public void setVisible(boolean visible) {
        // Hiding the frame (visible false) leaves the focus state and the screen unchanged.
        if (visible) {
            // The focused window is recorded before the focus event is posted, so handlers of
            // WINDOW_GAINED_FOCUS already see this frame in the focus peer.
            BDJKeyboardFocusManagerPeer.getInstance().setCurrentFocusedWindow(target);
            // The event is posted to the target's AppContext queue rather than dispatched
            // directly, so it runs on that context's event thread.
            SunToolkit.postEvent(SunToolkit.targetToAppContext(target),
                    new WindowEvent(target, WindowEvent.WINDOW_GAINED_FOCUS));
            target.repaint();
        }
    }

    public boolean requestFocus(Component lightweightChild, boolean temporary, boolean focusedWindowChangeAllowed,
            long time, FocusEvent.Cause cause) {
        // A transfer between lightweight children of an already focused frame is finished here
        // synchronously, with no native step.
        if (KeyboardFocusManagerPeerImpl.processSynchronousLightweightTransfer(target, lightweightChild, temporary,
                focusedWindowChangeAllowed, time)) {
            return true;
        }
        // Otherwise the KeyboardFocusManager decides. HANDLED means it already dealt with the
        // request, PROCEED means focus is delivered now, and any other answer refuses it.
        switch (KeyboardFocusManagerPeerImpl.shouldNativelyFocusHeavyweight(target, lightweightChild, temporary,
                focusedWindowChangeAllowed, time, cause)) {
        case KeyboardFocusManagerPeerImpl.SNFH_SUCCESS_HANDLED:
            return true;
        case KeyboardFocusManagerPeerImpl.SNFH_SUCCESS_PROCEED:
            // Delivery names the current owner from the shared focus peer as the component losing
            // focus.
            return KeyboardFocusManagerPeerImpl.deliverFocus(lightweightChild, target, temporary,
                    focusedWindowChangeAllowed, time, cause,
                    BDJKeyboardFocusManagerPeer.getInstance().getCurrentFocusOwner());
        default:
            return false;
        }
    }

    public Graphics getGraphics() {
        return getToolkit().getGraphics(target);
    }

    public Image createImage(int width, int height) {
        return getToolkit().createImage(target, width, height);
    }

    public VolatileImage createVolatileImage(int width, int height) {
        // Volatile images take the frame's current font.
        return new BDJVolatileImage(width, height, target.getFont());
    }

    public FontMetrics getFontMetrics(Font font) {
        return getToolkit().getFontMetrics(font);
    }

    public ColorModel getColorModel() {
        return ColorModel.getRGBdefault();
    }

    public GraphicsConfiguration getGraphicsConfiguration() {
        return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
    }

    public Point getLocationOnScreen() {
        // With no native window or decorations, the frame's own location stands for its screen
        // position. Preferred and minimum size both report its current size.
        return target.getLocation();
    }

    public Dimension getPreferredSize() {
        return target.getSize();
    }

    public Dimension getMinimumSize() {
        return target.getSize();
    }

    public Insets getInsets() {
        // Zero insets: no title bar or border surrounds the content.
        return new Insets(0, 0, 0, 0);
    }

    public Rectangle getBoundsPrivate() {
        return target.getBounds();
    }

    public int getState() {
        // Always NORMAL, since setState ignores its argument.
        return Frame.NORMAL;
    }

    public boolean isFocusable() {
        return true;
    }

    public boolean isObscured() {
        return false;
    }

    public boolean canDetermineObscurity() {
        return false;
    }

    public boolean handlesWheelScrolling() {
        return false;
    }

    public boolean isReparentSupported() {
        return false;
    }

    public boolean updateGraphicsData(GraphicsConfiguration gc) {
        return false;
    }

    public void createBuffers(int numBuffers, BufferCapabilities caps) throws AWTException {
        // Throwing refuses page-flipping. Component.createBufferStrategy catches the AWTException
        // and falls back to blitting.
        throw new AWTException("no flipping buffers");
    }

    public Image getBackBuffer() {
        // There is never a back buffer, because createBuffers never succeeds.
        return null;
    }

    // nothing native to do

    public void setEnabled(boolean enabled) {
    }

    public void paint(Graphics g) {
    }

    public void print(Graphics g) {
    }

    public void setBounds(int x, int y, int width, int height, int op) {
    }

    public void dispose() {
    }

    public void setForeground(Color c) {
    }

    public void setBackground(Color c) {
    }

    public void setFont(Font f) {
    }

    public void updateCursorImmediately() {
    }

    public void flip(int x1, int y1, int x2, int y2, BufferCapabilities.FlipContents flipAction) {
    }

    public void destroyBuffers() {
    }

    public void reparent(ContainerPeer newContainer) {
    }

    public void layout() {
    }

    public void applyShape(Region shape) {
    }

    public void setZOrder(ComponentPeer above) {
    }

    public void beginValidate() {
    }

    public void endValidate() {
    }

    public void beginLayout() {
    }

    public void endLayout() {
    }

    public void toFront() {
    }

    public void toBack() {
    }

    public void updateAlwaysOnTopState() {
    }

    public void updateFocusableWindowState() {
    }

    public void setModalBlocked(Dialog blocker, boolean blocked) {
    }

    public void updateMinimumSize() {
    }

    public void updateIconImages() {
    }

    public void setOpacity(float opacity) {
    }

    public void setOpaque(boolean isOpaque) {
    }

    public void updateWindow() {
    }

    public void repositionSecurityWarning() {
    }

    /**
     * Title, menu bar, resizing, state and private bounds have no native window to act on and are
     * dropped.
     */
    public void setTitle(String title) {
    }

    public void setMenuBar(MenuBar mb) {
    }

    public void setResizable(boolean resizeable) {
    }

    public void setState(int state) {
    }

    public void setMaximizedBounds(Rectangle bounds) {
    }

    public void setBoundsPrivate(int x, int y, int width, int height) {
    }

    public void emulateActivation(boolean activate) {
    }
}

/*
 * Keeps a single Frame as the root that holds the HScenes and paints into a backbuffer image.
 * create and destroy set and clear the static instance while locked on the class object. The
 * backbuffer is created, resized in place or freed only inside setBounds, and only while the frame
 * is hidden; resize and updateConfiguration therefore hide the frame, set the bounds, then show it
 * again. paint surrounds the normal painting with two DxHelper command codes. eventDispatched
 * turns key presses into HActionEvents for the shortcut components of the default HScene.
 */
package java.awt;

import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.helper.AppsDatabaseHelper;
import com.cl.bdj.helper.CUtil;
import com.cl.bdj.helper.DxHelper;
import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.util.BDJAssert;
import com.cl.bdj.util.BDJTrace;
import com.cl.bdj.util.DiscFontManager;
import com.cl.bdj.util.FontIndexEntry;

import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Iterator;

import org.dvb.user.GeneralPreference;
import org.dvb.user.UserPreferenceManager;
import org.havi.ui.HActionable;
import org.havi.ui.HScene;
import org.havi.ui.HSceneFactory;
import org.havi.ui.event.HActionEvent;

import sun.awt.NullGraphics;

/**
 * 代表Root Scene的java.awt.Frame，绘制到backbuffer中
 */

public class BDRootScene extends Frame implements AWTEventListener {
    /**
     * Debug tracing is switched on or off by a registry setting read once when the class loads.
     */
    private static final boolean DEBUG = RegistryHelper.isDumpGraphicCommand();

    /**
     * The instance is null before create and after destroy, so getInstance may return null.
     */
    private static BDRootScene instance = null;

    private static final long serialVersionUID = 703238078907247306L;

    /**
     * back buffer
     */
    private Image backbuffer;

    /**
     * Resolves the class object on first use and locks on it, which is the same lock destroy
     * takes.
     */
    public static void create() {
        Class sceneClass = (bdRootSceneClass == null
                ? (bdRootSceneClass = classForName("java.awt.BDRootScene"))
                : bdRootSceneClass);

        synchronized (sceneClass) {
            instance = new BDRootScene();
        }
    }

    /**
     * Requires an earlier create; if no instance exists, instance.flushConfiguration throws
     * NullPointerException.
     */
    public static void destroy() {
        Class sceneClass = (bdRootSceneClass == null
                ? (bdRootSceneClass = classForName("java.awt.BDRootScene"))
                : bdRootSceneClass);

        synchronized (sceneClass) {
            // The backbuffer is freed first, then the children are removed, then the frame is
            // disposed, and only after that is the instance cleared.
            instance.flushConfiguration();
            instance.removeAll();
            instance.dispose();
            instance = null;
        }
    }

    public static BDRootScene getInstance() {
        return instance;
    }

    private BDRootScene() {
        setLayout(null);
        // the focus goes to the Xlets' components, never to the root itself (it would race their focus requests)
        setFocusable(false);
    }

    /**
     * 将HScene放到本Scene的最前面
     */
    public void bringToFront(HScene scene) {
        // Scenes that are not inside this container are left alone; the remove and re-add at index
        // 0 run under the tree lock so that no other tree change comes in between.
        if (isAncestorOf(scene)) {
            synchronized (getTreeLock()) {
                remove(scene);
                add(scene, 0);
            }
        }
    }

    public void eventDispatched(AWTEvent event) {
        if (event instanceof KeyEvent) {
            KeyEvent ke = (KeyEvent) event;

            MainXletContext context = MainXletContext.getCurrentContext();

            // A key event that arrives with no current Xlet context is asserted against and
            // dropped.
            if (context == null) {
                BDJAssert.doAssert(false, "eventDispatched() called in an unknown app context");
                return;
            }

            HScene scene = HSceneFactory.getInstance().getDefaultHScene();
            HActionable component = scene.getShortcutComponent(ke.getKeyCode());
            // Only KEY_PRESSED fires the action, so one press with a shortcut gives one action;
            // releases and typed events do not.
            if (component != null && ke.getID() == KeyEvent.KEY_PRESSED) {
                HActionEvent actionEvent = new HActionEvent(component, HActionEvent.ACTION_PERFORMED, component.getActionCommand());
                component.processHActionEvent(actionEvent);
            }
        }
    }

    /**
     * 释放backbuffer并置为null
     */
    public void flushConfiguration() {
        if (DEBUG) BDJTrace.info(this + " START.");

        // A second call with no backbuffer does nothing.
        if (backbuffer != null) {
            backbuffer.flush();
            backbuffer = null;
        }
    }

    public Component getGlobalFocusOwner() {
        KeyboardFocusManager keyboardfocusmanager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        return keyboardfocusmanager.getGlobalFocusOwner();
    }

    /**
     * 不返回null：没有backbuffer时返回NullGraphics，<br>
     * 否则返回backbuffer的Graphics，并设成带Font的。
     *
     * @return 一个Graphics对象
     */
    public Graphics getGraphics() {
        Graphics g = null;
        // With no backbuffer (before the first setBounds, or after a zero size), drawing goes to a
        // NullGraphics instead of failing.
        if (backbuffer == null) {
            g = new NullGraphics (this);
        } else {
            g = backbuffer.getGraphics();
            // Each new Graphics receives the frame's current font, which loadBDJODefaultFont sets.
            g.setFont(getFont());
        }
        return g;
    }

    /**
     * 设置默认的Font
     */
    public void loadBDJODefaultFont() {
        setFont((Font) AccessController.doPrivileged(new PrivilegedAction() {
            public Object run() {
                Font font = null;

                // 与默认字体文件名做大小写无关的比较
                try {
                    String defaultFontFileName = AppsDatabaseHelper.getBDJODefaultFontFileName();
                    // the BDJO's default font is installed, and the default font names map to it
                    Object[] fontProperty = CUtil.installFont(defaultFontFileName);
                    if (null != fontProperty) {
                        DxHelper.setDefaultFontMapping((String) fontProperty[0]);
                    }
                    // The ".otf" suffix is added so the name compares against index file names; a
                    // default name "abc" is matched as "abc.otf", ignoring case.
                    defaultFontFileName += ".otf";
                    // The style stays 0 (plain) when the index is missing or no entry matches.
                    int fontStyle = 0;

                    java.util.List fontIndexList = DiscFontManager.getFontIndexData();
                    if (null != fontIndexList) {
                        Iterator ite = fontIndexList.iterator();
                        FontIndexEntry fontIndexEntry = null;
                        while (ite.hasNext()) {
                            fontIndexEntry = (FontIndexEntry) ite.next();
                            // The first matching entry wins, and the search stops there.
                            if (fontIndexEntry.filename.equalsIgnoreCase(defaultFontFileName)) {
                                fontStyle = fontIndexEntry.getFontStyle();
                                break;
                            }
                        }
                    }

                    GeneralPreference oGPref = new GeneralPreference("Default Font Size");
                    UserPreferenceManager.getInstance().read(oGPref);
                    // The preference is parsed as a long and narrowed to int; a non-numeric value
                    // throws NumberFormatException, which the catch below turns into plain
                    // 26-point SansSerif.
                    int fontSize = (int) Long.parseLong(oGPref.getMostFavourite());
                    font = new Font("SansSerif", fontStyle, fontSize);

                } catch (NumberFormatException e) {
                    font = new Font("SansSerif", Font.PLAIN, 26);
                    e.printStackTrace();
                }
                return font;
            }
        }));
    }

    public void paint(Graphics g) {
        try {
            // The finally block makes sure the closing command code 11 is sent after 10 even when
            // super.paint throws.
            DxHelper.addCommand(new int[]{10});

            super.paint(g);
        } finally {
            DxHelper.addCommand(new int[]{11});
        }
    }

    public void remove(Component c) {
        super.remove(c);

        Component[] comps = this.getComponents();
        // When the last child is removed, a synthetic MOUSE_MOVED at (0, 0) with no modifiers is
        // dispatched to the frame.
        if (null == comps || 0 == comps.length) {
            this.dispatchEvent(new MouseEvent(this,
                    MouseEvent.MOUSE_MOVED,
                    System.currentTimeMillis(),
                    0, 0, 0, 1, false));
        }
    }

    /**
     * 尺寸未变且已有backbuffer时不做处理，否则隐藏后改变大小再显示
     */
    public void resize(int reswidth, int resheight) {
        if (DEBUG) BDJTrace.info(this + " (w=" + reswidth + ", h=" + resheight + ") START.");

        // The frame is left alone only when the size matches and a backbuffer exists. Otherwise,
        // for example going from 1920x1080 to 1280x720, it is hidden so that setBounds is allowed
        // to act, and then shown again.
        if ( (getWidth() == reswidth) && (getHeight() == resheight) && (backbuffer != null)) return;

        setVisible(false);
        setBounds(getX(), getY(), reswidth, resheight);
        setVisible(true);
    }

    /**
     * 只在不可见时生效：按需创建、缩放或释放backbuffer
     */
    public void setBounds(int x, int y, int reswidth, int resheight) {
        if (DEBUG) BDJTrace.info(this + ".setBounds(" + x + ", " + y + ", " + reswidth + ", "
                + resheight + ") START.");

        // While the frame is visible, the whole call is ignored, position included.
        if (isVisible()) {
            if (DEBUG) BDJTrace.info(this + ".setBounds(" + x + ", " + y + ", " + reswidth + ", "
                    + resheight + ") END because it's visible.");
            return;
        }

        // The first call creates the backbuffer and sends a command holding its image ID and the
        // rectangle from (0, 0) to the new size, before the bounds are set.
        if (backbuffer == null) {
            backbuffer = GraphicsEnvironment.getLocalGraphicsEnvironment()
                    .getDefaultScreenDevice().getDefaultConfiguration()
                    .createCompatibleImage(reswidth, resheight);

            int[] commandArray = {
                9,
                7,
                BDJBackdoor.getImageID(backbuffer), 0, 0, reswidth, resheight};
            DxHelper.addCommand(commandArray);

            super.setBounds(x, y, reswidth, resheight);

            if (DEBUG) BDJTrace.info(this + ".setBounds(" + x + ", " + y + ", " + reswidth + ", "
                    + resheight + ") END because backbuffer == null.");
            return;
        } else if ( (getWidth() == reswidth) && (getHeight() == resheight)) {
            if (DEBUG) BDJTrace.info(this + ".setBounds(" + x + ", " + y + ", " + reswidth + ", "
                    + resheight + ") END because the size remains the same.");
            return;
        } else if ((reswidth == 0) || (resheight == 0)) {
            backbuffer.flush();
            backbuffer = null;

            if (DEBUG) BDJTrace.info(this + ".setBounds(" + x + ", " + y + ", " + reswidth + ", "
                    + resheight + ") END because (w == 0 || h == 0).");
            return;
        }

        // The existing native image is resized in place, so the backbuffer object and its image ID
        // stay the same.
        DxHelper.resizeNativeImage(backbuffer, reswidth, resheight);
        super.setBounds(x, y, reswidth, resheight);

        if (DEBUG) BDJTrace.info(this + ".setBounds(" + x + ", " + y + ", " + reswidth + ", "
                + resheight + ") END.");
    }

    public String toString() {
        return getClass().getName() + "[backbuffer=" + backbuffer
                + ", size[" + getWidth() + ", " + getHeight() + "]"
                + ", getComponents()=" + this.getComponents() + "]";
    }

    /**
     * 一切绘制由paint完成
     */
    public void update(Graphics g) {
        // Painting skips the usual clear step and goes straight to paint, so the begin and end
        // commands are always sent.
        paint(g);
    }

    /**
     * 按标题的初始HAVi配置分辨率调整大小
     *
     * @param titleNumber 当前标题序号
     */
    public void updateConfiguration(int titleNumber) {
        if (DEBUG) BDJTrace.info(this + " (titleNumber=" + titleNumber + ") START.");

        // The title number gives an initial HAVi configuration ID, which gives a resolution array
        // read as width at index 0 and height at index 1.
        int[] resolution = AppsDatabaseHelper.getInitHAViGraphicsResolution(
                AppsDatabaseHelper.getInitHAVIConfigId(titleNumber));

        resize(resolution[0], resolution[1]);
    }

    /**
     * Caches the resolved class object used as the lock by create and destroy; it is filled on
     * first use.
     */
    static Class bdRootSceneClass;

    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // The checked ClassNotFoundException is rethrown as an unchecked NoClassDefFoundError
            // that keeps the same message.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}

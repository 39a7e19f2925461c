/*
 * Implements a scene as an AWT container shown on the Blu-ray root scene. It holds child
 * components, stacked through an ordering helper, paints its own background colour and background
 * image, and maps shortcut key codes to actionable components. A static initializer looks up the
 * HRc and HKey getSupported methods by reflection, and every constructor call invokes them to fill
 * the scene's key event group. repaint() records the scene bounds in m_repaintWholeHScene, and
 * paint() consumes that field to choose between a full and a partial background fill. An inner
 * component listener wipes the root scene's graphics at the old bounds whenever the scene moves,
 * resizes or hides. disposeImp() tears down this state, after which the helper, shortcut and
 * event-group methods can no longer be used.
 */
package org.havi.ui;

import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.ui.helper.HComponentOrderingHelper;

import java.awt.AlphaComposite;
import java.awt.BDRootScene;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Enumeration;
import java.util.Hashtable;

import misc.bluray.jvmbi.Disposer;
import misc.bluray.jvmbi.ResourceRegistry;

import org.dvb.ui.DVBBufferedImage;
import org.havi.ui.event.HEventGroup;

public class HScene extends Container implements HComponentOrdering
{
  /**
   * Captured from whatever xlet context is current when the instance is created, not when it is
   * shown; disposeImp() sets it back to null.
   */
  private MainXletContext m_xletContext = MainXletContext.getCurrentContext();
  private BDJComponentListener m_BDJComponentListener;


    /**
     * Keeps the scene's last known bounds so the root-scene pixels under the old area can be
     * erased after the scene leaves it.
     */
    class BDJComponentListener implements ComponentListener
    {
        /**
         * Starts from the bounds passed in by the constructor, where no setBounds call has
         * happened yet, and is updated after every move or resize.
         */
        private Rectangle m_bounds;

        public BDJComponentListener(Rectangle bounds)
        {
            this.m_bounds = bounds;
        }

        private void clearRect(Rectangle bounds)
        {
            BDRootScene.getInstance().getGraphics().clearRect(bounds.x, bounds.y, bounds.width, bounds.height);
        }

        /**
         * Clears the old area before storing the new bounds; doing it in the other order would
         * erase the new area and leave the old pixels behind.
         */
        public void componentResized(ComponentEvent e)
        {
            clearRect(m_bounds);
            m_bounds = e.getComponent().getBounds();
        }


        public void componentMoved(ComponentEvent e)
        {
            clearRect(m_bounds);
            m_bounds = e.getComponent().getBounds();
        }


        public void componentShown(ComponentEvent e)
        {

        }


        /**
         * Hiding clears the area but keeps m_bounds, so a later move still erases the right
         * region.
         */
        public void componentHidden(ComponentEvent e)
        {
            clearRect(m_bounds);
        }
    }


	private Image m_backgroundImage;
	private HComponentOrderingHelper m_componentOrderingHelper;
	private boolean m_isActive;
	private int m_backgroundMode;
	private int m_renderMode;
	private boolean m_shortCutsEnabled;
	private Hashtable m_shortcuts;
	private HEventGroup m_eventGroup;
	private WindowListener m_windowListener;
	/**
	 * Set by both repaint overloads to the scene bounds and reset to null by paint() once a
	 * matching full-scene clip arrives.
	 */
	private Rectangle m_repaintWholeHScene = null;
	/**
	 * Resolved once in the static initializer; either field is null if its lookup threw.
	 */
	private static Method m_HRcGetSupported, m_HKeyGetSupported;
	public static final int BACKGROUND_FILL = 1;
	public static final int IMAGE_CENTER = 2;
	public static final int IMAGE_NONE = 0;
	public static final int IMAGE_STRETCH = 1;
	public static final int IMAGE_TILE = 3;
	public static final int NO_BACKGROUND_FILL = 0;

	static
	{
		// look up the capability classes' getSupported methods reflectively and make them accessible
		m_HRcGetSupported = null;
		m_HKeyGetSupported = null;
		// Each lookup runs privileged because setAccessible is used on a method that may not be
		// public; on any exception the stack trace is printed and the field stays null.
		m_HRcGetSupported = (Method)AccessController.doPrivileged(new PrivilegedAction()
		{
			public Object run()
			{
				Method method = null;
				try
				{
					// Caches the Class object in a static field so the name is resolved only once.
					Class clazz = hRcCapabilitiesClass == null?(hRcCapabilitiesClass = classForName("org.havi.ui.event.HRcCapabilities")):hRcCapabilitiesClass;
					method = clazz.getDeclaredMethod("getSupported", null);
					method.setAccessible(true);
				}
				catch(Exception e)
				{
					e.printStackTrace();
					method = null;
				}

				return method;
			}

		});
		m_HKeyGetSupported = (Method)AccessController.doPrivileged(new PrivilegedAction()
		{
			public Object run()
			{
				Method method = null;
				try
				{
					Class clazz = hKeyCapabilitiesClass == null?(hKeyCapabilitiesClass = classForName("org.havi.ui.event.HKeyCapabilities")):hKeyCapabilitiesClass;
					method = clazz.getDeclaredMethod("getSupported", null);
					method.setAccessible(true);
				}
				catch(Exception e)
				{
					e.printStackTrace();
					method = null;
				}

				return method;
			}

		});
	}


	private static final long serialVersionUID = 6001842399993814273L;

	/**
	 * Scenes start hidden, active, with shortcuts enabled, absolute layout (null manager), no
	 * background fill and no image rendering.
	 */
	protected HScene()
	{
		m_componentOrderingHelper = new HComponentOrderingHelper(this);
		m_shortcuts = new Hashtable();
		setLayout(null);
		setVisible(false);
		m_backgroundImage = null;
		m_backgroundMode = 0;
		m_renderMode = 0;
		m_shortCutsEnabled = true;
		m_isActive = true;
		m_eventGroup = new HEventGroup();
		int hRcGetSupportedCodes[] = null;
		int hKeyGetSupportedCodes[] = null;

		try
		{
			// Both getSupported methods are static with no parameters, so they are invoked with a
			// null target and no arguments.
			hRcGetSupportedCodes = (int[])m_HRcGetSupported.invoke(null, null);
			hKeyGetSupportedCodes = (int[])m_HKeyGetSupported.invoke(null, null);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		// Every key code supported by either capability class is added, so a new scene asks for
		// all supported keys until setKeyEvents replaces the group.
		for(int i = 0; i < hRcGetSupportedCodes.length; i++)
			m_eventGroup.addKey(hRcGetSupportedCodes[i]);

		for(int i = 0; i < hKeyGetSupportedCodes.length; i++)
			m_eventGroup.addKey(hKeyGetSupportedCodes[i]);

		// Fully transparent black; with the Src composite used in paint() a fill in this colour
		// wipes the area to transparent instead of leaving it untouched.
		setBackground(new Color(0, 0, 0, 0));

        //------清除GFX上次绘制不掉残影-----
        m_BDJComponentListener = new BDJComponentListener(this.getBounds());
        this.addComponentListener(m_BDJComponentListener);
        //------清除GFX上次绘制不掉残影----------------
		
	}

	/**
	 * Detaches the clearing listener when the scene is garbage collected, in case disposeImp()
	 * never ran.
	 */
	protected void finalize() throws Throwable
    {
        try
        {
            if (m_BDJComponentListener != null)
                this.removeComponentListener(m_BDJComponentListener);
        }
        finally
        {
            m_BDJComponentListener = null;
            super.finalize();
        }
    }
	
	/**
	 * All stacking operations below delegate to the helper built in the constructor; they fail
	 * once disposeImp() has set it to null.
	 */
	public Component addAfter(Component c, Component c1)
	{
		return m_componentOrderingHelper.addAfter(c, c1);
	}

	public Component addBefore(Component c, Component c1)
	{
		return m_componentOrderingHelper.addBefore(c, c1);
	}

	/**
	 * Key code 0 is rejected because getShortcutKeycode uses 0 to mean no shortcut.
	 */
	public boolean addShortcut(int i, HActionable action)
	{
		if(i == 0)
			return false;
		// An action keeps at most one key: if it is already bound, say to 403, that binding is
		// dropped before the new one is stored.
		int i1 = getShortcutKeycode(action);
		if(i1 != 0)
			removeShortcut(i1);
		Integer integer = new Integer(i);
		// A key keeps at most one action; any previous action under this code is replaced.
		if(m_shortcuts.containsKey(integer))
			m_shortcuts.remove(integer);
		m_shortcuts.put(integer, action);
		return true;
	}

	public void addMouseListener(MouseListener l)
	{
		super.addMouseListener(l);
		registerMouseListener(this, l);
	}

	// as the product's JVM did: an Xlet's mouse listener goes into the resource registry, which lets the player's
	// mouse events in (BDJResourceRegistry.hasMouseListener) and removes the listener when the Xlet ends
	static void registerMouseListener(final Component c, MouseListener l)
	{
		// The disposer closes over c, so the listener is removed from the same component it was
		// added to.
		ResourceRegistry.lookup().register(l, new Disposer()
		{
			public void dispose(Object o)
			{
				c.removeMouseListener((MouseListener) o);
			}
		});
	}

	/**
	 * Listeners are chained through HEventMulticaster, starting from a null field, and receive the
	 * activation events raised in processWindowEvent and setActive.
	 */
	public void addWindowListener(WindowListener windowlistener)
	{
		m_windowListener = HEventMulticaster.add(m_windowListener, windowlistener);
	}

	/**
	 * Synchronized on the scene, so two threads cannot run the factory disposal for the same scene
	 * at once.
	 */
	public synchronized void dispose()
    {
      MainXletContext app = MainXletContext.getCurrentContext();
      // only go through the factory while an xlet context is current
      if(null != app)
        HSceneFactory.getInstance().dispose(this);
    }

	public void enableShortcuts(boolean flag)
	{
		m_shortCutsEnabled = flag;
	}

	/**
	 * First pass counts the keys to size the array, second pass fills it; the order follows
	 * Hashtable enumeration, not insertion order.
	 */
	public int[] getAllShortcutKeycodes()
	{
		Enumeration enumeration = m_shortcuts.keys();
		int i = 0;
		while(enumeration.hasMoreElements()) 
		{
			enumeration.nextElement();
			i++;
		}
		int ai[] = new int[i];
		enumeration = m_shortcuts.keys();
		int j = 0;
		while(enumeration.hasMoreElements()) 
		{
			Integer integer = (Integer)enumeration.nextElement();
			// Integer.hashCode() returns the wrapped int, so this is the key code itself.
			ai[j++] = integer.hashCode();
		}

		return ai;
	}

	// measured by the native font engine, as HComponent does
	public FontMetrics getFontMetrics(Font font)
	{
		return Toolkit.getDefaultToolkit().getFontMetrics(font);
	}

	public Image getBackgroundImage()
	{
		return m_backgroundImage;
	}

	public int getBackgroundMode()
	{
		return m_backgroundMode;
	}

	/**
	 * Only direct children are checked; focus held by a component nested deeper in a child
	 * container gives null.
	 */
	public Component getFocusOwner()
	{
		Component acomponent[] = getComponents();
		for(int i = 0; i < acomponent.length; i++)
			if(acomponent[i].hasFocus())
				return acomponent[i];

		return null;
	}

	public HEventGroup getKeyEvents()
	{
		return m_eventGroup;
	}

	/**
	 * Divides each pixel value by the current pixel resolution; with 1920x1080, a rectangle (960,
	 * 540, 480, 270) becomes (0.5, 0.5, 0.25, 0.25).
	 */
	public HScreenRectangle getPixelCoordinatesHScreenRectangle(Rectangle rectangle)
    {
		HGraphicsConfiguration hgraphicsconfiguration = HScreen.getDefaultHScreen().getDefaultHGraphicsDevice().getCurrentConfiguration();
        Dimension dimension = null;
        if (null == hgraphicsconfiguration)
        {
            // Used when the graphics device reports no current configuration.
            dimension = new Dimension(1920, 1080);
        }
        else
        {
            dimension = hgraphicsconfiguration.getPixelResolution();
        }

		return new HScreenRectangle((float)rectangle.x / (float)dimension.width, (float)rectangle.y / (float)dimension.height, (float)rectangle.width / (float)dimension.width, (float)rectangle.height / (float)dimension.height);
	}

	public int getRenderMode()
	{
		return m_renderMode;
	}

	/**
	 * Records the current configuration, the pixel location and size, and the same rectangle in
	 * normalized screen units computed by getPixelCoordinatesHScreenRectangle.
	 */
	public HSceneTemplate getSceneTemplate()
	{
		HSceneTemplate hscenetemplate = new HSceneTemplate();
		hscenetemplate.setPreference(0, HScreen.getDefaultHScreen().getDefaultHGraphicsDevice().getCurrentConfiguration(), 2);
		Rectangle rectangle = getBounds();
		hscenetemplate.setPreference(2, new Point(rectangle.x, rectangle.y), 1);
		hscenetemplate.setPreference(1, new Dimension(rectangle.width, rectangle.height), 1);
		HScreenRectangle hscreenrectangle = getPixelCoordinatesHScreenRectangle(rectangle);
		hscenetemplate.setPreference(8, new HScreenPoint(hscreenrectangle.x, hscreenrectangle.y), 1);
		hscenetemplate.setPreference(4, new HScreenDimension(hscreenrectangle.width, hscreenrectangle.height), 1);
		return hscenetemplate;
	}

	public HActionable getShortcutComponent(int i)
	{
		Integer integer = new Integer(i);
		if(m_shortcuts.containsKey(integer))
			return (HActionable)m_shortcuts.get(integer);
		else
			return null;
	}

	/**
	 * Hashtable.contains tests the values with equals, so the key search below runs only when the
	 * action is bound; 0 means unbound.
	 */
	public int getShortcutKeycode(HActionable action)
	{
		if(m_shortcuts.contains(action))
		{
			for(Enumeration enumeration = m_shortcuts.keys(); enumeration.hasMoreElements();)
			{
				Integer integer = (Integer)enumeration.nextElement();
				if(action.equals((HActionable)m_shortcuts.get(integer)))
					return integer.hashCode();
			}

		}
		return 0;
	}

	public boolean isDoubleBuffered()
	{
		return true;
	}

	public boolean isEnableShortcuts()
	{
		return m_shortCutsEnabled;
	}

	/**
	 * With a colour fill, only the fill's alpha decides. Otherwise the result depends on an image
	 * that is loaded and has known dimensions.
	 */
	public boolean isOpaque()
	{
		if(getBackgroundMode() == BACKGROUND_FILL)
			return getBackground().getAlpha() == 255;

		// Started here so that width and height may be known before the -1 checks below.
		waitBackgroundImageReady();
		if(m_backgroundImage != null && m_backgroundImage.getWidth(null) != -1 && m_backgroundImage.getHeight(null) != -1)
        {
			switch(getRenderMode())
            {
				case IMAGE_NONE:
				default:
					break;

				// A centred image covers the scene only if it is at least as large in both
				// directions, and each pixel must also be fully opaque.
				case IMAGE_CENTER:
					if(m_backgroundImage != null && m_backgroundImage.getWidth(null) >= getWidth() && m_backgroundImage.getHeight(null) >= getHeight() && isBackgroundImageOpaque())
						return true;
					break;

				case IMAGE_STRETCH:
					if(m_backgroundImage != null && isBackgroundImageOpaque())
						return true;
					break;

				case IMAGE_TILE:
					if(m_backgroundImage != null && isBackgroundImageOpaque())
						return true;
					break;
			}
            return false;
		} 
        else
		{
			return false;
		}
	}

	/**
	 * Any exception during painting is printed and swallowed, so one failure leaves the frame
	 * partly drawn rather than stopping the paint cycle.
	 */
	public void paint(Graphics g)
	{
		try
        {
	        Component acomponent[] = getComponents();
	        
			Graphics2D g2d = (Graphics2D)g;
			Composite composite = g2d.getComposite();  
			// Src replaces destination pixels, alpha included, instead of blending, so background
			// fills can clear to transparent.
			g2d.setComposite(AlphaComposite.Src); 
			
			boolean bRepaintHScene = false;
	      // With no parent the method returns before drawing anything, background and children
	      // alike.
	      if(m_repaintWholeHScene != null)
	      {
	        Container parent = this.getParent();
	        if(null == parent)
	          return;
	
	        // a whole-scene repaint only counts when the clip covers the visible part of the scene
	        Rectangle clipArea = parent.getBounds().intersection(m_repaintWholeHScene);
	        // With the parent at (0,0,1920,1080) and the scene at (100,100,400,300), the
	        // intersection moved to the origin is (0,0,400,300); only a clip equal to that counts
	        // as a whole-scene repaint.
	        clipArea.setLocation(0, 0);
	        if(clipArea.equals(g.getClipBounds()))
	          bRepaintHScene = true;
	      }
	      
	      if(bRepaintHScene)
			{
				m_repaintWholeHScene = null;
				switch(getBackgroundMode())
				{
					default:
						break;

					case BACKGROUND_FILL:
						g.setColor(getBackground());
						g.fillRect(0, 0, getWidth(), getHeight());
						break;

					// On a whole-scene repaint without fill, only the child rectangles are painted
					// in the background colour, which clears the stale pixels behind each child.
					case NO_BACKGROUND_FILL:
						g.setColor(getBackground());
						for(int i = 0; i < acomponent.length; i++)
						{
							Rectangle rectangle = acomponent[i].getBounds();
							g.fillRect(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
						}
						break;
				}
			} 
      else
			{
				// Partial repaints fill the whole scene in fill mode and draw nothing underneath
				// in no-fill mode.
				switch(getBackgroundMode())
				{
					case BACKGROUND_FILL:
						g.setColor(getBackground());
						g.fillRect(0, 0, getWidth(), getHeight());
						break;

					case NO_BACKGROUND_FILL:
						break;
				}
			}

			drawBackgroundImage(g);
						
			
			// The saved composite is restored before the children paint, so they blend normally
			// over the background.
			g2d.setComposite(composite);
			
	    super.paint(g);
		} 
		catch(Exception exception)
		{
			exception.printStackTrace();
		}
	}

	public boolean pop(Component component)
	{
		return m_componentOrderingHelper.pop(component);
	}

	public boolean popInFrontOf(Component component, Component component1)
	{
		return m_componentOrderingHelper.popInFrontOf(component, component1);
	}

	public boolean popToFront(Component component)
	{
		return m_componentOrderingHelper.popToFront(component);
	}

	public boolean push(Component component)
	{
		return m_componentOrderingHelper.push(component);
	}

	public boolean pushBehind(Component component, Component component1)
	{
		return m_componentOrderingHelper.pushBehind(component, component1);
	}

	public boolean pushToBack(Component component)
	{
		return m_componentOrderingHelper.pushToBack(component);
	}

	public void removeShortcut(int i)
	{
		Integer integer = new Integer(i);
		if(m_shortcuts.containsKey(integer))
			m_shortcuts.remove(integer);
	}

	public void removeWindowListener(WindowListener windowlistener)
	{
		m_windowListener = HEventMulticaster.remove(m_windowListener, windowlistener);
	}

	public void repaint()
	{
		// Marks the next paint as a whole-scene repaint; paint() checks this against the clip
		// bounds.
		m_repaintWholeHScene = getBounds();
		super.repaint();
	}

	public void repaint(long l)
	{
		m_repaintWholeHScene = getBounds();
		super.repaint(l);
	}

	/**
	 * Ignored while the scene is inactive, hidden or already focused; otherwise the scene is
	 * raised on the root scene before focus is requested.
	 */
	public void requestFocus()
	{
		if(!m_isActive || !isVisible() || hasFocus())
			return;
		BDRootScene.getInstance().bringToFront(this);
		super.requestFocus();
	}

	/**
	 * Deactivation is reported only on a change from active to inactive, as a WINDOW_DEACTIVATED
	 * event whose source is the root scene.
	 */
	public void setActive(boolean flag)
	{
		if(m_isActive && !flag && m_windowListener != null)
			m_windowListener.windowDeactivated(new WindowEvent(BDRootScene.getInstance(), 206));
		m_isActive = flag;
	}

	public void setBackgroundImage(Image image)
	{
		m_backgroundImage = image;
	}

	/**
	 * Unlike setRenderMode, an unknown mode throws instead of returning false.
	 */
	public void setBackgroundMode(int i)
	{
		if(i != BACKGROUND_FILL && i != NO_BACKGROUND_FILL)
		{
			throw new IllegalArgumentException();
		} 
    else
		{
			m_backgroundMode = i;
			return;
		}
	}

	/**
	 * Identical bounds return before the superclass call, so a repeated call does nothing.
	 */
	public void setBounds(int i, int j, int k, int l)
	{
      if(getBounds().equals(new Rectangle(i,j,k,l)))
        return;

      super.setBounds(i, j, k, l);
	}

	public void setKeyEvents(HEventGroup heventgroup)
	{
		m_eventGroup = heventgroup;
	}

	/**
	 * IMAGE_STRETCH and BACKGROUND_FILL share the value 1 but belong to separate fields, so the
	 * two modes are set independently.
	 */
	public boolean setRenderMode(int i)
	{
		if(i != IMAGE_NONE && i != IMAGE_STRETCH && i != IMAGE_CENTER && i != IMAGE_TILE)
		{
			return false;
		} 
        else
		{
			m_renderMode = i;
			return true;
		}
	}

	/**
	 * Calling with the current visibility returns without reaching the superclass.
	 */
	public void setVisible(boolean flag)
	{
      if(flag == isVisible())
        return;

      super.setVisible(flag);
	}

	public void show()
	{
		super.show();
		BDRootScene.getInstance().bringToFront(this);
	}

	public String toString()
	{
		return getClass().getName() + "[bounds=" + getBounds() + ", visible=" + isVisible() + ", displayable=" + isDisplayable() + "]";
	}

    /**
     * Draws nothing until the image reports both dimensions; -1 means they are not known yet.
     */
    private void drawBackgroundImage(Graphics graphics)
    {
        if(m_backgroundImage == null)
          return;

        waitBackgroundImageReady();
        int i = m_backgroundImage.getWidth(null);
        int j = m_backgroundImage.getHeight(null);
        if(i != -1 && j != -1)
        {
            switch(getRenderMode())
            {
            case IMAGE_NONE:
          default:
            break;

            case IMAGE_STRETCH:
          graphics.drawImage(m_backgroundImage, 0, 0, getWidth(), getHeight(), 0, 0, i, j, null);
            break;

            case IMAGE_CENTER:
              // Centres by halving the size difference: an 1000x500 image on a 1920x1080 scene is
              // drawn at (460, 290); an image wider than the scene gets a negative x.
              int k = (getWidth() - i) / 2;
              int l = (getHeight() - j) / 2;
              graphics.drawImage(m_backgroundImage, k, l, null);
            break;

            case IMAGE_TILE:
              // Steps by the image size from the top-left corner; a 300-pixel-wide image on a
              // 1920-wide scene is drawn at x = 0, 300, …, 1800, seven columns, with the last one
              // clipped at the edge.
              for(int i1 = 0; i1 < getWidth(); i1 += i)
              {
                for(int j1 = 0; j1 < getHeight(); j1 += j)
                  graphics.drawImage(m_backgroundImage, i1, j1, null);

              }

            break;
            }
       }
    }

    /**
     * Copies the image into an ARGB buffer of its own size and reads every pixel, so each call
     * allocates width × height ints, about two million for 1920x1080.
     */
    private boolean isBackgroundImageOpaque()
    {
        DVBBufferedImage dvbbufferedimage = new DVBBufferedImage(m_backgroundImage.getWidth(null), m_backgroundImage.getHeight(null));
        Graphics g = dvbbufferedimage.getGraphics();
        g.drawImage(m_backgroundImage, 0, 0, null);
        g.dispose();
        int ai[] = new int[dvbbufferedimage.getHeight() * dvbbufferedimage.getWidth()];
        dvbbufferedimage.getRGB(0, 0, dvbbufferedimage.getWidth(), dvbbufferedimage.getHeight(), ai, 0, dvbbufferedimage.getWidth());
        // Any alpha byte below 0xff, such as 0x80FFFFFF, makes the image non-opaque.
        for(int i = 0; i < ai.length; i++)
            if((ai[i] & 0xff000000) != 0xff000000)
                return false;

        return true;
    }

    /**
     * Asks the image's producer to start delivering pixels, passing a consumer whose callbacks all
     * do nothing; it returns at once when there is no image or no producer.
     */
    private void waitBackgroundImageReady()
    {
        if(m_backgroundImage == null)
            return;
        ImageProducer imageproducer = m_backgroundImage.getSource();
        if(imageproducer == null)
            return;

        imageproducer.startProduction(new ImageConsumer() {

            public void setProperties(Hashtable hashtable)
            {
            }

            public void imageComplete(int i)
            {
            }

            public void setColorModel(ColorModel colormodel)
            {
            }

            public void setDimensions(int i, int j)
            {
            }

            public void setHints(int i)
            {
            }

            public void setPixels(int i, int j, int k, int l, ColorModel colormodel, byte abyte0[], int i1, int j1)
            {
            }

            public void setPixels(int i, int j, int k, int l, ColorModel colormodel, int ai[], int i1, int j1)
            {
            }

        });
    }

    /**
     * WINDOW_ACTIVATED (205) shows the scene and WINDOW_DEACTIVATED (206) hides it, each forwarded
     * to the listener chain; other event IDs are ignored.
     */
    protected void processWindowEvent(WindowEvent windowevent)
    {
        switch(windowevent.getID())
        {
        case 205:
            setVisible(true);
            if(m_windowListener != null)
                m_windowListener.windowActivated(windowevent);
            break;
        case 206:
            setVisible(false);
            if(m_windowListener != null)
                m_windowListener.windowDeactivated(windowevent);
            break;
        }
    }

    /**
     * Removes all children, wipes the scene's area on the root graphics, flushes the background
     * image and empties the shortcut table before the fields are released.
     */
    void disposeImp()
    {
      try
      {
        this.removeAll();
        
        //------清除GFX上次绘制不掉残影-----
        Graphics gfx = BDRootScene.getInstance().getGraphics();
        Rectangle bounds = this.getBounds();
        gfx.clearRect(bounds.x, bounds.y, bounds.width, bounds.height);
        //------清除GFX上次绘制不掉残影----------------
        
        if(null != m_backgroundImage)
          m_backgroundImage.flush();
        
        if(null != m_shortcuts)
          m_shortcuts.clear();

        if (m_BDJComponentListener != null)
          this.removeComponentListener(m_BDJComponentListener);
      }
      finally
      {
        // Runs even if the clearing above throws, so the scene drops its references either way;
        // afterwards any method that uses the helper, shortcuts or event group fails.
        m_backgroundImage = null;
        m_componentOrderingHelper = null;
        m_eventGroup = null;
        m_repaintWholeHScene = null;
        m_shortcuts = null;
        m_windowListener = null;
        m_xletContext = null;
        m_BDJComponentListener = null;
      }
    }
    
    /**
     * Null once disposeImp() has run.
     */
    MainXletContext getHSceneXletContext()
    {
        return m_xletContext;
    }
    static Class hRcCapabilitiesClass;
    static Class hKeyCapabilitiesClass;
    
	/**
	 * A missing class is rethrown as NoClassDefFoundError, an Error, which the Exception handlers
	 * in the static initializer do not catch.
	 */
	static Class classForName(String classname)
	{
		try
		{
			return Class.forName(classname);
		}
		catch(ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}

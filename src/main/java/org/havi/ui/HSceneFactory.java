/*
 * Creates and tracks the one HScene an xlet may hold, and computes its bounds from HSceneTemplate
 * preferences. getInstance keeps one factory per current xlet context. The public getters all lead
 * into createScene, which builds the scene, sizes it to the full-screen template and adds it to
 * the root scene; createScene(template) then resizes it to the caller's template.
 * determineRectangle turns a template into pixel bounds against the default graphics device's
 * resolution. m_scene stays set until dispose removes it, and while it is set no second scene is
 * created.
 */
package org.havi.ui;

import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.util.BDJAssert;
import com.cl.bdj.util.BDJTrace;

import java.awt.BDRootScene;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

public class HSceneFactory 
{

  /**
   * Static, so this one lock serialises factory creation across every xlet context.
   */
  private static Object InstanceLock = new Object();
  private HGraphicsDevice m_device = null;
  /**
   * The single live scene; while non-null, creation requests get null or this same scene.
   */
  private HScene m_scene = null;
  private HSceneTemplate m_currentSceneTemplate;
  
  public static HSceneFactory getInstance()
  {
    // The factory is stored on the current xlet context, so each context gets its own, and having
    // no current context yields null.
    MainXletContext xletContext = MainXletContext.getCurrentContext();
    
    if(null == xletContext)
    {
      return null;
    }
    // A disposed context only triggers the assertion; the method still goes on to return or create
    // its factory.
    if(xletContext.isDisposed())
    {
      BDJAssert.doAssert(false, "the xlet context is already disposed:"+xletContext);
    }

    synchronized(InstanceLock)
    {
        HSceneFactory myInstance = xletContext.m_xletHSceneFactory;
        if (myInstance == null)
        {
            xletContext.m_xletHSceneFactory = new HSceneFactory();
        }
    }

    return xletContext.m_xletHSceneFactory;
  }

  /**
   * Scans PREFERRED entries and then REQUIRED ones, so required values win, and falls back to the
   * origin and the whole screen for anything left unset. For example, SCENE_SCREEN_LOCATION (0.5,
   * 0.25) with SCENE_SCREEN_DIMENSION (0.5, 0.5) on 1920x1080 gives Rectangle(960, 270, 960, 540).
   */
  private static Rectangle determineRectangle(HSceneTemplate current)
  {
    Point pt = null;
    Dimension dim = null;
    float[] tmpScreen = null;

    HGraphicsConfiguration config = HScreen.getDefaultHScreen().getDefaultHGraphicsDevice().getCurrentConfiguration();
    Dimension screenSize = null;
    // Without a current configuration the resolution is taken as 1920x1080.
    if(null == config)
    {
        screenSize = new Dimension(1920, 1080);
    }
    else
    {
        screenSize = config.getPixelResolution();
    }
    if(null != screenSize)
    {
      // A reported 0x0 resolution is replaced by 1920x1080, so fractional sizes don't collapse to
      // zero.
      if (screenSize.width == 0 && screenSize.height == 0) 
      {
        BDJTrace.error("got unexpected screen size (0, 0) !!!");
        screenSize.width = 1920;
        screenSize.height = 1080;
      }
    }

    // Preferred values are applied first so that required ones override them
    int[] preference = new int[2];
    preference[0] = HSceneTemplate.PREFERRED;
    preference[1] = HSceneTemplate.REQUIRED;
    int pref_idx = 0;

    while (pref_idx < preference.length) 
    {
      // Within one pass the screen-relative entries are read after the pixel ones, so at equal
      // priority the screen location and dimension override the pixel ones; UNNECESSARY entries
      // match neither pass.
      if (current.getPreferencePriority(HSceneTemplate.SCENE_PIXEL_LOCATION) == preference[pref_idx])
      {
        Object obj = current.getPreferenceObject(HSceneTemplate.SCENE_PIXEL_LOCATION);
        if (obj != null)
        {
          pt = (Point) obj;
        }
      }
      if (current.getPreferencePriority(HSceneTemplate.SCENE_SCREEN_LOCATION) == preference[pref_idx])
      {
        Object obj = current.getPreferenceObject(HSceneTemplate.SCENE_SCREEN_LOCATION);
        if (obj != null) 
        {
          HScreenPoint screenpt = (HScreenPoint) obj;
          tmpScreen = new float[2];
          tmpScreen[0] = screenpt.x;
          tmpScreen[1] = screenpt.y;
          // Fractions of the resolution are truncated by the int cast, e.g. 0.333 x 1920 = 639.36
          // becomes 639.
          tmpScreen[0] *= screenSize.width;
          tmpScreen[1] *= screenSize.height;
          pt = new Point((int) tmpScreen[0], (int) tmpScreen[1]);
        }
      }
      if (current.getPreferencePriority(HSceneTemplate.SCENE_PIXEL_DIMENSION) == preference[pref_idx]) 
      {
          Object obj = current.getPreferenceObject(HSceneTemplate.SCENE_PIXEL_DIMENSION);
        if (obj != null)
        {
          dim = (Dimension) obj;
        }
      }
      if (current.getPreferencePriority(HSceneTemplate.SCENE_SCREEN_DIMENSION) == preference[pref_idx])
      {
          Object obj = current.getPreferenceObject(HSceneTemplate.SCENE_SCREEN_DIMENSION);
        if (obj != null)
        {
          HScreenDimension screendim = (HScreenDimension) obj;
          tmpScreen = new float[2];
          tmpScreen[0] = screendim.width;
          tmpScreen[1] = screendim.height;
          if (screenSize.width == 0 && screenSize.height == 0) 
          {
              BDJTrace.error("got unexpected screen size (0, 0) !!!");
              screenSize.width = 1920;
              screenSize.height = 1080;
          }
          tmpScreen[0] *= screenSize.width;
          tmpScreen[1] *= screenSize.height;
          dim = new Dimension((int) tmpScreen[0], (int) tmpScreen[1]);
        }
      }
      pref_idx++;
    }

    if (pt == null)
    {
      pt = new Point(0, 0);
    }
    if (dim == null)
    {
      dim = new Dimension(screenSize.width, screenSize.height);
    }
    return new Rectangle(pt.x, pt.y, dim.width, dim.height);
  }

  //Hidden constructor    
  private HSceneFactory()
  {
  }

  /**
   * Clears both scene and device so a new scene can be created afterwards; a null argument or no
   * current scene makes it a no-op.
   */
  public void dispose(HScene aScene)
  {
    if(null == m_scene)
    {
      return;
    }
    if(null == aScene)
    {
        return;
    }
    // A different scene is only logged; the factory's own scene is still the one disposed.
    if(!aScene.equals(m_scene))
    {
      BDJTrace.info("Error!! input scene != m_scene");
    }
    m_scene.disposeImp();
    BDRootScene.getInstance().remove(m_scene);
    m_scene = null;
    m_device = null;
  }

  /**
   * Returns null while a scene exists; a null template gives the full-screen default scene,
   * otherwise the scene is resized to the template.
   */
  public synchronized HScene getBestScene(HSceneTemplate template) 
  {

    if (m_scene != null)
    {
      return null;
    }

    if (template == null) 
    {
      return getDefaultHScene();
    }

    return createScene(template);
  }

  /**
   * The template is handed back unchanged.
   */
  public synchronized HSceneTemplate getBestSceneTemplate(HSceneTemplate template) 
  {
    return template;
  }

  public synchronized HScene getDefaultHScene()
  {
    return getDefaultHScene(HScreen.getDefaultHScreen());
  }

  /**
   * Unlike getBestScene, repeat calls return the existing scene instead of null.
   */
  public synchronized HScene getDefaultHScene(HScreen screen) 
  {

    if (m_scene != null)
    {
      return m_scene;
    }
    m_device = screen.getDefaultHGraphicsDevice();

    return createScene();
  }

  /**
   * Works only while no device is recorded: it creates a scene if none exists, or returns the
   * existing one when its bounds equal the full-screen rectangle. After getDefaultHScene or an
   * earlier successful call has recorded a device, it returns null.
   */
  public synchronized HScene getFullScreenScene(HGraphicsDevice device) 
  {
    if (this.m_device == null) 
    {
      if (m_scene == null) 
      {
        this.m_device = device;
        return createScene();
      }

      if (m_scene.getBounds().equals(getFullScreenBounds())) 
      {
        this.m_device = device;
        return m_scene;
      }
    }
    return null;
  }

  /**
   * Requires the factory to still hold a scene, but applies the template's bounds to the scene
   * passed in and returns that scene's own template.
   */
  public HSceneTemplate resizeScene(HScene scene, HSceneTemplate template)
      throws IllegalStateException 
  {
    if (this.m_scene == null)
    {
      throw new IllegalStateException("HScene has been disposed");
    }

    Rectangle rec = determineRectangle(template);
 
    scene.setBounds(rec.x, rec.y, rec.width, rec.height);
    return scene.getSceneTemplate();
  }

  private HScene createScene() 
  {
    if (m_scene != null) 
    {
      if(RegistryHelper.isDumpGraphicCommand())
      {
          BDJTrace.info("HSceneFactory: Requested an HScene but another object already exists!");
      }

      return null;
    }
    m_scene = new HScene();

    HSceneTemplate template = getFullScreenTemplate();

    Rectangle rec = determineRectangle(template);

    m_scene.setBounds(rec.x, rec.y, rec.width, rec.height);
        
    m_currentSceneTemplate = template;

    BDRootScene.getInstance().add(m_scene);
    return m_scene;
  }

  /**
   * Reuses full-screen creation, then overrides the bounds and the recorded template with the
   * caller's.
   */
  private HScene createScene(HSceneTemplate aSceneTemplate) 
  {
    HScene theScene = createScene();

    if (theScene == null)
    {
      return null;
    }

    Rectangle rec = determineRectangle(aSceneTemplate);

    theScene.setBounds(rec.x, rec.y, rec.width, rec.height);

    m_currentSceneTemplate = aSceneTemplate;

    return theScene;
  }

  private Rectangle getFullScreenBounds() 
  {
    HSceneTemplate sceneTemplate = getFullScreenTemplate();
    Rectangle rec = determineRectangle(sceneTemplate);
       
    return rec;
  }

  /**
   * Both entries are PREFERRED, so determineRectangle yields (0, 0) and the whole resolution, e.g.
   * 1920x1080.
   */
  private HSceneTemplate getFullScreenTemplate() {

    HSceneTemplate template = new HSceneTemplate();
    template.setPreference(HSceneTemplate.SCENE_SCREEN_DIMENSION,
      new HScreenDimension(1f,1f),HSceneTemplate.PREFERRED);
    template.setPreference(HSceneTemplate.SCENE_SCREEN_LOCATION,
      new HScreenPoint(0,0),HSceneTemplate.PREFERRED);
    return template;
  }

  /**
   * Disposes whatever scene the factory currently holds.
   */
  void dispose()
  {
    dispose(m_scene);
  }
}

/*
 * Supplies the AWT toolkit for a Blu-ray Java environment. It turns byte arrays, files and URLs
 * into images backed by image sources, reports and prepares load status for its own image types,
 * and answers font, colour model and screen queries. Creation from a file or URL runs security
 * checks first, then hands the image source to the producer-based createImage. Screen size is read
 * from the default HAVi screen's current configuration, with fixed fallbacks. Debug tracing is
 * switched on by registry flags that are read once, when the class loads.
 */
package java.awt;

import com.cl.bdj.helper.DxHelper;
import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.util.BDJTrace;
import com.cl.bdj.util.StringUtil;

import java.awt.image.ColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilePermission;
import java.io.IOException;
import java.net.SocketPermission;
import java.net.URL;
import java.net.URLConnection;
import java.security.Permission;

import org.havi.ui.HGraphicsConfiguration;
import org.havi.ui.HGraphicsDevice;
import org.havi.ui.HScreen;

import sun.awt.NullGraphics;
import sun.awt.SunToolkit;
import sun.awt.image.BDJByteArrayImageSource;
import sun.awt.image.BDJFileImageSource;
import sun.awt.image.BDJURLImageSource;

class BDJToolkit extends BDJToolkitBase {
    private static final boolean DEBUG = RegistryHelper.isDumpGraphicCommand();
    private static final boolean SHOW_UNIMPLEMENTED = RegistryHelper.isDumpGraphicCommand();

    /**
     * One graphics environment is created per toolkit instance, and getLocalGraphicsEnvironment
     * returns that same object every time.
     */
    BDJGraphicsEnvironment localEnv = new BDJGraphicsEnvironment();

    public BDJToolkit() {
    }

    public void beep() {
    }

    public int checkImage(Image image, int width, int height, ImageObserver observer) {
        if (DEBUG) BDJTrace.info(this + " (image=" + image
                + ", width=" + width
                + ", height=" + height
                + ", observer=" + observer + ")");

        if (image == null) {
            throw new NullPointerException("image can't be null");
        }

        // Only the two toolkit image types report real status. Any other Image is logged and
        // reported as ALLBITS, so a caller polling it treats it as fully loaded at once.
        if (image instanceof BDJImage) {
            return ((BDJImage) image).getStatus(observer);
        } else if (image instanceof BDJOffscreenImage) {
            return ((BDJOffscreenImage) image).getStatus(observer);
        }
        BDJTrace.info("Warnning: Unsupported Image=>image=" + image
                + ", width=" + width
                + ", height=" + height
                + ", observer=" + observer);
        return ImageObserver.ALLBITS;
    }

    public Image createImage(byte[] imagedata, int imageoffset, int imagelength) {
        if (DEBUG) BDJTrace.info(this + " (imagedata=" + imagedata
                + ", imageoffset=" + imageoffset
                + ", imagelength=" + imagelength + ")");

        if (imagedata == null) {
            throw new NullPointerException("Must supply image data.");
        }
        // A bad range does not throw. The image is still built, and the error flag is passed to
        // BDJImage instead. For example, an array of 100 bytes with offset 90 and length 20 gives
        // 110 > 100, so isError is true.
        boolean isError = ((imageoffset + imagelength > imagedata.length) || (imagelength <= 0) || (imagedata.length == 0));

        BDJByteArrayImageSource imageSource = new BDJByteArrayImageSource(imagedata, imageoffset, imagelength);
        return new BDJImage(imageSource, isError);
    }

    public Image createImage(ImageProducer producer) {
        if (producer == null) {
            throw new NullPointerException("producer is null.");
        }
        return new BDJImage(producer);
    }

    public Image createImage(String filename) {
        if (DEBUG) BDJTrace.info(this + " (filename=" + filename + ")");
        
        // A missing file only prints a stack trace, and only in debug mode. Creation continues
        // either way.
        if (DEBUG && !(new File(filename)).exists()) new FileNotFoundException().printStackTrace();
        
        SecurityManager security = System.getSecurityManager();
        if (security != null) {
            // The read check uses the filename as given, before makePathPretty rewrites it for the
            // image source.
            security.checkRead(filename);
        }
        String pathStringName = StringUtil.makePathPretty(filename);

        BDJFileImageSource filesource = new BDJFileImageSource(pathStringName);

        return createImage(filesource);
    }

    public Image createImage(URL url) {
        if (DEBUG) BDJTrace.info(this + " (url=" + url + ")");

        SecurityManager sm = System.getSecurityManager();
        if (sm != null) {
            try {
                // Opening the connection exposes the permission needed to fetch the URL. If that
                // permission is denied, a file read falls back to checkRead and a socket connect
                // falls back to checkConnect, so narrower grants can still pass. Any other denial
                // is rethrown.
                URLConnection urlConnection = url.openConnection();
                Permission permission = urlConnection.getPermission();
                if (permission != null) {
                    try {
                        sm.checkPermission(permission);
                    } catch (SecurityException se) {
                        if ((permission instanceof FilePermission) && permission.getActions().indexOf("read") != -1) {
                            sm.checkRead(permission.getName());
                        } else if ((permission instanceof SocketPermission) && permission.getActions().indexOf("connect") != -1) {
                            sm.checkConnect(url.getHost(), url.getPort());
                        } else {
                            throw se;
                        }
                    }
                }
            } catch (IOException ioe) {
                // If the connection cannot be opened to learn its permission, a connect check on
                // the URL's host and port is used instead.
                sm.checkConnect(url.getHost(), url.getPort());
            }
        }

        // create an image using the URL as source
        BDJURLImageSource imageSource = new BDJURLImageSource(url);
        return createImage(imageSource);
    }

	/**
	 * Always the default RGB model, whatever the screen configuration is.
	 */
	public ColorModel getColorModel() {
		return ColorModel.getRGBdefault();
	}

    public String getDefaultCharacterEncoding() {
		return "";
	}

	public String[] getFontList() {
        return DxHelper.listFontNameMap();
	}

    public FontMetrics getFontMetrics(Font font) {
		return new BDJFontMetrics(font);
	}

	Graphics getGraphics(Window w) {
        Graphics g;
        // Only a BDRootScene window yields its own graphics. Null or any other window gets a
        // NullGraphics wrapper.
        if (w != null && w instanceof BDRootScene) {
            g = w.getGraphics();
        } else {
            g = new NullGraphics(w);
        }
        if (DEBUG) BDJTrace.info("return g=" + g);
        return g;
	}

    public int getScreenResolution() {
        // A fixed value that is not queried from any device.
        return 60;
    }

	public boolean prepareImage(Image image, int width, int height, ImageObserver observer) {
        if (image == null) {
            throw new NullPointerException("image can't be null");
        }

        boolean isReady = false;

        // Images of any other type are never prepared, and the method returns false for them.
        if (image instanceof BDJImage) {
            isReady = ((BDJImage) image).prepareImage(width, height, observer);
        } else if (image instanceof BDJOffscreenImage) {
            isReady = ((BDJOffscreenImage) image).prepareImage(width, height, observer);
        }

        return isReady;
	}

	public void sync() {
		DxHelper.sync();
	}

	// Methods for java.lang.Object
	public String toString() {
		return getClass ().getName () + "[]";
	}

    protected int getScreenHeight() {
        if (SHOW_UNIMPLEMENTED) BDJTrace.info("partially implemented");
        // Walks from the default screen to its default device to the current configuration. A null
        // at any step falls back to a height of 1080.
        HScreen screen = HScreen.getDefaultHScreen();
        if (screen != null) {
            HGraphicsDevice device = screen.getDefaultHGraphicsDevice();
            if (device != null) {
                HGraphicsConfiguration conf = device.getCurrentConfiguration();
                if (conf != null) {
                    return conf.getPixelResolution().height;
                }
            }
        }
        return 1080;
    }

    protected int getScreenWidth() {
        if (SHOW_UNIMPLEMENTED) BDJTrace.info("partially implemented");
        // Same lookup chain as getScreenHeight. A null at any step gives a width of 1920.
        HScreen screen = HScreen.getDefaultHScreen();
        if (screen != null) {
            HGraphicsDevice device = screen.getDefaultHGraphicsDevice();
            if (device != null) {
                HGraphicsConfiguration conf = device.getCurrentConfiguration();
                if (conf != null) {
                    return conf.getPixelResolution().width;
                }
            }
        }
        return 1920;
    }

    Image createImage(Component c, int width, int height) {
		
if (DEBUG) BDJTrace.info(this + " (component=" + c 
+ ", width=" + width
+ ", height=" + height + ")");

        // The offscreen image takes the component's font, so a null component throws
        // NullPointerException here.
        BDJOffscreenImage image = new BDJOffscreenImage(width, height, c.getFont());
		
		image.setBufferedFlag(true);

        return image;
    }

    GraphicsEnvironment getLocalGraphicsEnvironment() {
        return localEnv;
    }
}

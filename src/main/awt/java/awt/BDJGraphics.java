/*
 * Implements the AWT and Java 2D drawing calls for an off-screen image by turning each call into a
 * flat int array handed to a push-command handler, instead of painting pixels itself. Public
 * methods add the translation origin to the caller's coordinates. The private ...Imp methods then
 * compute a bounding box, drop the call when it misses the effective clip from getFinalClip, and
 * pack the opcode, target image ID, clip corners, composed colour, composite rule and shape data
 * into the array. Graphics state lives in fields that create() copies into an independent
 * instance. After dispose() sets the disposed flag, the checked methods return early or return
 * null.
 */
package java.awt;

import com.cl.bdj.helper.DxHelper;
import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.util.BDJTrace;
import com.cl.bdj.util.StringUtil;

import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.text.AttributedCharacterIterator;
import java.util.Map;

import org.dvb.ui.DVBAlphaComposite;
import org.dvb.ui.DVBGraphics;
import org.dvb.ui.UnsupportedDrawingOperationException;

import sun.awt.ConstrainableGraphics;

/**
 * 
 * A Graphics class doing simple graphics routines.
 * 
 */
final class BDJGraphics extends DVBGraphics implements ConstrainableGraphics {

    /**
     * Read once at class load. When set, most public methods trace their arguments through
     * BDJTrace.
     */
    private static final boolean DEBUG = RegistryHelper.isDumpGraphicCommand();

    /**
     * Used by the first constructor when the target image carries no font of its own.
     */
    private static final Font DEFAULT_FONT = new Font("Dialog", Font.PLAIN, 12);

    /**
     * Reads the same registry flag as DEBUG, so both kinds of trace switch on together.
     */
    private static final boolean SHOW_UNIMPLEMENTED = RegistryHelper.isDumpGraphicCommand();

    /**
     * Receives every command array built by the private ...Imp methods. dispose clears it.
     */
    private DxHelper.PushCommandHandler m_pushCommandHandler;

    /**
     * Target of all drawing. Its imageID is written into each command, and its width and height
     * bound the drawing area when neither clip nor constrainedRect is set.
     */
    private BDJOffscreenImage offscreenImage;

    /**
     * Device x offset added to every incoming x coordinate. Both translate and constrain add to
     * it.
     */
    private int originX;

    /**
     * Device y offset, kept the same way as originX.
     */
    private int originY;

    /**
     * No command built in this class reads this colour, and clearRect sends none, so it is only
     * stored and returned.
     */
    private Color background;

    /**
     * Current drawing colour. getComposedRGB scales its alpha by the composite alpha for each
     * shape and string command.
     */
    private Color foreground;

    /**
     * Holds only AlphaComposite values because setComposite rejects other types. Its rule, and for
     * images its alpha, go into the commands.
     */
    private AlphaComposite composite;

    /**
     * Changed through setFont, which keeps fontMetrics in step with it.
     */
    private Font font;

    /**
     * Cached metrics for font. getFontMetrics() returns them, and drawStringImp uses them to move
     * the baseline to the top of the text.
     */
    private BDJFontMetrics fontMetrics;

    private Stroke stroke;

    /**
     * User clip in device coordinates, with the origin added at the time it was set. null means no
     * user clip.
     */
    private Rectangle clip;

    /**
     * Area set through constrain, in device coordinates. Each constrain call intersects with the
     * previous value, so it only shrinks. getFinalClip combines it with clip.
     */
    private Rectangle constrainedRect;

    /**
     * Set by dispose. The checked methods test it first, since dispose nulls the image and handler
     * they would dereference.
     */
    private boolean disposed = false;

    /**
     * constructor
     * 
     * @param offscreenImage
     *            offscreenImage where graphics are drawn
     */
    BDJGraphics(BDJOffscreenImage offscreenImage,
            DxHelper.PushCommandHandler pushCommandHandler) {
        this.offscreenImage = offscreenImage;
        // Default colour is opaque black and the background is fully transparent black.
        foreground = new Color(0x00, 0x00, 0x00, 0xFF);
        background = new Color(0x00, 0x00, 0x00, 0x00);
        composite = AlphaComposite.SrcOver;
        // offscreenImage and composite are assigned before this call because setFont's trace calls
        // toString, which reads composite and, through getFinalClip, offscreenImage.
        setFont(offscreenImage.font == null ? DEFAULT_FONT : offscreenImage.font);
        this.m_pushCommandHandler = pushCommandHandler;
        if (DEBUG) {
            BDJTrace.info(this + " (image=" + offscreenImage + ", PushCommandHandler="
                    + pushCommandHandler + ")");
        }
    }

    /**
     * Copies the graphics state so a child drawing into the same image can be translated, clipped
     * or recoloured without touching g.
     */
    BDJGraphics(BDJGraphics g) {
        originX = g.originX;
        originY = g.originY;
        foreground = g.foreground;
        background = g.background;
        composite = g.composite;
        offscreenImage = g.offscreenImage;
        // font is still null here, so setFont stores g's font and builds new metrics unless g.font
        // itself is null.
        setFont(g.font);
        stroke = g.stroke;
        // The clip rectangles are copied because setClip(int, int, int, int) mutates clip in
        // place. Sharing them would let the child's setClip change g's clip.
        if (g.clip != null) {
            clip = new Rectangle(g.clip);
        }
        if (g.constrainedRect != null) {
            constrainedRect = new Rectangle(g.constrainedRect);
        }
        this.m_pushCommandHandler = g.m_pushCommandHandler;
        if (DEBUG) {
            BDJTrace.info(this + " (g=" + g + ")");
        }
    }

    /*
     * @see java.awt.Graphics#clearRect(int, int, int, int)
     */
    public final void clearRect(int x, int y, int width, int height) {
        if (disposed) {
            return;
        }
        if (DEBUG) {
            BDJTrace.info(this + " (x=" + x + ", y=" + y + ", w=" + width + ", h=" + height
                    + ")");
        }
        // Clips in device coordinates first. Example: with origin (10,10) and clip
        // (15,15,100,100), clearRect(0,0,20,20) clears (15,15)-(30,30). clearRectImp repeats the
        // overlap test and also sends the clip corners.
        Rectangle rect = new Rectangle(x + originX, y + originY, width, height);
        rect = rect.intersection(getFinalClip());
        if (!rect.isEmpty())
        {
            clearRectImp(offscreenImage.imageID, rect.x, rect.y, rect.x + rect.width, rect.y + rect.height);
        }
    }

    /*
     * @see java.awt.Graphics#clipRect(int, int, int, int)
     */
    public void clipRect(int x, int y, int width, int height) {
        if (disposed) {
            return;
        }
        if (DEBUG) {
            BDJTrace.info(this + " (x=" + x + ", y=" + y + ", w=" + width + ", h=" + height
                    + ")");
        }
        // Converts to device coordinates and intersects with the current clip. When no clip exists
        // yet, the rectangle is taken as is.
        Rectangle rect = new Rectangle(x + originX, y + originY, width, height);
        if (clip != null) {
            // intersection returns a new Rectangle, so copies made by create() keep their own
            // clip.
            clip = clip.intersection(rect);
        }
        else {
            clip = rect;
        }
    }

    /*
     * @see sun.awt.ConstrainableGraphics#constrain(int, int, int, int)
     */
    public void constrain(int x, int y, int width, int height) {
        if (disposed) {
            return;
        }
        if (DEBUG) {
            BDJTrace.info(this + " (x=" + x + ", y=" + y + ", w=" + width + ", h=" + height
                    + ")");
        }
        // The offset is added to the origin before the rectangle is built, so the constraint
        // starts at the new origin. Example: with origin (10,10), constrain(5,5,100,50) gives
        // origin (15,15) and constrainedRect (15,15,100,50).
        originX += x;
        originY += y;
        Rectangle convRect = new Rectangle(originX, originY, width, height);
        // Repeated calls only shrink the area. The user clip is left alone and combined later in
        // getFinalClip.
        if (constrainedRect != null) {
            constrainedRect = constrainedRect.intersection(convRect);
        }
        else {
            constrainedRect = convRect;
        }
    }

    /*
     * @see java.awt.Graphics#copyArea(int, int, int, int, int, int)
     */
    public void copyArea(int x, int y, int width, int height, int dx, int dy) {
        if (disposed) {
            return;
        }
        if (DEBUG) {
            BDJTrace.info(this + " (x=" + x + ", y=" + y + ", w=" + width + ", h=" + height
                    + ", dx=" + dx + ", dy=" + dy + ")");
        }
        // Source corners are device coordinates on this same image, and the destination is those
        // corners shifted by dx, dy. Example: with origin 0, copyArea(0,0,10,10,5,0) copies
        // (0,0)-(10,10) onto (5,0)-(15,10).
        int x1 = x + originX;
        int y1 = y + originY;
        int x2 = x1 + width;
        int y2 = y1 + height;
        // isSubRegion true makes the source corners part of the command. No background colour and
        // no observer are passed, since the source is this graphics' own target image.
        drawImageImp(offscreenImage, x1 + dx, y1 + dy, x2 + dx, y2 + dy,
                null, true, x1, y1, x2, y2, null);
    }

    /*
     * @see java.awt.Graphics#create()
     */
    public Graphics create() {
        if (DEBUG) {
            BDJTrace.info(this + " (void)");
        }
        // The copy shares offscreenImage and the handler but has its own origin, colour,
        // composite, font and clip rectangles.
        return new BDJGraphics(this);
    }

    /*
     * @see java.awt.Graphics#dispose()
     */
    public final void dispose() {
        if (DEBUG) {
            BDJTrace.info(this + " (void)");
        }
        // Dropping these references is why the checked methods test disposed first. originX and
        // originY are not cleared.
        background = null;
        clip = null;
        composite = null;
        constrainedRect = null;
        disposed = true;
        font = null;
        fontMetrics = null;
        foreground = null;
        m_pushCommandHandler = null;
        offscreenImage = null;
        stroke = null;
    }

    /*
     * @see java.awt.Graphics#drawArc(int, int, int, int, int, int)
     */
    public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        if (disposed) {
            return;
        }
        if (DEBUG) {
            BDJTrace.info(this + " (x=" + x + ", y=" + y + ", w=" + width + ", h=" + height
                    + ", startAngle=" + startAngle + ", arcAngle=" + arcAngle + ")");
        }
        int imageID = offscreenImage.imageID;
        // Coordinates become a corner pair (x, y)-(x + width, y + height) in device space.
        // drawArcImp derives the bounding box from it and sends the corners unchanged along with
        // both angles.
        x += originX;
        y += originY;
        drawArcImp(imageID, x, y, x + width, y + height, startAngle, arcAngle, false);
    }

    /*
     * @see java.awt.Graphics#drawImage(java.awt.Image, int, int,
     * java.awt.Color, java.awt.image.ImageObserver)
     */
    public boolean drawImage(Image img, int x, int y, Color bgColor,
            ImageObserver observer) {
        if (disposed) {
            return false;
        }
        if (DEBUG) {
            BDJTrace.info(this + " (img=" + img + ", x=" + x + ", y=" + y + ", bg="
                    + bgColor + ", observer=" + observer + ")");
        }
        if (img == null) {
            throw new NullPointerException("Image can't be null");
        }
        // The destination size comes from the image, through the observer, so the image is drawn
        // at its natural size.
        int x1 = x + originX;
        int y1 = y + originY;
        return drawImageImp(img, x1, y1, x1 + img.getWidth(observer), y1
                + img.getHeight(observer), bgColor, false, 0, 0, 0, 0, observer);
    }

    /*
     * @see java.awt.Graphics#drawImage(java.awt.Image, int, int,
     * java.awt.image.ImageObserver)
     */
    public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
        if (disposed) {
            return false;
        }
        // Delegates with a null background, so no fill is drawn before the image.
        return drawImage(img, x, y, null, observer);
    }

    /*
     * @see java.awt.Graphics#drawImage(java.awt.Image, int, int, int, int,
     * java.awt.Color, java.awt.image.ImageObserver)
     */
    public boolean drawImage(Image img, int x, int y, int width, int height,
            Color bgColor, ImageObserver observer) {
        if (disposed) {
            return false;
        }
        if (DEBUG) {
            BDJTrace.info(this + " (img=" + img + ", x=" + x + ", y=" + y + ", width="
                    + width + ", height=" + height + ", bg=" + bgColor + ", observer="
                    + observer + ")");
        }
        if (img == null) {
            throw new NullPointerException("Image can't be null");
        }
        // Scaled form: the destination corners come from width and height, and isSubRegion false
        // makes the whole image fill them.
        int x1 = x + originX;
        int y1 = y + originY;
        return drawImageImp(img, x1, y1, x1 + width, y1 + height, bgColor, false, 0, 0, 0,
                0, observer);
    }

    /*
     * @see java.awt.Graphics#drawImage(java.awt.Image, int, int, int, int,
     * java.awt.image.ImageObserver)
     */
    public boolean drawImage(Image img, int x, int y, int width, int height,
            ImageObserver observer) {
        if (disposed) {
            return false;
        }
        // Delegates with a null background, so only the scaled image is drawn.
        return drawImage(img, x, y, width, height, null, observer);
    }

    /*
     * @see java.awt.Graphics#drawImage(java.awt.Image, int, int, int, int, int, int,
     * int, int, java.awt.Color, java.awt.image.ImageObserver)
     */
    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1,
            int sy1, int sx2, int sy2, Color bgColor, ImageObserver observer) {
        if (disposed) {
            return false;
        }
        if (DEBUG) {
            BDJTrace.info(this + " (img=" + img + ", dx1=" + dx1 + ", dy1=" + dy1
                    + ", dx2=" + dx2 + ", dy2=" + dy2 + ", sx1=" + sx1 + ", sy1=" + sy1
                    + ", sx2=" + sx2 + ", sy2=" + sy2 + ", bg=" + bgColor + ", observer="
                    + observer + ")");
        }
        if (img == null) {
            throw new NullPointerException("Image can't be null");
        }
        // Only the destination corners are translated. sx1 to sy2 stay in the source image's own
        // coordinates.
        dx1 += originX;
        dy1 += originY;
        dx2 += originX;
        dy2 += originY;
        return drawImageImp(img, dx1, dy1, dx2, dy2, bgColor, true, sx1, sy1, sx2, sy2,
                observer);
    }

    /*
     * @see java.awt.Graphics#drawImage(java.awt.Image, int, int, int, int, int, int,
     * int, int, java.awt.image.ImageObserver)
     */
    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1,
            int sy1, int sx2, int sy2, ImageObserver observer) {
        if (disposed) {
            return false;
        }
        // Delegates with a null background colour.
        return drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, null, observer);
    }

    /*
     * @see java.awt.Graphics#drawLine(int, int, int, int)
     */
    public void drawLine(int x1, int y1, int x2, int y2) {
        if (disposed) {
            return;
        }
        if (DEBUG) {
            BDJTrace.info(this + " (x1=" + x1 + ", y1=" + y1 + ", x2=" + x2 + ", y2="
                    + y2 + ")");
        }
        // Both end points are shifted by the origin. drawLineImp adds one to the box size so that
        // a vertical or horizontal line still passes the overlap test.
        drawLineImp(offscreenImage.imageID, x1 + originX, y1 + originY, x2 + originX, y2
                + originY);
    }

    /*
     * @see java.awt.Graphics#drawOval(int, int, int, int)
     */
    public void drawOval(int x, int y, int width, int height) {
        if (disposed) {
            return;
        }
        if (DEBUG) {
            BDJTrace.info(this + " (x=" + x + ", y=" + y + ", w=" + width + ", h=" + height
                    + ")");
        }
        int imageID = offscreenImage.imageID;
        // Converts to the corner pair drawOvalImp expects, with the fill flag false for an
        // outline.
        x += originX;
        y += originY;
        drawOvalImp(imageID, x, y, x + width, y + height, false);
    }

    /*
     * @see java.awt.Graphics#drawPolygon(int[], int[], int)
     */
    public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) {
        if (disposed) {
            return;
        }
        if (DEBUG) {
            BDJTrace.info(this + " (xPoints=" + xPoints + ", yPoints=" + yPoints
                    + ", nPoints=" + nPoints + ")");
        }
        int imageID = offscreenImage.imageID;
        // With a non-zero origin the points are copied into shifted arrays, so the caller's arrays
        // are never written. With a zero origin they are read directly. Both arrays need at least
        // nPoints entries.
        if (originX != 0 || originY != 0) {
            int[] xPointsClone = new int[nPoints];
            int[] yPointsClone = new int[nPoints];
            for (int i = 0; i < nPoints; i++) {
                xPointsClone[i] = xPoints[i] + originX;
                yPointsClone[i] = yPoints[i] + originY;
            }
            drawPolygonImp(imageID, xPointsClone, yPointsClone, nPoints, false);
        }
        else {
            drawPolygonImp(imageID, xPoints, yPoints, nPoints, false);
        }
    }

    /*
     * @see java.awt.Graphics#drawPolyline(int[], int[], int)
     */
    public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
        if (disposed) {
            return;
        }
        if (DEBUG) {
            BDJTrace.info(this + " (xPoints=" + xPoints + ", yPoints=" + yPoints
                    + ", nPoints=" + nPoints + ")");
        }
        int imageID = offscreenImage.imageID;
        // Uses the same copy-on-translate handling as drawPolygon, so the caller's arrays stay
        // unchanged.
        if (originX != 0 || originY != 0) {
            int[] xPointsClone = new int[nPoints];
            int[] yPointsClone = new int[nPoints];
            for (int i = 0; i < nPoints; i++) {
                xPointsClone[i] = xPoints[i] + originX;
                yPointsClone[i] = yPoints[i] + originY;
            }
            drawPolylineImp(imageID, xPointsClone, yPointsClone, nPoints);
        }
        else {
            drawPolylineImp(imageID, xPoints, yPoints, nPoints);
        }
    }

    /*
     * @see java.awt.Graphics#drawRect(int, int, int, int)
     */
    public void drawRect(int x, int y, int width, int height) {
        if (disposed) {
            return;
        }
        if (DEBUG) {
            BDJTrace.info(this + " (x=" + x + ", y=" + y + ", w=" + width + ", h=" + height
                    + ")");
        }
        int imageID = offscreenImage.imageID;
        // The outline uses fill false. fillRect sends the same twelve-slot layout with fill true.
        x += originX;
        y += originY;
        drawRectImp(imageID, x, y, x + width, y + height, false);
    }

    /*
     * @see java.awt.Graphics#drawRoundRect(int, int, int, int, int, int)
     */
    public void drawRoundRect(int x, int y, int width, int height, int arcWidth,
            int arcHeight) {
        if (disposed) {
            return;
        }
        if (DEBUG) {
            BDJTrace.info(this + " (x=" + x + ", y=" + y + ", w=" + width + ", h=" + height
                    + ", arcWidth=" + arcWidth + ", arcHeight=" + arcHeight + ")");
        }
        int imageID = offscreenImage.imageID;
        // arcWidth and arcHeight are sizes, not positions, so they are passed without adding the
        // origin.
        x += originX;
        y += originY;
        drawRoundRectImp(imageID, x, y, x + width, y + height, arcWidth, arcHeight, false);
    }

    /*
     * @see java.awt.Graphics#drawString(java.text.AttributedCharacterIterator, int, int)
     */
    public void drawString(AttributedCharacterIterator iterator, int x, int y) {
        if (disposed) {
            return;
        }
        if (DEBUG) {
            BDJTrace.info(this + " (iterator=" + iterator + ", x=" + x + ", y=" + y + ")");
        }
        // Draws one run at a time, where a run is a stretch of characters sharing the same
        // attributes. Each run is drawn with its own font and colour at a growing x position on
        // the same baseline y.
        char c = iterator.first();
        // A copy carries the per-run font and colour so this graphics keeps its own state. The
        // copy is disposed after the last run.
        Graphics g = new BDJGraphics(this);
        while (c != AttributedCharacterIterator.DONE) {
            Map attributes = iterator.getAttributes();
            Font font;
            Object attribute;
            // A FONT attribute wins. Otherwise a font is built from the run's remaining
            // attributes.
            if ((attribute = attributes.get(TextAttribute.FONT)) != null) {
                font = (Font)attribute;
            }
            else {
                font = new Font(attributes);
            }
            g.setFont(font);

            FontMetrics fm = g.getFontMetrics();

            // Runs without a FOREGROUND attribute use this graphics' colour, not the colour a
            // previous run set on the copy.
            if ((attribute = attributes.get(TextAttribute.FOREGROUND)) != null) {
                g.setColor((Color)attribute);
            }
            else {
                g.setColor(foreground);
            }
            // Copies the characters up to the run limit. After the loop, c holds the first
            // character of the next run, or DONE. Example: "abXY" in two runs gives "ab" and then
            // "XY".
            int limit = iterator.getRunLimit();
            char[] str = new char[limit - iterator.getIndex()];
            int i = 0;
            while (iterator.getIndex() < limit) {
                str[i++] = c;
                c = iterator.next();
            }
            String strValue = new String(str);
            g.drawString(strValue, x, y);
            // Advances by the run's width in its own font, so the next run starts where this one
            // ended. Example: if "ab" measures 14 pixels at x 10, then "XY" is drawn at x 24.
            x += fm.stringWidth(strValue);
        }
        g.dispose();
    }

    /*
     * @see java.awt.Graphics#drawString(java.lang.String, int, int)
     */
    public void drawString(String str, int x, int y) {
        if (disposed) {
            return;
        }
        if (DEBUG) {
            BDJTrace.info(this + " (string=" + str + ", x=" + x + ", y=" + y + ", font="
                    + font + ", foreground=" + foreground + ")");
        }
        // A null string is rejected with NullPointerException rather than ignored.
        if (str == null) {
            throw new NullPointerException("string is null");
        }
        // Only the result of StringUtil.removeLineTerminators is encoded into the command, never
        // the original string.
        String fixedLineString = StringUtil.removeLineTerminators(str);
        drawStringImp(offscreenImage.imageID, x + originX, y + originY, fixedLineString);
    }

    /*
     * @see java.awt.Graphics#fillArc(int, int, int, int, int, int)
     */
    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        if (disposed) {
            return;
        }
        if (DEBUG) {
            BDJTrace.info(this + " (x=" + x + ", y=" + y + ", w=" + width + ", h=" + height
                    + ", startAngle=" + startAngle + ", arcAngle=" + arcAngle + ")");
        }
        int imageID = offscreenImage.imageID;
        x += originX;
        y += originY;
        // Uses the same corner pair as drawArc, with the fill flag set so that drawArcImp picks
        // the fill opcode.
        drawArcImp(imageID, x, y, x + width, y + height, startAngle, arcAngle, true);
    }

    /*
     * @see java.awt.Graphics#fillOval(int, int, int, int)
     */
    public void fillOval(int x, int y, int width, int height) {
        if (disposed) {
            return;
        }
        if (DEBUG) {
            BDJTrace.info(this + " (x=" + x + ", y" + y + ", w" + width + ", h" + height
                    + ")");
        }
        int imageID = offscreenImage.imageID;
        x += originX;
        y += originY;
        // Uses the same corner pair as drawOval, with the fill flag set.
        drawOvalImp(imageID, x, y, x + width, y + height, true);
    }

    /*
     * @see java.awt.Graphics#fillPolygon(int[], int[], int)
     */
    public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
        if (disposed) {
            return;
        }
        if (DEBUG) {
            BDJTrace.info(this + " (xPoints=" + xPoints + ", yPoints=" + yPoints
                    + ", nPoints=" + nPoints + ")");
        }
        int imageID = offscreenImage.imageID;
        // Uses the same copy-on-translate handling as drawPolygon, with the fill flag set.
        if (originX != 0 || originY != 0) {
            int[] xPointsClone = new int[nPoints];
            int[] yPointsClone = new int[nPoints];
            for (int i = 0; i < nPoints; i++) {
                xPointsClone[i] = xPoints[i] + originX;
                yPointsClone[i] = yPoints[i] + originY;
            }
            drawPolygonImp(imageID, xPointsClone, yPointsClone, nPoints, true);
        }
        else {
            drawPolygonImp(imageID, xPoints, yPoints, nPoints, true);
        }
    }

    /*
     * @see java.awt.Graphics#fillRect(int, int, int, int)
     */
    public void fillRect(int x, int y, int width, int height) {
        if (disposed) {
            return;
        }
        if (DEBUG) {
            BDJTrace.info(this + " (x=" + x + ", y=" + y + ", w=" + width + ", h=" + height
                    + ")");
        }

        // Returns early when the clipped area is empty, but then sends the full unclipped corners;
        // the clip corners travel in the command. Example: at origin 0 with an image-wide clip,
        // fillRect(-10,-10,20,20) sends (-10,-10)-(10,10).
        Rectangle rect = new Rectangle(x + originX, y + originY, width, height);
        Rectangle finalClip = getFinalClip();
        rect = rect.intersection(finalClip);
        if (rect.isEmpty()) {
            return;
        }

        int imageID = offscreenImage.imageID;
        // x and y are translated here separately because rect above was built from its own
        // translated copy.
        x += originX;
        y += originY;
        drawRectImp(imageID, x, y, x + width, y + height, true);
    }

    /*
     * @see java.awt.Graphics#fillRoundRect(int, int, int, int, int, int)
     */
    public void fillRoundRect(int x, int y, int width, int height, int arcWidth,
            int arcHeight) {
        if (disposed) {
            return;
        }
        if (DEBUG) {
            BDJTrace.info(this + " (x=" + x + ", y=" + y + ", w=" + width + ", h=" + height
                    + ", arcWidth=" + arcWidth + ", arcHeight=" + arcHeight + ")");
        }
        // Uses the same early return on an empty clipped area as fillRect. After that, the
        // unclipped corners and arc sizes go to drawRoundRectImp.
        Rectangle rect = new Rectangle(x + originX, y + originY, width, height);
        Rectangle finalClip = getFinalClip();
        rect = rect.intersection(finalClip);
        if (rect.isEmpty()) {
            return;
        }
        int imageID = offscreenImage.imageID;
        x += originX;
        y += originY;
        drawRoundRectImp(imageID, x, y, x + width, y + height, arcWidth, arcHeight, true);
    }

    /*
     * @see java.lang.Object#finalize()
     */
    public void finalize() {
        // Runs dispose when the object is collected, dropping its references even if the caller
        // never disposed it.
        dispose();
    }

    /*
     * @see org.dvb.ui.DVBGraphics#getAvailableCompositeRules()
     */
    public int[] getAvailableCompositeRules() {
        if (disposed) {
            return null;
        }
        // These are the three rules setDVBComposite accepts. Any other rule raises
        // UnsupportedDrawingOperationException there.
        return new int[] { AlphaComposite.CLEAR, AlphaComposite.SRC,
                AlphaComposite.SRC_OVER };
    }

    /*
     * @see java.awt.Graphics#getClip()
     */
    public Shape getClip() {
        if (disposed) {
            return null;
        }
        // Returns the user clip as a Rectangle in user coordinates, or null when none is set. The
        // constraint rectangle is not part of it.
        return getClipBounds();
    }

    /*
     * @see java.awt.Graphics#getClipBounds()
     */
    public Rectangle getClipBounds() {
        if (disposed) {
            return null;
        }
        Rectangle clipCopy = null;
        if (clip != null) {
            // Converts the stored device clip back by subtracting the current origin. Example:
            // translate(10,20) then clipRect(0,0,50,50) stores (10,20,50,50), and a later
            // translate(5,5) makes this return (-5,-5,50,50). The new Rectangle keeps callers from
            // changing the stored clip.
            clipCopy = new Rectangle(clip.x - originX, clip.y - originY, clip.width,
                    clip.height);
        }
        if (DEBUG) {
            BDJTrace.info(this + " (void): return " + clipCopy);
        }
        return clipCopy;
    }

    /*
     * @see java.awt.Graphics#getColor()
     */
    public Color getColor() {
        if (disposed) {
            return null;
        }
        return foreground;
    }

    /*
     * @see org.dvb.ui.DVBGraphics#getComposite()
     */
    public Composite getComposite() {
        if (disposed) {
            return null;
        }
        return composite;
    }

    /*
     * @see java.awt.Graphics2D#getDeviceConfiguration()
     */
    public GraphicsConfiguration getDeviceConfiguration() {
        if (disposed) {
            return null;
        }
        // Reports the default screen configuration, whatever the size of the offscreen image.
        return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
                .getDefaultConfiguration();
    }

    /*
     * @see org.dvb.ui.DVBGraphics#getDVBComposite()
     */
    public DVBAlphaComposite getDVBComposite() {
        if (disposed) {
            return null;
        }
        // The cast holds because composite is only set to AlphaComposite values. A new DVB
        // composite with the same rule and alpha is returned on each call.
        AlphaComposite comp = (AlphaComposite)getComposite();
        return DVBAlphaComposite.getInstance(comp.getRule(), comp.getAlpha());
    }

    /*
     * @see java.awt.Graphics#getFont()
     */
    public Font getFont() {
        if (disposed) {
            return null;
        }
        return font;
    }

    /*
     * @see java.awt.Graphics#getFontMetrics()
     */
    public FontMetrics getFontMetrics() {
        if (disposed) {
            return null;
        }
        // Returns the metrics cached by setFont, not a fresh object.
        return fontMetrics;
    }

    /*
     * @see java.awt.Graphics#getFontMetrics(java.awt.Font)
     */
    public FontMetrics getFontMetrics(Font font) {
        if (disposed) {
            return null;
        }
        // Measures any font without changing this graphics' font or its cached metrics.
        return new BDJFontMetrics(font);
    }

    /*
     * @see java.awt.Graphics2D#getStroke()
     */
    public Stroke getStroke() {
        if (disposed) {
            return null;
        }
        return stroke;
    }

    /**
     * Sets current clip. This call is equivalent to setClip(new Rectangle(x, y, w, h)).
     * 
     * @see java.awt.Graphics#setClip(java.awt.Shape)
     */
    public void setClip(int x, int y, int width, int height) {
        if (disposed) {
            return;
        }
        if (DEBUG) {
            BDJTrace.info(this + " (x=" + x + ", y=" + y + ", w=" + width + ", h=" + height
                    + ")");
        }
        // Replaces the clip rather than narrowing it, so setClip can widen an area that clipRect
        // shrank. The constraint rectangle still limits drawing through getFinalClip.
        int x1 = x + originX;
        int y1 = y + originY;
        if (clip == null) {
            clip = new Rectangle(x1, y1, width, height);
        }
        else {
            // Changing the Rectangle in place stays local to this graphics because create() and
            // intersection give each instance its own Rectangle.
            clip.x = x1;
            clip.y = y1;
            clip.width = width;
            clip.height = height;
        }
    }

    /**
     * Set the clip to the given shape.
     * 
     * @see java.awt.Graphics#setClip(java.awt.Shape)
     */
    public void setClip(Shape shape) {
        if (disposed) {
            return;
        }
        if (DEBUG) {
            BDJTrace.info(this + " (clip=" + shape + ")");
        }
        // null removes the user clip, so getFinalClip falls back to the constraint rectangle or
        // the whole image.
        if (shape == null) {
            clip = null;
        }
        else if (shape instanceof Rectangle) {
            Rectangle rect = (Rectangle)shape;
            setClip(rect.x, rect.y, rect.width, rect.height);
        }
        else {
            // Shapes other than Rectangle or its subclasses throw here, because the clip is kept
            // as a Rectangle.
            throw new IllegalArgumentException(
                    "setClip(Shape) only supports Rectangle objects");
        }
    }

    /*
     * @see java.awt.Graphics#setColor(java.awt.Color)
     */
    public void setColor(Color c) {
        if (disposed) {
            return;
        }
        if (DEBUG) {
            BDJTrace.info(this + " (c=" + c + ")");
        }

        // A null colour is ignored and the previous colour stays. The identity check skips a
        // redundant store.
        if (c == null || c == foreground) {
            return;
        }

        foreground = c;
    }

    /*
     * @see org.dvb.ui.DVBGraphics#setComposite(java.awt.Composite)
     */
    public void setComposite(Composite composite) {
        if (disposed) {
            return;
        }
        if (DEBUG) {
            BDJTrace.info(this + " (comp=" + composite + ")");
        }

        // null is ignored like in setColor, and the same instance is not stored again.
        if (composite == null || composite == this.composite) {
            return;
        }

        // Drawing commands read getRule and getAlpha from the composite, so only AlphaComposite is
        // accepted.
        if (!(composite instanceof AlphaComposite)) {
            throw new IllegalArgumentException("Only AlphaComposite is supported");
        }

        this.composite = (AlphaComposite)composite;
    }

    /*
     * @see org.dvb.ui.DVBGraphics#setDVBComposite(org.dvb.ui.DVBAlphaComposite)
     */
    public void setDVBComposite(DVBAlphaComposite comp)
            throws UnsupportedDrawingOperationException {
        if (disposed) {
            return;
        }
        if (DEBUG) {
            BDJTrace.info(this + " (comp=" + comp + ")");
        }
        // Turns a DVB rule and alpha into the matching AlphaComposite, and only CLEAR, SRC and
        // SRC_OVER pass. Example: a DVB SRC rule at alpha 0.5 becomes AlphaComposite SRC at 0.5.
        int rule = comp.getRule();
        if (rule == AlphaComposite.SRC || rule == AlphaComposite.SRC_OVER
                || rule == AlphaComposite.CLEAR) {
            setComposite(AlphaComposite.getInstance(rule, comp.getAlpha()));
        }
        else {
            throw new UnsupportedDrawingOperationException(
                    "unsupported composite rule :" + rule);
        }
    }

    /*
     * @see java.awt.Graphics#setFont(java.awt.Font)
     */
    public void setFont(Font font) {
        // The trace runs before the disposed test, so it also fires on a disposed instance, where
        // toString returns null.
        if (DEBUG) {
            BDJTrace.info(this + " (font=" + font + ")");
        }

        if (disposed) {
            return;
        }
        // Equal fonts return early so the cached metrics are reused. null is ignored, so this path
        // never clears the font.
        if (font == null || font.equals(this.font)) {
            return;
        }

        this.font = font;
        // Metrics are rebuilt with the font so getFontMetrics and drawStringImp measure the
        // current font.
        this.fontMetrics = new BDJFontMetrics(font);
    }

    /*
     * @see java.awt.Graphics#setPaintMode()
     */
    public void setPaintMode() {
        if (disposed) {
            return;
        }
        if (DEBUG) {
            BDJTrace.info(this + " (void)");
        }
        // setDVBComposite accepts SRC_OVER, but the checked exception it declares still has to be
        // caught.
        try {
            setDVBComposite(DVBAlphaComposite.SrcOver);
        }
        catch (UnsupportedDrawingOperationException e) {
            e.printStackTrace();
        }
    }

    /*
     * @see java.awt.Graphics2D#setStroke(java.awt.Stroke)
     */
    public void setStroke(Stroke s) {
        if (SHOW_UNIMPLEMENTED) {
            BDJTrace.info("not implemented");
        }
        if (disposed) {
            return;
        }
        stroke = s;
    }

    /*
     * @see java.awt.Graphics#setXORMode(java.awt.Color)
     */
    public void setXORMode(Color c1) {
        if (SHOW_UNIMPLEMENTED) {
            BDJTrace.info("not implemented");
        }
        if (disposed) {
            return;
        }
    }

    /*
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // Returns null after dispose, so traces that concatenate this print null instead of
        // reading the cleared fields.
        if (disposed) {
            return null;
        }
        // Shows the composed colour rather than the raw foreground, and the effective clip from
        // getFinalClip.
        return getClass().getName() + "[offscreenImage=" + offscreenImage + ", originX="
                + originX + ", originY=" + originY + ", rule=" + composite.getRule()
                + ", foreground=" + Integer.toHexString(getComposedRGB())
                + ", finalClip=" + getFinalClip() + ", hash=" + hashCode() + "]";
    }

    /*
     * @see java.awt.Graphics#translate(int, int)
     */
    public void translate(int tx, int ty) {
        if (disposed) {
            return;
        }
        if (DEBUG) {
            BDJTrace.info(this + " (x=" + tx + ", y=" + ty + ")");
        }
        // Only the origin moves. The stored clip and constraint rectangles are in device
        // coordinates and stay where they are on the image.
        originX += tx;
        originY += ty;
    }

    /*
     * Graphics2D methods that JDK 17 declares abstract. The native engine draws no shapes, glyph vectors,
     * transforms or rendering hints: only translation, colours and the background are kept.
     */
    public void translate(double tx, double ty) {
        // The cast truncates toward zero: 2.7 becomes 2 and -2.7 becomes -2.
        translate((int) tx, (int) ty);
    }

    public AffineTransform getTransform() {
        // The origin includes offsets from both translate and constrain, so the returned transform
        // is their total shift.
        return AffineTransform.getTranslateInstance(originX, originY);
    }

    public void setPaint(Paint paint) {
        // Only Color paints take effect. Any other Paint is ignored and the colour stays as it
        // was.
        if (paint instanceof Color) {
            setColor((Color) paint);
        }
    }

    public Paint getPaint() {
        return getColor();
    }

    public void setBackground(Color color) {
        background = color;
    }

    public Color getBackground() {
        return background;
    }

    public void drawString(String str, float x, float y) {
        // Float positions are truncated to whole pixels, the same way as in translate(double,
        // double).
        drawString(str, (int) x, (int) y);
    }

    public void drawString(AttributedCharacterIterator iterator, float x, float y) {
        // Positions are truncated, and then the runs are drawn as in the int form.
        drawString(iterator, (int) x, (int) y);
    }

    public void clip(Shape s) {
        // Only the shape's bounding box narrows the clip, since the clip is kept as a Rectangle.
        Rectangle r = s.getBounds();
        clipRect(r.x, r.y, r.width, r.height);
    }

    public boolean hit(Rectangle rect, Shape s, boolean onStroke) {
        // Tests the shape against the rectangle directly. The stroke, the onStroke flag and the
        // origin are not applied.
        return s.intersects(rect);
    }

    public FontRenderContext getFontRenderContext() {
        // Describes text measured with no transform, no antialiasing and no fractional metrics.
        return new FontRenderContext(null, false, false);
    }

    public RenderingHints getRenderingHints() {
        return new RenderingHints(null);
    }

    public Object getRenderingHint(RenderingHints.Key hintKey) {
        return null;
    }

    public void setRenderingHint(RenderingHints.Key hintKey, Object hintValue) {
    }

    public void setRenderingHints(Map hints) {
    }

    public void addRenderingHints(Map hints) {
    }

    public void rotate(double theta) {
    }

    public void rotate(double theta, double x, double y) {
    }

    public void scale(double sx, double sy) {
    }

    public void shear(double shx, double shy) {
    }

    public void transform(AffineTransform tx) {
    }

    public void setTransform(AffineTransform tx) {
    }

    public void draw(Shape s) {
    }

    public void fill(Shape s) {
    }

    public void drawGlyphVector(GlyphVector g, float x, float y) {
    }

    public boolean drawImage(Image img, AffineTransform xform, ImageObserver obs) {
        return false;
    }

    public void drawImage(BufferedImage img, BufferedImageOp op, int x, int y) {
    }

    public void drawRenderedImage(RenderedImage img, AffineTransform xform) {
    }

    public void drawRenderableImage(RenderableImage img, AffineTransform xform) {
    }

    private void clearRectImp(int imageID, int x1, int y1, int x2, int y2) {
        // Normalises the corner pair so reversed corners still give a positive box for the overlap
        // test. The raw corners are what get sent.
        int x = Math.min(x1, x2);
        int y = Math.min(y1, y2);
        int width = Math.abs(x1 - x2);
        int height = Math.abs(y1 - y2);

        Rectangle finalClip = getFinalClip();
        Rectangle bound = new Rectangle(x, y, width, height);
        if (!isOverlap(finalClip, bound)) {
            return;
        }

        // The clip is sent as corners with exclusive ends. Example: clip (10,20,100,50) becomes
        // (10,20)-(110,70).
        int clip_x1 = finalClip.x;
        int clip_y1 = finalClip.y;
        int clip_x2 = finalClip.x + finalClip.width;
        int clip_y2 = finalClip.y + finalClip.height;

        // Layout is the opcode, the target image, four clip corners and then four rectangle
        // corners. Unlike the shape commands, it carries no colour and no rule.
        int cmd[] = new int[10];
        // clear rect command
        cmd[0] = 22;
        cmd[1] = imageID;
        cmd[2] = clip_x1;
        cmd[3] = clip_y1;
        cmd[4] = clip_x2;
        cmd[5] = clip_y2;
        cmd[6] = x1;
        cmd[7] = y1;
        cmd[8] = x2;
        cmd[9] = y2;
        m_pushCommandHandler.pushCommand(cmd);
    }

    private void drawArcImp(int imageID, int x1, int y1, int x2, int y2,
            int startAngle, int arcAngle, boolean fill) {
        int x = Math.min(x1, x2);
        int y = Math.min(y1, y2);
        int width = Math.abs(x1 - x2);
        int height = Math.abs(y1 - y2);
        Rectangle finalClip = getFinalClip();
        Rectangle bound = new Rectangle(x, y, width, height);
        if (!isOverlap(finalClip, bound)) {
            return;
        }

        int clip_x1 = finalClip.x;
        int clip_y1 = finalClip.y;
        int clip_x2 = finalClip.x + finalClip.width;
        int clip_y2 = finalClip.y + finalClip.height;

        // The colour is the foreground with its alpha scaled by the composite alpha. The rule
        // travels beside it in the command.
        int rgb = getComposedRGB();
        int rule = composite.getRule();
        // Fourteen slots: the common eight-int header (opcode, image, clip corners, colour, rule),
        // then the four corners and the two angles.
        int cmd[] = new int[14];
        if (fill) {
            // fill arc command
            cmd[0] = 33;
        }
        else {
            // draw arc command
            cmd[0] = 23;
        }
        cmd[1] = imageID;
        cmd[2] = clip_x1;
        cmd[3] = clip_y1;
        cmd[4] = clip_x2;
        cmd[5] = clip_y2;
        cmd[6] = rgb;
        cmd[7] = rule;
        cmd[8] = x1;
        cmd[9] = y1;
        cmd[10] = x2;
        cmd[11] = y2;
        cmd[12] = startAngle;
        cmd[13] = arcAngle;
        m_pushCommandHandler.pushCommand(cmd);
    }

    private boolean drawImageImp(Image img, int x1, int y1, int x2, int y2,
            Color bgColor, boolean isSubRegion, int sx1, int sy1, int sx2, int sy2,
            ImageObserver observer) {
        // The destination corners may arrive in either order, and the box takes the smaller of
        // each pair as its origin.
        int x = Math.min(x1, x2);
        int y = Math.min(y1, y2);
        int dwidth = Math.abs(x1 - x2);
        int dheight = Math.abs(y1 - y2);

        Rectangle finalClip = getFinalClip();
        // Only equal corners on both axes count as an empty source. A source that is zero wide but
        // has some height goes ahead.
        boolean emptySrcRect = (sx1 == sx2 && sy1 == sy2);
        Rectangle bound = new Rectangle(x, y, dwidth, dheight);
        // nothing visible or an empty source region: report success without drawing
        if (!isOverlap(finalClip, bound) || (isSubRegion && emptySrcRect)) {
            return true;
        }

        int swidth = Math.abs(sx1 - sx2);
        int sheight = Math.abs(sy1 - sy2);
        if (isSubRegion && (dwidth < 0 || dheight < 0 || swidth < 0 || sheight < 0)) {
            return false;
        }
        if (!isSubRegion && (dwidth < 0 || dheight < 0)) {
            return false;
        }
        int offset = 0;
        // The Image must be one that BDJBackdoor resolves. Any other kind is rejected with
        // IllegalArgumentException.
        BDJImage srcImg = BDJBackdoor.getBDJImage(img);
        if (srcImg == null) {
            throw new IllegalArgumentException("Unkown Image: " + img);
        }

        // Make sure the image is loaded
        if (!srcImg.isComplete()) {
            // An incomplete image gets the observer registered and production started, so the
            // observer can be told when the pixels arrive. The draw below then uses the size known
            // right now.
            srcImg.addObserver(observer);
            srcImg.startProduction();
            srcImg.isComplete();
        }
        int iwidth = srcImg.getWidth();
        int iheight = srcImg.getHeight();
        // If the size is not yet known, or is zero or negative, nothing is drawn and the method
        // returns false.
        if (iwidth > 0 && iheight > 0) {
            if (bgColor != null) {
                // The background is filled before the image so the image lands on top of it.
                // fillBackground uses bgColor's own alpha, not the composite alpha.
                fillBackground(x1, y1, x2, y2, bgColor);
            }

            int dst_imageID = offscreenImage.imageID;
            int src_imageID = BDJBackdoor.getImageID(img);

            int clip_x1 = finalClip.x;
            int clip_y1 = finalClip.y;
            int clip_x2 = finalClip.x + finalClip.width;
            int clip_y2 = finalClip.y + finalClip.height;

            int rule = composite.getRule();
            float alpha = composite.getAlpha();
            // Image commands carry white with only the composite alpha, rounded to nearest. Alpha
            // 1.0 gives 255, and 0.5 gives 128, since 127.5 + 0.5 is 128.
            Color bdjColor = new Color(0xFF, 0xFF, 0xFF, (int)(alpha * 255 + 0.5));
            int rgb = bdjColor.getRGB();
            // Whole images need 13 slots, and 17 when the four source corners are added. offset
            // walks the array so both layouts share the same writes.
            int cmd[] = new int[isSubRegion ? 17 : 13];
            // draw image command, with or without a source region
            cmd[offset++] = isSubRegion ? 25 : 24;
            cmd[offset++] = dst_imageID;
            cmd[offset++] = clip_x1;
            cmd[offset++] = clip_y1;
            cmd[offset++] = clip_x2;
            cmd[offset++] = clip_y2;
            cmd[offset++] = rgb;
            cmd[offset++] = rule;
            cmd[offset++] = src_imageID;
            cmd[offset++] = x1;
            cmd[offset++] = y1;
            cmd[offset++] = x2;
            cmd[offset++] = y2;
            if (isSubRegion) {
                cmd[offset++] = sx1;
                cmd[offset++] = sy1;
                cmd[offset++] = sx2;
                cmd[offset++] = sy2;
            }
            m_pushCommandHandler.pushCommand(cmd);
            return true;
        }
        return false;
    }

    /**
     * 
     * @param imageID
     *            imageID to draw
     * @param x1
     *            startX
     * @param y1
     *            startY
     * @param x2
     *            endX
     * @param y2
     *            EndY
     */
    private void drawLineImp(int imageID, int x1, int y1, int x2, int y2) {
        int x = Math.min(x1, x2);
        int y = Math.min(y1, y2);
        // One is added because a line covers both end pixels. Example: (5,5)-(5,20) gives a box 1
        // wide and 16 high, where plain subtraction would give width 0 and fail isOverlap.
        int width = Math.abs(x1 - x2) + 1;
        int height = Math.abs(y1 - y2) + 1;
        Rectangle finalClip = getFinalClip();
        Rectangle bound = new Rectangle(x, y, width, height);
        if (!isOverlap(finalClip, bound)) {
            return;
        }

        int clip_x1 = finalClip.x;
        int clip_y1 = finalClip.y;
        int clip_x2 = finalClip.x + finalClip.width;
        int clip_y2 = finalClip.y + finalClip.height;

        int rgb = getComposedRGB();
        int rule = composite.getRule();
        // Twelve slots: the eight-int header, then the two end points.
        int cmd[] = new int[12];
        // draw line command
        cmd[0] = 26;
        cmd[1] = imageID;
        cmd[2] = clip_x1;
        cmd[3] = clip_y1;
        cmd[4] = clip_x2;
        cmd[5] = clip_y2;
        cmd[6] = rgb;
        cmd[7] = rule;
        cmd[8] = x1;
        cmd[9] = y1;
        cmd[10] = x2;
        cmd[11] = y2;
        m_pushCommandHandler.pushCommand(cmd);
    }

    private void drawOvalImp(int imageID, int x1, int y1, int x2, int y2, boolean fill) {
        int x = Math.min(x1, x2);
        int y = Math.min(y1, y2);
        int width = Math.abs(x1 - x2);
        int height = Math.abs(y1 - y2);

        Rectangle finalClip = getFinalClip();
        Rectangle bound = new Rectangle(x, y, width, height);
        if (!isOverlap(finalClip, bound)) {
            return;
        }
        int clip_x1 = finalClip.x;
        int clip_y1 = finalClip.y;
        int clip_x2 = finalClip.x + finalClip.width;
        int clip_y2 = finalClip.y + finalClip.height;

        int rgb = getComposedRGB();
        int rule = composite.getRule();
        // Uses the same twelve-slot layout as lines and rectangles, and the opcode alone tells an
        // outline from a fill.
        int cmd[] = new int[12];
        if (fill) {
            // fill oval command
            cmd[0] = 34;
        }
        else {
            // draw oval command
            cmd[0] = 27;
        }
        cmd[1] = imageID;
        cmd[2] = clip_x1;
        cmd[3] = clip_y1;
        cmd[4] = clip_x2;
        cmd[5] = clip_y2;
        cmd[6] = rgb;
        cmd[7] = rule;
        cmd[8] = x1;
        cmd[9] = y1;
        cmd[10] = x2;
        cmd[11] = y2;
        m_pushCommandHandler.pushCommand(cmd);
    }

    private void drawPolygonImp(int imageID, int[] xPoints, int[] yPoints, int nPoints,
            boolean fill) {
        // The extremes start at the opposite integer limits so the first point sets all four.
        int minx = Integer.MAX_VALUE;
        int miny = Integer.MAX_VALUE;
        int maxx = Integer.MIN_VALUE;
        int maxy = Integer.MIN_VALUE;
        for (int i = 0; i < nPoints; i++) {
            minx = Math.min(minx, xPoints[i]);
            miny = Math.min(miny, yPoints[i]);
            maxx = Math.max(maxx, xPoints[i]);
            maxy = Math.max(maxy, yPoints[i]);
        }
        // One is added so that points lying on a single row or column still give a non-empty box.
        int width = Math.abs(maxx - minx) + 1;
        int height = Math.abs(maxy - miny) + 1;
        Rectangle finalClip = getFinalClip();
        Rectangle bound = new Rectangle(minx, miny, width, height);
        if (!isOverlap(finalClip, bound)) {
            return;
        }

        int clip_x1 = finalClip.x;
        int clip_y1 = finalClip.y;
        int clip_x2 = finalClip.x + finalClip.width;
        int clip_y2 = finalClip.y + finalClip.height;
        int rgb = getComposedRGB();
        int rule = composite.getRule();
        // The header has nine ints, the ninth being the point count, followed by x and y
        // interleaved. Three points need 9 + 6 = 15 slots.
        int cmd[] = new int[9 + 2 * nPoints];
        if (fill) {
            // fill polygon command
            cmd[0] = 35;
        }
        else {
            // draw polygon command
            cmd[0] = 28;
        }
        cmd[1] = imageID;
        cmd[2] = clip_x1;
        cmd[3] = clip_y1;
        cmd[4] = clip_x2;
        cmd[5] = clip_y2;
        cmd[6] = rgb;
        cmd[7] = rule;
        cmd[8] = nPoints;
        for (int i = 0; i < nPoints; i++) {
            cmd[9 + 2 * i] = xPoints[i];
            cmd[9 + 2 * i + 1] = yPoints[i];
        }
        m_pushCommandHandler.pushCommand(cmd);
    }

    private void drawPolylineImp(int imageID, int[] xPoints, int[] yPoints, int nPoints) {
        // The bounding box and layout match drawPolygonImp. Only the opcode differs, and there is
        // no fill variant.
        int minx = Integer.MAX_VALUE;
        int miny = Integer.MAX_VALUE;
        int maxx = Integer.MIN_VALUE;
        int maxy = Integer.MIN_VALUE;
        for (int i = 0; i < nPoints; i++) {
            minx = Math.min(minx, xPoints[i]);
            miny = Math.min(miny, yPoints[i]);
            maxx = Math.max(maxx, xPoints[i]);
            maxy = Math.max(maxy, yPoints[i]);
        }
        int width = Math.abs(maxx - minx) + 1;
        int height = Math.abs(maxy - miny) + 1;
        Rectangle finalClip = getFinalClip();
        Rectangle bound = new Rectangle(minx, miny, width, height);
        if (!isOverlap(finalClip, bound)) {
            return;
        }

        int clip_x1 = finalClip.x;
        int clip_y1 = finalClip.y;
        int clip_x2 = finalClip.x + finalClip.width;
        int clip_y2 = finalClip.y + finalClip.height;
        int rgb = getComposedRGB();
        int rule = composite.getRule();
        int cmd[] = new int[9 + 2 * nPoints];
        // draw polyline command
        cmd[0] = 29;
        cmd[1] = imageID;
        cmd[2] = clip_x1;
        cmd[3] = clip_y1;
        cmd[4] = clip_x2;
        cmd[5] = clip_y2;
        cmd[6] = rgb;
        cmd[7] = rule;
        cmd[8] = nPoints;
        for (int i = 0; i < nPoints; i++) {
            cmd[9 + 2 * i] = xPoints[i];
            cmd[9 + 2 * i + 1] = yPoints[i];
        }
        m_pushCommandHandler.pushCommand(cmd);
    }

    /**
     * Uses the current composed colour and rule. fillBackground calls the other overload with its
     * own colour instead.
     */
    private void drawRectImp(int imageID, int x1, int y1, int x2, int y2, boolean fill) {
        drawRectImp(imageID, x1, y1, x2, y2, fill, getComposedRGB(), composite.getRule());
    }

    /**
     * The colour and rule parameters let a caller bypass the foreground, as fillBackground does.
     */
    private void drawRectImp(int imageID, int x1, int y1, int x2, int y2, boolean fill,
            int rgb, int rule) {
        int x = Math.min(x1, x2);
        int y = Math.min(y1, y2);
        int width = Math.abs(x1 - x2);
        int height = Math.abs(y1 - y2);

        Rectangle finalClip = getFinalClip();
        Rectangle bound = new Rectangle(x, y, width, height);
        if (!isOverlap(finalClip, bound)) {
            return;
        }

        int clip_x1 = finalClip.x;
        int clip_y1 = finalClip.y;
        int clip_x2 = finalClip.x + finalClip.width;
        int clip_y2 = finalClip.y + finalClip.height;

        int cmd[] = new int[12];
        if (fill) {
            // fill rect command
            cmd[0] = 36;
        }
        else {
            // draw rect command
            cmd[0] = 30;
        }
        cmd[1] = imageID;
        cmd[2] = clip_x1;
        cmd[3] = clip_y1;
        cmd[4] = clip_x2;
        cmd[5] = clip_y2;
        cmd[6] = rgb;
        cmd[7] = rule;
        cmd[8] = x1;
        cmd[9] = y1;
        cmd[10] = x2;
        cmd[11] = y2;
        m_pushCommandHandler.pushCommand(cmd);
    }

    private void drawRoundRectImp(int imageID, int x1, int y1, int x2, int y2,
            int arcWidth, int arcHeight, boolean fill) {
        int x = Math.min(x1, x2);
        int y = Math.min(y1, y2);
        int width = Math.abs(x1 - x2);
        int height = Math.abs(y1 - y2);

        Rectangle finalClip = getFinalClip();
        Rectangle bound = new Rectangle(x, y, width, height);
        if (!isOverlap(finalClip, bound)) {
            return;
        }

        int clip_x1 = finalClip.x;
        int clip_y1 = finalClip.y;
        int clip_x2 = finalClip.x + finalClip.width;
        int clip_y2 = finalClip.y + finalClip.height;

        int rgb = getComposedRGB();
        int rule = composite.getRule();
        // Fourteen slots: the eight-int header, the four corners, then the two arc sizes.
        int cmd[] = new int[14];
        if (fill) {
            // fill round rect command
            cmd[0] = 37;
        }
        else {
            // draw round rect command
            cmd[0] = 31;
        }
        cmd[1] = imageID;
        cmd[2] = clip_x1;
        cmd[3] = clip_y1;
        cmd[4] = clip_x2;
        cmd[5] = clip_y2;
        cmd[6] = rgb;
        cmd[7] = rule;
        cmd[8] = x1;
        cmd[9] = y1;
        cmd[10] = x2;
        cmd[11] = y2;
        cmd[12] = arcWidth;
        cmd[13] = arcHeight;
        m_pushCommandHandler.pushCommand(cmd);
    }

    private void drawStringImp(int imageID, int x, int y, String string) {
        // There is no text box size here, so only an empty clip stops the command. A string
        // outside a non-empty clip is still sent.
        Rectangle finalClip = getFinalClip();
        if (finalClip.isEmpty()) {
            return;
        }
        int clip_x1 = finalClip.x;
        int clip_y1 = finalClip.y;
        int clip_x2 = finalClip.x + finalClip.width;
        int clip_y2 = finalClip.y + finalClip.height;

        int rgb = getComposedRGB();
        int rule = composite.getRule();
        // These fallback values are used when no font is set. Both constructors normally set a
        // font through setFont.
        String fontFamily = "";
        int fontSize = 100;
        int fontStyle = Font.PLAIN;
        if (font != null) {
            fontFamily = BDJFontMetrics.getNativeFamily(font);
            fontSize = font.getSize();
            fontStyle = font.getStyle();
        }
        int len1 = fontFamily.length();
        int len2 = string.length();
        // Fourteen header slots, then one int per character of the family name and then one per
        // character of the string. Example: a 5-character family and a 2-character string need 21
        // slots.
        int cmd[] = new int[14 + len1 + len2];
        // draw string command
        cmd[0] = 32;
        cmd[1] = imageID;
        cmd[2] = clip_x1;
        cmd[3] = clip_y1;
        cmd[4] = clip_x2;
        cmd[5] = clip_y2;
        cmd[6] = rgb;
        cmd[7] = rule;
        cmd[8] = x;
        // The caller's y is the baseline, and subtracting the font's maximum ascent sends the top
        // of the line instead. Example: baseline 100 with ascent 14 sends 86.
        cmd[9] = y - getFontMetrics().getMaxAscent();
        cmd[10] = fontSize;
        cmd[11] = fontStyle;
        cmd[12] = len1;
        cmd[13] = len2;
        // Each char is widened to an int. The two length slots tell the receiver where the family
        // ends and the string begins.
        for (int i = 0; i < len1; i++) {
            cmd[14 + i] = fontFamily.charAt(i);
        }
        for (int i = 0; i < len2; i++) {
            cmd[14 + len1 + i] = string.charAt(i);
        }
        m_pushCommandHandler.pushCommand(cmd);
    }

    private void fillBackground(int x1, int y1, int x2, int y2, Color color) {
        int imageID = offscreenImage.imageID;

        // Normalises the corners so the background box is right even when the destination corners
        // are reversed.
        int x = x1 < x2 ? x1 : x2;
        int y = y1 < y2 ? y1 : y2;
        int maxX = x1 > x2 ? x1 : x2;
        int maxY = y1 > y2 ? y1 : y2;

        Rectangle rect = new Rectangle(x, y, maxX - x, maxY - y);
        rect = rect.intersection(getFinalClip());
        if (rect.isEmpty()) {
            return;
        }
        // Sends the box with bgColor's own RGB and alpha, together with the current composite
        // rule.
        drawRectImp(imageID, x, y, maxX, maxY, true, color.getRGB(), composite.getRule());
    }

    private int getComposedRGB() {
        return getComposedRGB(foreground, composite);
    }

    /**
     * Multiplies the colour alpha by the composite alpha and truncates, keeping the RGB channels.
     * Example: alpha 255 at composite 0.5 gives 127, since 127.5 is cast down.
     */
    private int getComposedRGB(Color color, AlphaComposite comp) {
        float alpha = comp.getAlpha();
        int a = (int)(color.getAlpha() * alpha);
        // An out-of-range value is only traced here. The Color constructor below is what rejects
        // it with IllegalArgumentException.
        if (a > 255 || a < 0) {
            BDJTrace.info("alpha out of range:" + a);
        }
        Color newColor = new Color(color.getRed(), color.getGreen(), color.getBlue(), a);
        return newColor.getRGB();
    }

    /**
     * Returns the effective drawing area in device coordinates: the constraint intersected with
     * the clip, whichever of them is set, or else the whole image. Each call returns a new
     * Rectangle that callers may change. Example: constraint (0,0,100,100) and clip
     * (50,50,100,100) give (50,50,50,50).
     */
    private Rectangle getFinalClip() {
        Rectangle rect = null;

        if (constrainedRect != null) {
            if (clip != null) {
                rect = constrainedRect.intersection(clip);
            }
            else {
                rect = new Rectangle(constrainedRect);
            }
        }
        else {
            if (clip != null) {
                rect = new Rectangle(clip);
            }
            else {
                // With neither clip nor constraint set, the area is the image itself, from (0,0)
                // to its width and height.
                rect = new Rectangle(0, 0, offscreenImage.width, offscreenImage.height);
            }
        }
        return rect;
    }

    private boolean isOverlap(Rectangle r1, Rectangle r2) {
        // Edges that only touch count as overlap because the tests use >=. Example: r1
        // (0,0,100,100) and r2 (100,0,10,10) return true.
        int width1 = r1.width;
        int height1 = r1.height;
        int width2 = r2.width;
        int height2 = r2.height;

        // if r2 has empty dimension then two rectangles don't overlap
        if (width2 <= 0 || height2 <= 0) {
            return false;
        }

        // if r1 has empty dimension then two rectangles don't overlap
        if (width1 <= 0 || height1 <= 0) {
            return false;
        }

        int x1 = r1.x;
        int y1 = r1.y;
        int x2 = r2.x;
        int y2 = r2.y;

        // Example of no overlap: for r1 (0,0,100,100) and r2 (200,0,10,10), right1 is 100, which
        // is below x2 of 200, so the result is false.
        int right2 = width2 + x2;
        int bottom2 = height2 + y2;
        int right1 = width1 + x1;
        int bottom1 = height1 + y1;

        // each far edge either overflowed or reaches the other rectangle's near edge
        return (right2 < x2 || right2 >= x1)
                && (bottom2 < y2 || bottom2 >= y1)
                && (right1 < x1 || right1 >= x2)
                && (bottom1 < y1 || bottom1 >= y2);
    }
}

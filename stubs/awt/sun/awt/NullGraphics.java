/*
 * Stand-in for sun.awt.NullGraphics of the player's own JVM (not in JDK 17): the graphics of a window that is
 * not shown (BDRootScene without back buffer, any other window). It draws nothing and only keeps its state.
 * It is a DVBGraphics because paint code casts its graphics to Graphics2D / DVBGraphics (HScene.paint).
 */
package sun.awt;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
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

/**
 * Keeps the state that paint code sets on a graphics object (color, paint, font, composite, clip,
 * transform and rendering hints) and hands it back, while every drawing call is empty and each
 * drawImage returns true without touching the image. create copies that state into a new instance,
 * with its own transform and hints. translate shifts the stored clip rectangle by the offset, so
 * constrain leaves a clip expressed in the new origin.
 */
public class NullGraphics extends DVBGraphics implements ConstrainableGraphics {

	private Color color = Color.black;
	private Color background = Color.black;
	private Paint paint = Color.black;
	private Font font;
	private Composite composite = AlphaComposite.SrcOver;
	private Stroke stroke;
	private Shape clip;
	private AffineTransform transform = new AffineTransform();
	private RenderingHints hints = new RenderingHints(null);

	public NullGraphics(Component c) {
	}

	private NullGraphics(NullGraphics g) {
		color = g.color;
		background = g.background;
		paint = g.paint;
		font = g.font;
		composite = g.composite;
		stroke = g.stroke;
		clip = g.clip;
		transform = new AffineTransform(g.transform);
		hints = (RenderingHints) g.hints.clone();
	}

	public Graphics create() {
		return new NullGraphics(this);
	}

	public void dispose() {
	}

	public void constrain(int x, int y, int w, int h) {
		translate(x, y);
		clipRect(0, 0, w, h);
	}

	// state

	public Color getColor() {
		return color;
	}

	public void setColor(Color c) {
		if (c != null) {
			color = c;
			paint = c;
		}
	}

	public Paint getPaint() {
		return paint;
	}

	public void setPaint(Paint p) {
		if (p instanceof Color) {
			setColor((Color) p);
		} else if (p != null) {
			paint = p;
		}
	}

	public Color getBackground() {
		return background;
	}

	public void setBackground(Color c) {
		background = c;
	}

	public Font getFont() {
		return font;
	}

	public void setFont(Font f) {
		if (f != null) {
			font = f;
		}
	}

	public FontMetrics getFontMetrics(Font f) {
		return Toolkit.getDefaultToolkit().getFontMetrics(f);
	}

	public Composite getComposite() {
		return composite;
	}

	public void setComposite(Composite comp) {
		composite = comp;
	}

	public DVBAlphaComposite getDVBComposite() {
		AlphaComposite ac = (AlphaComposite) composite;
		return DVBAlphaComposite.getInstance(ac.getRule(), ac.getAlpha());
	}

	public void setDVBComposite(DVBAlphaComposite comp) {
		composite = AlphaComposite.getInstance(comp.getRule(), comp.getAlpha());
	}

	public int[] getAvailableCompositeRules() {
		return new int[] { AlphaComposite.CLEAR, AlphaComposite.SRC, AlphaComposite.SRC_OVER };
	}

	public void setPaintMode() {
		composite = AlphaComposite.SrcOver;
	}

	/**
	 * Empty in this stub, so the composite is left as it was, whereas Graphics switches to XOR
	 * mode.
	 */
	public void setXORMode(Color c) {
	}

	public Stroke getStroke() {
		return stroke;
	}

	public void setStroke(Stroke s) {
		stroke = s;
	}

	public Shape getClip() {
		return clip;
	}

	public Rectangle getClipBounds() {
		return (clip == null) ? null : clip.getBounds();
	}

	public void setClip(Shape s) {
		clip = s;
	}

	public void setClip(int x, int y, int w, int h) {
		clip = new Rectangle(x, y, w, h);
	}

	public void clipRect(int x, int y, int w, int h) {
		Rectangle r = new Rectangle(x, y, w, h);
		clip = (clip == null) ? r : clip.getBounds().intersection(r);
	}

	public void clip(Shape s) {
		Rectangle r = s.getBounds();
		clipRect(r.x, r.y, r.width, r.height);
	}

	public void translate(int x, int y) {
		translate((double) x, (double) y);
	}

	public void translate(double tx, double ty) {
		transform.translate(tx, ty);
		if (clip != null) {
			Rectangle r = clip.getBounds();
			clip = new Rectangle((int) (r.x - tx), (int) (r.y - ty), r.width, r.height);
		}
	}

	public void rotate(double theta) {
		transform.rotate(theta);
	}

	public void rotate(double theta, double x, double y) {
		transform.rotate(theta, x, y);
	}

	public void scale(double sx, double sy) {
		transform.scale(sx, sy);
	}

	public void shear(double shx, double shy) {
		transform.shear(shx, shy);
	}

	public void transform(AffineTransform tx) {
		transform.concatenate(tx);
	}

	public void setTransform(AffineTransform tx) {
		transform = new AffineTransform(tx);
	}

	public AffineTransform getTransform() {
		return new AffineTransform(transform);
	}

	public Object getRenderingHint(RenderingHints.Key key) {
		return hints.get(key);
	}

	public void setRenderingHint(RenderingHints.Key key, Object value) {
		hints.put(key, value);
	}

	public void setRenderingHints(Map<?, ?> map) {
		hints = new RenderingHints(null);
		hints.putAll(map);
	}

	public void addRenderingHints(Map<?, ?> map) {
		hints.putAll(map);
	}

	public RenderingHints getRenderingHints() {
		return (RenderingHints) hints.clone();
	}

	/**
	 * Always returns an identity context with antialiasing and fractional metrics off, ignoring
	 * the current transform and hints, whereas Graphics2D builds it from them.
	 */
	public FontRenderContext getFontRenderContext() {
		return new FontRenderContext(null, false, false);
	}

	public GraphicsConfiguration getDeviceConfiguration() {
		return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
	}

	/**
	 * Tests only the shape's area against the rectangle and ignores onStroke, the transform and
	 * the clip, all of which Graphics2D takes into account.
	 */
	public boolean hit(Rectangle rect, Shape s, boolean onStroke) {
		return s.intersects(rect);
	}

	// drawing: nothing is drawn

	public void copyArea(int x, int y, int w, int h, int dx, int dy) {
	}

	public void clearRect(int x, int y, int w, int h) {
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
	}

	public void fillRect(int x, int y, int w, int h) {
	}

	public void drawRoundRect(int x, int y, int w, int h, int arcWidth, int arcHeight) {
	}

	public void fillRoundRect(int x, int y, int w, int h, int arcWidth, int arcHeight) {
	}

	public void drawOval(int x, int y, int w, int h) {
	}

	public void fillOval(int x, int y, int w, int h) {
	}

	public void drawArc(int x, int y, int w, int h, int startAngle, int arcAngle) {
	}

	public void fillArc(int x, int y, int w, int h, int startAngle, int arcAngle) {
	}

	public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
	}

	public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) {
	}

	public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
	}

	public void draw(Shape s) {
	}

	public void fill(Shape s) {
	}

	public void drawString(String str, int x, int y) {
	}

	public void drawString(String str, float x, float y) {
	}

	public void drawString(AttributedCharacterIterator iterator, int x, int y) {
	}

	public void drawString(AttributedCharacterIterator iterator, float x, float y) {
	}

	public void drawGlyphVector(GlyphVector g, float x, float y) {
	}

	public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
		return true;
	}

	public boolean drawImage(Image img, int x, int y, int w, int h, ImageObserver observer) {
		return true;
	}

	public boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer) {
		return true;
	}

	public boolean drawImage(Image img, int x, int y, int w, int h, Color bgcolor, ImageObserver observer) {
		return true;
	}

	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2,
			ImageObserver observer) {
		return true;
	}

	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2,
			Color bgcolor, ImageObserver observer) {
		return true;
	}

	public boolean drawImage(Image img, AffineTransform xform, ImageObserver obs) {
		return true;
	}

	public void drawImage(BufferedImage img, BufferedImageOp op, int x, int y) {
	}

	public void drawRenderedImage(RenderedImage img, AffineTransform xform) {
	}

	public void drawRenderableImage(RenderableImage img, AffineTransform xform) {
	}
}

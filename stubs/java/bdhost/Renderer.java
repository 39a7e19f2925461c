/*
 * Stand-in for the native Blu-ray player's graphics plane and image decoder (not available): it answers the natives
 * of DxHelper, the background natives of BDJMediaControlHelper and those of FAAManager. Images are decoded with
 * ImageIO and kept by id; every DxHelper command is recorded and painted with Java2D into its target image (in the
 * layouts that DxHelper writes them); commands 7 and 11 present the root scene's back buffer over the background plane
 * onto the screen image that writeSnapshot writes as PNG. A sync frame-accurate animation's frame is painted into its
 * image when the frame is finished; an image animation advances on the clock. The font natives of CUtil load a disc
 * font or a font from data with Font.createFont: text is measured and drawn with it under the name answered for it.
 * The presented screen and a snapshot show each running image animation's current image at its location.
 */
package bdhost;

import com.cl.bdj.util.FontFormat;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.imageio.ImageIO;

public class Renderer {
	private final HashMap m_images = new HashMap();
	private final HashMap m_faas = new HashMap();
	private final ArrayList m_record = new ArrayList();
	/** the installed fonts, by the name answered for them */
	private final HashMap m_fonts = new HashMap();
	private final File m_disc;
	private Graphics2D m_measure;
	private int m_nextId = 1;
	private int m_root = -1;
	private BufferedImage m_screen = newImage(1920, 1080);
	private BufferedImage m_background;
	private int m_backgroundColor = 0xFF000000;
	/** the frames fed to the video drip plane; whether that plane is shown */
	private int m_dripFrames = 0;
	private boolean m_dripShown = false;
	private float m_frameRate = 23.976f;

	/** a frame-accurate animation of FAAManager */
	private static class Faa {
		int m_buffers;
		int m_mode;
		int m_position;
		boolean m_animated;
		long m_completed;
		/** an image animation: its image ids, the repeat count of each image and its place on the screen */
		int[] m_indices;
		int[] m_repeats;
		int m_x;
		int m_y;
		/** an image animation runs on the clock: the clock time of its last frame, frames of the image so far, direction */
		boolean m_clocked;
		long m_since;
		int m_shown;
		int m_step = 1;
	}

	public Renderer(File disc) {
		m_disc = disc;
	}

	/** the commands of pAddCommand so far */
	public synchronized List getRecord() {
		return new ArrayList(m_record);
	}

	public synchronized void clearRecord() {
		m_record.clear();
	}

	/** writes the screen as it was last presented, with the running image animations as they are now */
	public synchronized void writeSnapshot(File png) throws IOException {
		BufferedImage screen = copy(m_screen, m_screen.getWidth(), m_screen.getHeight());
		Graphics2D g = screen.createGraphics();
		drawAnimations(g);
		g.dispose();
		ImageIO.write(screen, "png", png);
	}

	/** draws each running image animation's current image at its location */
	private void drawAnimations(Graphics2D g) {
		for (Object id : m_faas.keySet()) {
			Faa faa = advance(new Object[] { null, id });
			if (faa.m_animated && faa.m_indices != null) {
				g.drawImage(image(faa.m_indices[faa.m_position]), faa.m_x, faa.m_y, null);
			}
		}
	}

	private static int arg(Object[] a, int i) {
		return ((Number) a[i]).intValue();
	}

	private static BufferedImage newImage(int width, int height) {
		return new BufferedImage(Math.max(width, 1), Math.max(height, 1), BufferedImage.TYPE_INT_ARGB);
	}

	private static BufferedImage copy(BufferedImage src, int width, int height) {
		BufferedImage img = newImage(width, height);
		Graphics2D g = img.createGraphics();
		g.drawImage(src, 0, 0, null);
		g.dispose();
		return img;
	}

	private BufferedImage image(int id) {
		return (BufferedImage) m_images.get(Integer.valueOf(id));
	}

	private Integer add(Object object, HashMap map) {
		map.put(Integer.valueOf(m_nextId), object);
		return Integer.valueOf(m_nextId++);
	}

	/** a String is a file name, a byte[] the bytes of the image; -1 when it cannot be decoded */
	private Integer decode(Object source) {
		try {
			BufferedImage img = source instanceof String ? ImageIO.read(new File((String) source))
					: ImageIO.read(new ByteArrayInputStream((byte[]) source));
			return img == null ? Integer.valueOf(-1) : add(copy(img, img.getWidth(), img.getHeight()), m_images);
		} catch (IOException e) {
			return Integer.valueOf(-1);
		}
	}

	private Integer size(Object[] a, boolean width) {
		BufferedImage img = image(arg(a, 1));
		return Integer.valueOf(img == null ? -1 : width ? img.getWidth() : img.getHeight());
	}

	// DxHelper

	public synchronized Object pAddCommand(Object[] a) {
		int[] cmd = ((int[]) a[1]).clone();
		m_record.add(cmd);
		paint(cmd);
		return null;
	}

	public synchronized Object pCreateNativeImage(Object[] a) {
		return add(newImage(arg(a, 2), arg(a, 3)), m_images);
	}

	public synchronized Object pGetStaticImageFromFile(Object[] a) {
		return decode(a[1]);
	}

	public synchronized Object pGetStaticImageFromBuffer(Object[] a) {
		return decode(a[1]);
	}

	public synchronized Object pGetBackgroundImageFromFile(Object[] a) {
		return decode(a[1]);
	}

	public synchronized Object pGetBackgroundImageFromBuffer(Object[] a) {
		return decode(a[1]);
	}

	public synchronized Object pGetImageWidth(Object[] a) {
		return size(a, true);
	}

	public synchronized Object pGetImageHeight(Object[] a) {
		return size(a, false);
	}

	public synchronized Object pGetBackgroundImageWidth(Object[] a) {
		return size(a, true);
	}

	public synchronized Object pGetBackgroundImageHeight(Object[] a) {
		return size(a, false);
	}

	public synchronized Object pDisposeBackgroundImage(Object[] a) {
		m_images.remove(a[1]);
		return null;
	}

	/** (id, x, y, w, h, offset, scansize, int[] argb) */
	public synchronized Object pGetImageData(Object[] a) {
		BufferedImage img = image(arg(a, 1));
		if (img == null) {
			return Boolean.FALSE;
		}
		img.getRGB(arg(a, 2), arg(a, 3), arg(a, 4), arg(a, 5), (int[]) a[8], arg(a, 6), arg(a, 7));
		return Boolean.TRUE;
	}

	/** (id, x, y, w, h, offset, scansize, int[] argb) */
	public synchronized Object pSetImageData(Object[] a) {
		BufferedImage img = image(arg(a, 1));
		if (img == null) {
			return Boolean.FALSE;
		}
		img.setRGB(arg(a, 2), arg(a, 3), arg(a, 4), arg(a, 5), (int[]) a[8], arg(a, 6), arg(a, 7));
		return Boolean.TRUE;
	}

	public synchronized Object pSetColorModelBytePixels(Object[] a) {
		return setPixels(a);
	}

	public synchronized Object pSetColorModelIntPixels(Object[] a) {
		return setPixels(a);
	}

	public synchronized Object pSetIndexColorModelBytePixels(Object[] a) {
		return setPixels(a);
	}

	public synchronized Object pSetIndexColorModelIntPixels(Object[] a) {
		return setPixels(a);
	}

	/** (id, x, y, w, h, ColorModel, byte[] or int[] pixels, offset, scansize), clipped to the image */
	private Object setPixels(Object[] a) {
		BufferedImage img = image(arg(a, 1));
		ColorModel cm = (ColorModel) a[6];
		int x = arg(a, 2);
		int y = arg(a, 3);
		for (int j = 0; img != null && j < arg(a, 5) && y + j < img.getHeight(); j++) {
			for (int i = 0; i < arg(a, 4) && x + i < img.getWidth(); i++) {
				int p = arg(a, 8) + j * arg(a, 9) + i;
				int pixel = a[7] instanceof byte[] ? ((byte[]) a[7])[p] & 0xFF : ((int[]) a[7])[p];
				img.setRGB(x + i, y + j, cm.getRGB(pixel));
			}
		}
		return null;
	}

	/** the pixels went into the image as they came */
	public synchronized Object pImageCompleteLoadBuffer(Object[] a) {
		return null;
	}

	/** measured on the Graphics2D of an image, made at the first use (after the platform has started AWT) */
	private FontMetrics metrics(Object[] a, int i) {
		if (m_measure == null) {
			m_measure = newImage(1, 1).createGraphics();
		}
		return m_measure.getFontMetrics(font((String) a[i], arg(a, i + 1), arg(a, i + 2)));
	}

	/** an installed font by the name answered for it, else the JDK's font of that name */
	private Font font(String name, int style, int size) {
		Font font = (Font) m_fonts.get(name);
		return font == null ? new Font(name, style, size) : font.deriveFont(style, (float) size);
	}

	/** a File or the bytes of a font; null when it cannot be loaded */
	private static Font load(Object source) {
		try {
			return source instanceof File ? Font.createFont(Font.TRUETYPE_FONT, (File) source)
					: Font.createFont(Font.TRUETYPE_FONT, new ByteArrayInputStream((byte[]) source));
		} catch (FontFormatException | IOException e) {
			return null;
		}
	}

	/** installs the disc font BDMV/AUXDATA/NNNNN.otf: the font engine knows it by its file number then */
	public synchronized Object pInstallFont(Object[] a) {
		Font font = load(new File(m_disc, "BDMV/AUXDATA/" + a[1] + ".otf"));
		if (font == null) {
			return null;
		}
		m_fonts.put(a[1], font);
		return new Object[] { a[1] };
	}

	/** installs a font from its bytes under its family name; answers its names and the macStyle of its 'head' table */
	public synchronized Object pInstallFontFromData(Object[] a) {
		Font font = load(a[1]);
		if (font == null) {
			return null;
		}
		m_fonts.put(font.getFamily(), font);
		ByteBuffer sfnt = ByteBuffer.wrap((byte[]) a[1]);
		int macStyle = 0;
		for (int i = 0; i < sfnt.getShort(4); i++) {
			if (sfnt.getInt(12 + 16 * i) == 0x68656164) {
				macStyle = sfnt.getShort(sfnt.getInt(20 + 16 * i) + 44);
			}
		}
		String full = font.getFontName();
		String sub = full.startsWith(font.getFamily() + " ") ? full.substring(font.getFamily().length() + 1) : "Regular";
		return new FontFormat(font.getFamily(), sub, full, macStyle);
	}

	/** (family, style, size, ...) -> {ascent, descent, leading, maxAscent, maxDescent, maxAdvance}, read by BDJFontMetrics */
	public synchronized Object pGetFontMetrics(Object[] a) {
		FontMetrics fm = metrics(a, 1);
		return new int[] { fm.getAscent(), fm.getDescent(), fm.getLeading(), fm.getMaxAscent(), fm.getMaxDescent(),
				fm.getMaxAdvance() };
	}

	/** (text, family, style, size, ...) */
	public synchronized Object pGetStringWidth(Object[] a) {
		return Integer.valueOf(metrics(a, 2).stringWidth((String) a[1]));
	}

	// BDJMediaControlHelper: the background plane

	private Graphics2D background() {
		if (m_background == null) {
			m_background = newImage(m_screen.getWidth(), m_screen.getHeight());
			Graphics2D g = m_background.createGraphics();
			g.setBackground(new Color(m_backgroundColor));
			g.clearRect(0, 0, m_background.getWidth(), m_background.getHeight());
			return g;
		}
		return m_background.createGraphics();
	}

	public synchronized Object pSetBackgroundColor(Object[] a) {
		m_backgroundColor = new Color(arg(a, 1), arg(a, 2), arg(a, 3)).getRGB();
		m_background = null;
		background().dispose();
		present();
		return Integer.valueOf(0);
	}

	public synchronized Object pGetBackgroundColor(Object[] a) {
		return Integer.valueOf(m_backgroundColor & 0xFFFFFF);
	}

	/** (id, float[] {hasRect, x, y, w, h} normalised to the plane) */
	public synchronized Object pDrawBackgroundImage(Object[] a) {
		BufferedImage img = image(arg(a, 1));
		if (img == null) {
			return Boolean.FALSE;
		}
		float[] r = (float[]) a[2];
		int w = m_screen.getWidth();
		int h = m_screen.getHeight();
		Graphics2D g = background();
		g.drawImage(img, Math.round(r[1] * w), Math.round(r[2] * h), Math.round(r[3] * w), Math.round(r[4] * h), null);
		g.dispose();
		present();
		return Boolean.TRUE;
	}

	/** (on): the video drip plane shown or hidden */
	public synchronized Object pDispalyVideoDripPlane(Object[] a) {
		m_dripShown = ((Boolean) a[1]).booleanValue();
		return Integer.valueOf(0);
	}

	/** (one MPEG-2 frame): counted, not decoded */
	public synchronized Object pDripFeedData(Object[] a) {
		m_dripFrames++;
		return Integer.valueOf(0);
	}

	public synchronized int getDripFrames() {
		return m_dripFrames;
	}

	public synchronized boolean isDripPlaneShown() {
		return m_dripShown;
	}

	// the commands

	private void present() {
		// In this stub only the background plane, the root image and the image animations reach
		// the screen. The drip plane flag and the drip-fed frames are never drawn, whereas a
		// player shows the drip frames while that plane is shown.
		Graphics2D g = m_screen.createGraphics();
		g.setBackground(new Color(0, true));
		g.clearRect(0, 0, m_screen.getWidth(), m_screen.getHeight());
		if (m_background != null) {
			g.drawImage(m_background, 0, 0, m_screen.getWidth(), m_screen.getHeight(), null);
		}
		if (image(m_root) != null) {
			g.drawImage(image(m_root), 0, 0, null);
		}
		drawAnimations(g);
		g.dispose();
	}

	/** the number of ints of the command at c[i] */
	private static int length(int[] c, int i) {
		switch (c[i]) {
		case 4:
			return 4;
		case 5:
			return 2;
		case 9:
			return 7;
		case 22:
			return 10;
		case 24:
			return 13;
		case 25:
			return 17;
		case 28:
		case 29:
		case 35:
			return 9 + 2 * c[i + 8];
		case 32:
			return 14 + c[i + 12] + c[i + 13];
		case 23:
		case 31:
		case 33:
		case 37:
			return 14;
		case 26:
		case 27:
		case 30:
		case 34:
		case 36:
			return 12;
		default:
			return 1;
		}
	}

	private void paint(int[] c) {
		switch (c[0]) {
		case 4:
			if (image(c[1]) != null) {
				m_images.put(Integer.valueOf(c[1]), copy(image(c[1]), c[2], c[3]));
			}
			if (c[1] == m_root) {
				m_screen = newImage(c[2], c[3]);
			}
			return;
		case 5:
			m_images.remove(Integer.valueOf(c[1]));
			return;
		case 7:
		case 11:
			// a sync, and the end of a repaint of the root scene, present the frame
			present();
			return;
		case 9:
			m_root = c[2];
			m_screen = newImage(c[5], c[6]);
			return;
		}
		BufferedImage dst = c[0] >= 22 && c[0] <= 37 ? image(c[1]) : null;
		if (dst == null) {
			return;
		}
		Graphics2D g = dst.createGraphics();
		g.setClip(c[2], c[3], c[4] - c[2], c[5] - c[3]);
		if (c[0] == 22) {
			g.setBackground(new Color(0, true));
			g.clearRect(c[6], c[7], c[8] - c[6], c[9] - c[7]);
			g.dispose();
			return;
		}
		boolean blt = c[0] == 24 || c[0] == 25;
		g.setComposite(AlphaComposite.getInstance(c[7], blt ? (c[6] >>> 24) / 255f : 1f));
		g.setColor(new Color(c[6], true));
		int w = c[10] - c[8];
		int h = c[11] - c[9];
		int[] xs = new int[c[0] == 28 || c[0] == 29 || c[0] == 35 ? c[8] : 0];
		int[] ys = new int[xs.length];
		for (int i = 0; i < xs.length; i++) {
			xs[i] = c[9 + 2 * i];
			ys[i] = c[10 + 2 * i];
		}
		switch (c[0]) {
		case 23:
			g.drawArc(c[8], c[9], w, h, c[12], c[13]);
			break;
		case 33:
			g.fillArc(c[8], c[9], w, h, c[12], c[13]);
			break;
		case 24:
		case 25:
			BufferedImage src = image(c[8]);
			if (src == dst) {
				src = copy(src, src.getWidth(), src.getHeight());
			}
			if (src != null) {
				boolean sub = c[0] == 25;
				g.drawImage(src, c[9], c[10], c[11], c[12], sub ? c[13] : 0, sub ? c[14] : 0, sub ? c[15] : src.getWidth(),
						sub ? c[16] : src.getHeight(), null);
			}
			break;
		case 26:
			g.drawLine(c[8], c[9], c[10], c[11]);
			break;
		case 27:
			g.drawOval(c[8], c[9], w, h);
			break;
		case 34:
			g.fillOval(c[8], c[9], w, h);
			break;
		case 28:
			g.drawPolygon(xs, ys, xs.length);
			break;
		case 29:
			g.drawPolyline(xs, ys, xs.length);
			break;
		case 35:
			g.fillPolygon(xs, ys, xs.length);
			break;
		case 30:
			g.drawRect(c[8], c[9], w, h);
			break;
		case 36:
			g.fillRect(c[8], c[9], w, h);
			break;
		case 31:
			g.drawRoundRect(c[8], c[9], w, h, c[12], c[13]);
			break;
		case 37:
			g.fillRoundRect(c[8], c[9], w, h, c[12], c[13]);
			break;
		case 32:
			// {32, img, clip x4, argb, rule, x, yTop, size, style, lenFamily, lenText, family..., text...}
			g.setFont(font(new String(c, 14, c[12]), c[11], c[10]));
			g.drawString(new String(c, 14 + c[12], c[13]), c[8], c[9] + g.getFontMetrics().getMaxAscent());
			break;
		}
		g.dispose();
	}

	// FAAManager

	private Faa faa(Object[] a) {
		Faa faa = (Faa) m_faas.get(a[1]);
		return faa == null ? new Faa() : faa;
	}

	/** a running image animation completes a frame at each tick of the default frame rate, one image 1 + its repeat count frames */
	private Faa advance(Object[] a) {
		Faa faa = faa(a);
		long frame = (long) (1e9 / m_frameRate);
		while (faa.m_clocked && faa.m_animated && System.nanoTime() - faa.m_since >= frame) {
			faa.m_since += frame;
			faa.m_completed++;
			if (++faa.m_shown <= (faa.m_repeats == null ? 0 : faa.m_repeats[faa.m_position])) {
				continue;
			}
			faa.m_shown = 0;
			int next = faa.m_position + faa.m_step;
			if (next < 0 || next >= faa.m_buffers) {
				// at an end, PLAY_REPEATING starts again, PLAY_ALTERNATING turns back, PLAY_ONCE stays on its last image
				faa.m_step = faa.m_mode == 2 ? -faa.m_step : 1;
				next = faa.m_mode == 1 ? 0 : faa.m_mode == 2 ? faa.m_position + faa.m_step : faa.m_position;
			}
			faa.m_position = Math.max(0, Math.min(faa.m_buffers - 1, next));
		}
		return faa;
	}

	/** (bufferCount, w, h, playMode, lockedToVideo) */
	public synchronized Object pCreateImageFAAObject(Object[] a) {
		Faa faa = new Faa();
		faa.m_buffers = arg(a, 1);
		faa.m_mode = arg(a, 4);
		faa.m_clocked = true;
		return add(faa, m_faas);
	}

	/** (image id, bufferCount, w, h): the frame commands carry the image id themselves */
	public synchronized Object pCreateSyncFAAObject(Object[] a) {
		Faa faa = new Faa();
		faa.m_buffers = arg(a, 2);
		return add(faa, m_faas);
	}

	public synchronized Object pDestroyFAAObject(Object[] a) {
		return Boolean.valueOf(m_faas.remove(a[1]) != null);
	}

	public synchronized Object pGetBufferCount(Object[] a) {
		return Integer.valueOf(faa(a).m_buffers);
	}

	public synchronized Object pGetCompletedFrameCount(Object[] a) {
		return Long.valueOf(advance(a).m_completed);
	}

	public synchronized Object pGetDefaultFrameRate(Object[] a) {
		return Float.valueOf(m_frameRate);
	}

	public synchronized Object pSetDefaultFrameRate(Object[] a) {
		m_frameRate = ((Number) a[1]).floatValue();
		return Boolean.TRUE;
	}

	public synchronized Object pImageGetPlayMode(Object[] a) {
		return Integer.valueOf(faa(a).m_mode);
	}

	public synchronized Object pImageSetPlayMode(Object[] a) {
		faa(a).m_mode = arg(a, 2);
		return Boolean.TRUE;
	}

	public synchronized Object pImageGetPosition(Object[] a) {
		return Integer.valueOf(advance(a).m_position);
	}

	public synchronized Object pImageSetPosition(Object[] a) {
		Faa faa = advance(a);
		faa.m_position = arg(a, 2);
		faa.m_shown = 0;
		return Boolean.TRUE;
	}

	public synchronized Object pImageSetImageIndices(Object[] a) {
		faa(a).m_indices = ((int[]) a[2]).clone();
		return Boolean.TRUE;
	}

	public synchronized Object pSetRepeatCount(Object[] a) {
		faa(a).m_repeats = ((int[]) a[2]).clone();
		return Boolean.TRUE;
	}

	/** (id, x, y) */
	public synchronized Object pSetFAAPosition(Object[] a) {
		Faa faa = faa(a);
		faa.m_x = arg(a, 2);
		faa.m_y = arg(a, 3);
		return null;
	}

	public synchronized Object pIsAnimated(Object[] a) {
		return Boolean.valueOf(faa(a).m_animated);
	}

	public synchronized Object pStartFAA(Object[] a) {
		Faa faa = advance(a);
		faa.m_since = System.nanoTime();
		faa.m_animated = true;
		return Boolean.TRUE;
	}

	public synchronized Object pStopFAA(Object[] a) {
		advance(a).m_animated = false;
		return Boolean.TRUE;
	}

	public synchronized Object pSetStartStopTime(Object[] a) {
		// In this stub the start and stop times are ignored and the call always succeeds, so an
		// animation runs from pStartFAA until pStopFAA. A BD-J player shows a frame-accurate
		// animation only between its start and stop media times.
		return Boolean.TRUE;
	}

	public synchronized Object pSyncStartDrawing(Object[] a) {
		return Integer.valueOf(1);
	}

	/** (id, frame, int[] the frame's commands concatenated, their length) */
	public synchronized Object pSyncFinishDrawing(Object[] a) {
		int[] buffer = (int[]) a[3];
		for (int i = 0, n; i < arg(a, 4); i += n) {
			n = length(buffer, i);
			paint(Arrays.copyOfRange(buffer, i, i + n));
		}
		faa(a).m_completed++;
		return Boolean.TRUE;
	}
}

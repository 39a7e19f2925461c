package java.awt;

import com.cl.bdj.helper.DxHelper;

/**
 * Font metrics of the native font engine. DxHelper.getFontMetrics answers
 * {ascent, descent, leading, maxAscent, maxDescent, maxAdvance} in pixels.
 */
class BDJFontMetrics extends FontMetrics {

    private static final long serialVersionUID = 1L;

    private final String family;

    private int[] metrics;

    BDJFontMetrics(Font font) {
        super(font);
        family = getNativeFamily(font);
    }

    /**
     * The name the native engine knows the font by: disc fonts are mapped by their own name,
     * logical fonts (SansSerif, Dialog ...) in lower case.
     */
    static String getNativeFamily(Font font) {
        String name = font.getName();
        String lower = name.toLowerCase();
        if (DxHelper.getFontNameMap(name) == name && DxHelper.getFontNameMap(lower) != lower) {
            return DxHelper.getFontNameMap(lower);
        }
        return DxHelper.getFontNameMap(name);
    }

    private synchronized int[] getMetrics() {
        if (metrics == null) {
            metrics = DxHelper.getFontMetrics(family, font.getStyle(), font.getSize(), false, false, 0);
        }
        return metrics;
    }

    public int getAscent() {
        return getMetrics()[0];
    }

    public int getDescent() {
        return getMetrics()[1];
    }

    public int getLeading() {
        return getMetrics()[2];
    }

    public int getMaxAscent() {
        return getMetrics()[3];
    }

    public int getMaxDescent() {
        return getMetrics()[4];
    }

    public int getMaxAdvance() {
        return getMetrics()[5];
    }

    public int charWidth(char ch) {
        return stringWidth(String.valueOf(ch));
    }

    public int stringWidth(String str) {
        return DxHelper.getStringWidth(str, family, font.getStyle(), font.getSize(), false, false, 0);
    }
}

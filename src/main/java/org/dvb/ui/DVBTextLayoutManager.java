package org.dvb.ui;

import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.util.BDJAssert;
import com.cl.bdj.util.BDJTrace;
import com.cl.bdj.util.StringUtil;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.havi.ui.HTextLayoutManager;
import org.havi.ui.HVisible;

/**
 * Stores layout settings and renders marked-up text into an HVisible. Every setter that takes a
 * code rejects unknown values with IllegalArgumentException, so the stored codes are always one of
 * the constants above.
 */
public class DVBTextLayoutManager implements HTextLayoutManager {
    public final static int START_CORNER_UPPER_LEFT = 20;
    public final static int START_CORNER_UPPER_RIGHT = 21;
    public final static int START_CORNER_LOWER_LEFT = 22;
    public final static int START_CORNER_LOWER_RIGHT = 23;
    public final static int VERTICAL_END_ALIGN = 5;
    public final static int VERTICAL_START_ALIGN = 4;
    public final static int VERTICAL_CENTER = 6;
    public final static int HORIZONTAL_END_ALIGN = 2;
    public final static int HORIZONTAL_START_ALIGN = 1;
    public final static int HORIZONTAL_CENTER = 3;
    public final static int LINE_ORIENTATION_HORIZONTAL = 10;
    public final static int LINE_ORIENTATION_VERTICAL = 11;
    private int m_horizontalAlign;
    private int m_linespace;
    private int m_letterspace;
    private int m_lineOrientation;
    private Insets m_insets = new Insets(0, 0, 0, 0);
    private int m_horizontalTabSpace;
    private int m_startCorner;
    private boolean m_wrap;
    private int m_verticalAlign;

    private List m_textOverflowListener = new LinkedList();

    public DVBTextLayoutManager() {
        // Line spacing -1 is kept as a sentinel; render turns it into the font size plus 7.
        this(HORIZONTAL_START_ALIGN, VERTICAL_START_ALIGN,
                LINE_ORIENTATION_HORIZONTAL, START_CORNER_UPPER_LEFT, true, -1,
                0, 56);
    }

    public DVBTextLayoutManager(int horizontalAlign, int verticalAlign,
            int lineOrientation, int startCorner, boolean textWrapping,
            int linespaceing, int letterspacing, int tabspacing) {
        // Going through the setters makes this constructor reject the same values the setters
        // reject.
        setHorizontalAlign(horizontalAlign);
        setVerticalAlign(verticalAlign);
        setLineOrientation(lineOrientation);
        setStartCorner(startCorner);
        setTextWrapping(textWrapping);
        setLineSpace(linespaceing);
        setLetterSpace(letterspacing);
        setHorizontalTabSpacing(tabspacing);
    }

    /**
     * Registers a <code>TextOverflowListener</code>.
     * 
     * @param listener
     *            the listener that will be notified
     */
    public void addTextOverflowListener(TextOverflowListener listener) {
        if (RegistryHelper.isTraceListener())
            BDJTrace.info("Listener = " + listener);

        // Duplicates, judged by equals, are ignored, so each listener is notified once per
        // overflow, in registration order.
        if (!m_textOverflowListener.contains(listener)) {
            m_textOverflowListener.add(listener);
        }
    }

    /**
     * Returns the horizontal alignment value, which specifies how text strings
     * will be positioned horizontally within a container's bounds.
     */
    public int getHorizontalAlign() {
        return m_horizontalAlign;
    }

    /**
     * Returns the horizontal tab spacing value.
     */
    public int getHorizontalTabSpacing() {
        return m_horizontalTabSpace;
    }

    /**
     * Returns the insets of this <code>HTextLayoutManager</code>.
     */
    public Insets getInsets() {
        return m_insets;
    }

    /**
     * Returns the current letter spacing value.
     */
    public int getLetterSpace() {
        return m_letterspace;
    }

    /**
     * Returns the line orientation value, which specifies how lines of text are
     * laid out and then stacked within a container's bounds.
     */
    public int getLineOrientation() {
        return m_lineOrientation;
    }

    /**
     * Returns the current line spacing value; -1 stands for the
     * system-dependent default.
     */
    public int getLineSpace() {
        return m_linespace;
    }

    /**
     * Returns the start corner value. This specifies where the first character
     * in a string of text will appear within a Component.
     */
    public int getStartCorner() {
        return m_startCorner;
    }

    /**
     * Returns the state of the text wrapping flag.
     * 
     * @see #setTextWrapping
     */
    public boolean getTextWrapping() {
        return m_wrap;
    }

    /**
     * Returns the vertical alignment flag. Specifies how original lines of text
     * will be positioned vertically within a container's bounds when there are
     * more lines of text than can fit within the container or if there is extra
     * space in the container.
     */
    public int getVerticalAlign() {
        return m_verticalAlign;
    }

    /**
     * Removes a <code>TextOverflowListener</code>.
     * 
     * @param listener
     *            the listener that will no longer be notified
     */
    public void removeTextOverflowListener(TextOverflowListener listener) {
        if (RegistryHelper.isTraceListener())
            BDJTrace.info("Listener = " + listener);

        // Removing a listener that was never added leaves the list unchanged.
        m_textOverflowListener.remove(listener);
    }

    /**
     * Render the specified text into the specified Graphics object according to
     * the other parameters and the layout in effect.
     * 
     * <p>
     * A second set of insets is specified, that is cumulative with the
     * HTextLayoutManager's insets. This second set of insets might come from a
     * Background, for example.
     * 
     * If any of the marked up text cannot fit into the Component in either the
     * horizontal or the vertical, then the registered TextOverflowListeners
     * are notified.
     * 
     * @param text
     *            the text string to be rendered; nothing is done if it is null.
     * @param g
     *            the Graphics object into which the text is rendered.
     * @param visible
     *            the HVisible into which the text is rendered.
     * @param backgroundInsets
     *            the insets of the background, which are used with the insets
     *            of this HTextLayoutManager to determine the effective Inset.
     *            If backgroundInsets is null, then the effective insets are
     *            simply the insets of this HTextLayoutManager.
     */
    public void render(String text, Graphics g, HVisible visible,
            Insets backgroundInsets) {
        if (text == null)
            return;

        // determine total insets
        int left = m_insets.left;
        int right = m_insets.right;
        int top = m_insets.top;
        int bot = m_insets.bottom;
        if (backgroundInsets != null) {
            left += backgroundInsets.left;
            right += backgroundInsets.right;
            top += backgroundInsets.top;
            bot += backgroundInsets.bottom;
        }

        // the line orientation is not taken into account: lines are always
        // stacked vertically using m_linespace.
        int gap = m_linespace;
        if (gap == -1) { // default: auto recommended system-dependent
            // For example, a 24-point font gives a gap of 31 pixels between baselines.
            gap = visible.getFont().getSize() + 7;
        }

        g.setFont(visible.getFont());
        FontMetrics fm = g.getFontMetrics();
        // Descent is taken as an absolute value so the height stays positive either way. Example:
        // ascent 20, descent 6, leading 2 gives 28.
        int lineheight = fm.getAscent() + Math.abs(
                fm.getDescent()) + fm.getLeading();
        int maxdown = Math.abs(fm.getMaxDescent());
        int maxup = Math.abs(fm.getMaxAscent());
        int maxrightover = 0;
        // maxrightover is always 0 here. Example: width 200 with left and right insets of 10 each
        // leaves 180. Insets wider than the component make this negative.
        int availableWidth = visible.getWidth() - left - right - maxrightover;

        // Wrapping uses the same width that later triggers horizontal truncation, so a wrapped
        // line only overflows when a single word is too wide.
        MarkedUpLine[] chopped = splitMarkedUpString(text, availableWidth, fm);

        g.setFont(visible.getFont());
        g.setColor(visible.getForeground());

        boolean truncated_h = false;
        boolean truncated_v = false;
        int rows = 0;

        // The first row needs maxup + maxdown pixels and each further row needs one gap. Example:
        // height 100, maxup 20, maxdown 5, gap 31 gives (100 - 25) / 31 + 1 = 3 rows.
        int availableHeight = visible.getHeight() - (top + bot);
        // count the rows
        if (gap == 0) // stack them right on top of each other
            rows = (availableHeight >= maxdown + maxup) ? chopped.length : 0; 
            // to avoid the divide-by-zero exception for the next else
        else
            rows = (availableHeight - (maxdown + maxup)) / gap + 1; 
        // Integer division truncates toward zero, so the count only goes negative when the
        // shortfall is at least two gaps. It is clamped so verticalTruncation gets a valid array
        // length.
        if (rows < 0)
            rows = 0;

        // if there are more rows then vertically truncate
        if (chopped.length > rows) {
            // verticalTruncation keeps the first rows for start and center alignment and the last
            // rows for end alignment.
            truncated_v = true;
            chopped = verticalTruncation(chopped, rows);
        }

        // now that vert. truncation is done, apply the vert. alignment

        // line gap
        int boxheight = (chopped.length - 1) * gap + lineheight;

        for (int a = 0; a < chopped.length; a++) {
            int x_offset = 0;
            int y_offset = 0;
            MarkedUpLine firstLevel = chopped[a];
            int endcol = fm.stringWidth(firstLevel.getString());
            if (endcol > availableWidth) {
                truncated_h = true;
                // The kept characters follow the horizontal alignment: the head for start, the
                // tail for end, the middle for center.
                firstLevel = horizontalTruncation(fm, availableWidth, firstLevel);
                endcol = fm.stringWidth(firstLevel.getString());
            }

            // Empty lines draw nothing but still use up a row, because the vertical offset comes
            // from the index a.
            if (firstLevel.getString().length() != 0) { // if there's anything to
                                    // print

                if (m_horizontalAlign == HORIZONTAL_CENTER) {
                    // center the line within the available width
                    x_offset = left + maxrightover + (availableWidth - endcol) / 2;
                } else if (this.m_horizontalAlign == HORIZONTAL_START_ALIGN) {
                    x_offset = left + maxrightover;
                } else if (m_horizontalAlign == HORIZONTAL_END_ALIGN) {
                    // align the end of the line with the right inset
                    x_offset = visible.getWidth() - endcol - right;
                }

                if (this.m_verticalAlign == VERTICAL_CENTER) {
                    y_offset = top + (visible.getHeight() - top - bot - boxheight) /
                            2 + maxup + a * gap;
                } else if (this.m_verticalAlign == VERTICAL_START_ALIGN) {
                    // add y offset so that the line appears
                    // on its line
                    y_offset = top + a * gap + maxup;
                } else if (this.m_verticalAlign == VERTICAL_END_ALIGN) {
                    // remove y offset so that the line appears
                    // on its line
                    y_offset = visible.getHeight() - bot - (chopped.length - a - 1) *
                            gap - maxdown;
                }
                drawMarkedString(g, firstLevel, x_offset, y_offset);
            }
        }
        if (truncated_h || truncated_v) {
            // notify the listeners about the text overflow
            TextOverflowListener l;
            // Iterating over a copy lets a listener add or remove listeners during notification
            // without a ConcurrentModificationException.
            for (Iterator it = new LinkedList(m_textOverflowListener).iterator(); it.hasNext();) {
                l = (TextOverflowListener) it.next();
                // Listeners are notified once per render, with both overflow directions reported
                // together.
                l.notifyTextOverflow(text, visible, truncated_h, truncated_v);
            }
        }
    }

    /**
     * Sets the horizontal alignment value, which specifies how text strings
     * will be positioned horizontally within a Component.
     * 
     * @throws IllegalArgumentException
     *             If the value set is none of HORIZONTAL_END_ALIGN,
     *             HORIZONTAL_START_ALIGN or HORIZONTAL_CENTER.
     */
    public void setHorizontalAlign(int align) {
        if (align != HORIZONTAL_CENTER &&
                align != HORIZONTAL_END_ALIGN &&
                align != HORIZONTAL_START_ALIGN) {
            throw new IllegalArgumentException("unknown horizontal alignment");
        }

        m_horizontalAlign = align;
    }

    /**
     * Sets the horizontal tab spacing value.
     */
    public void setHorizontalTabSpacing(int tabSpacing) {
        m_horizontalTabSpace = tabSpacing;
    }

    /**
     * Sets the insets of this <code>HTextLayoutManager</code>.
     */
    public void setInsets(Insets insets) {
        // Rejecting null lets render read m_insets without a check.
        if (insets == null) {
            throw new IllegalArgumentException("insets is null");
        }

        // The reference itself is stored, so later changes to the caller's Insets change the
        // layout.
        m_insets = insets;
    }

    /**
     * Sets the letter spacing value.
     */
    public void setLetterSpace(int gap) {
        m_letterspace = gap;
    }

    /**
     * Sets the line orientation value, which specifies how lines of text are
     * laid out and then stacked within a Component's bounds.
     * 
     * @throws IllegalArgumentException
     *             If the value set is none of LINE_ORIENTATION_HORIZONTAL,
     *             LINE_ORIENTATION_VERTICAL.
     */
    public void setLineOrientation(int lineOrientation) {
        if (lineOrientation != LINE_ORIENTATION_VERTICAL &&
                lineOrientation != LINE_ORIENTATION_HORIZONTAL) {
            throw new IllegalArgumentException("unknown line orientation");
        }

        m_lineOrientation = lineOrientation;
    }

    /**
     * Sets the current line spacing value. The default line spacing is
     * system-dependent and is selected by -1.
     * 
     * @throws IllegalArgumentException
     *             If the value set is less than -1, or 1024 or greater.
     */
    public void setLineSpace(int gap) {
        // Accepted values are -1 and 0 through 1023.
        if (gap == -1) {
            m_linespace = -1;
        } else if (gap < 0 || gap >= 1024) {
            throw new IllegalArgumentException(
                    "invalid line space value: " + gap);
        } else {
            m_linespace = gap;
        }
    }

    /**
     * Sets the start corner value. This specifies where the first character in
     * a string of text will appear within a Component.
     * 
     * @throws IllegalArgumentException
     *             If the value set is none of the start corner values.
     */
    public void setStartCorner(int startCorner) {
        if (startCorner != START_CORNER_UPPER_LEFT &&
                startCorner != START_CORNER_UPPER_RIGHT &&
                startCorner != START_CORNER_LOWER_LEFT &&
                startCorner != START_CORNER_LOWER_RIGHT)
            throw new IllegalArgumentException("unknown start corner option");

        m_startCorner = startCorner;
    }

    /**
     * Sets the text wrapping flag. When <code>true</code>, lines that are too
     * wide are broken at whitespace. When <code>false</code>, lines are only
     * broken at explicit line breaks and too wide lines are truncated
     * according to the horizontal alignment.
     */
    public void setTextWrapping(boolean wrap) {
        m_wrap = wrap;
    }

    /**
     * Sets the vertical alignment value which specifies how original lines of
     * text will be positioned vertically within a container's bounds when there
     * are more lines of text than can fit within the container or if there is
     * extra space in the container.
     * 
     * @throws IllegalArgumentException
     *             If the value set is none of VERTICAL_END_ALIGN,
     *             VERTICAL_START_ALIGN or VERTICAL_CENTER.
     */
    public void setVerticalAlign(int align) {
        if (align != VERTICAL_CENTER &&
                align != VERTICAL_END_ALIGN &&
                align != VERTICAL_START_ALIGN) {
            throw new IllegalArgumentException("unknown vertical alignment");
        }

        m_verticalAlign = align;
    }

    /**
     * Picks reqCols characters from the line in the way the horizontal alignment keeps them.
     * reqCols must not exceed the line length.
     */
    private MarkedUpLine alignSubstring(MarkedUpLine markedUpLine, int reqCols) {
        if (m_horizontalAlign == HORIZONTAL_CENTER) {
            // Example for center: length 10 and reqCols 5 give head 5 and margin 2, so subline(3,
            // 8). reqCols % 2 adds the odd character on the right.
            int head = markedUpLine.getString().length() / 2;
            int margin = reqCols / 2;
            return markedUpLine.subline(head - margin, head + margin + reqCols %
                    2);
        } else if (m_horizontalAlign == HORIZONTAL_START_ALIGN) {
            return markedUpLine.subline(0, reqCols);
        } else if (m_horizontalAlign == HORIZONTAL_END_ALIGN) {
            return markedUpLine.subline(markedUpLine.getString().length() -
                    reqCols);
        } else
            BDJAssert.doAssert(false);
        // Reached only after the assertion, which the alignment setter makes impossible.
        return null;
    }

    /**
     * Tabs survive parsing only under start alignment, so only that branch expands them.
     */
    private void drawMarkedString(Graphics g, MarkedUpLine markedUpLine,
            int x_offset, int y_offset) {
        String string = markedUpLine.getString();
        if (m_horizontalAlign == HORIZONTAL_START_ALIGN) {
            // tabs are only kept for start alignment; advance to the next tab stop
            int pos = 0;
            String[] split = StringUtil.split(string, '\t');
            FontMetrics m = g.getFontMetrics();
            for (int l = 0; l < split.length; l++) {
                g.drawString(split[l], x_offset + pos, y_offset);
                // Each segment advances by its width plus one space, then rounds up to the next
                // tab stop. Example: stop 56, width 40, space 5 gives 45, then 56. Zero spacing
                // skips the rounding to avoid division by zero.
                pos += m.stringWidth(split[l]) + m.charWidth(' ');
                if (m_horizontalTabSpace != 0)
                    pos = pos / m_horizontalTabSpace * m_horizontalTabSpace +
                            m_horizontalTabSpace;
            }
        } else {
            g.drawString(markedUpLine.getString(), x_offset, y_offset);
        }
    }

    /**
     * Binary search over the character count. min always fits, starting from the empty string, and
     * max is the full line, which the caller found too wide. This assumes the width grows with the
     * count.
     */
    private MarkedUpLine horizontalTruncation(FontMetrics fm, int availableWidth,
            MarkedUpLine longLine) {
        /*
         * Do binary search for maximum length that fits. HorizAlignment with
         * truncations (that is the extra spaces on the line) considered.
         */
        int min = 0;
        int max = longLine.getString().length();
        while (min + 1 < max) {
            int mid = (min + max) / 2;
            MarkedUpLine decided = alignSubstring(longLine, mid);
            if (fm.stringWidth(decided.getString()) > availableWidth)
                max = mid;
            else
                min = mid;
        }
        longLine = alignSubstring(longLine, min);
        return longLine;
    }

    /**
     * Splits the text at line breaks, then, if wrapping is on, breaks overlong lines at word ends.
     */
    private MarkedUpLine[] splitMarkedUpString(String text, int reqWidth,
            FontMetrics fm) {
        MarkedUpLine[] overflow = MarkedUpLine.parseMarkedUpText(this, text);

        if (!m_wrap)
            return overflow;

        else {
            /*
             * Word-wrap at whitespace
             */
            LinkedList newOverflow = new LinkedList();
            for (int a = 0; a < overflow.length; a++) {
                // Lines that already fit are kept whole, markup included.
                if (fm.stringWidth(overflow[a].getString()) <= reqWidth) {
                    newOverflow.add(overflow[a]);
                } else {
                    // lastBreakable is where the current output line starts. lastBreak is the last
                    // word end at which that line still fit, or -1 if there is none yet.
                    int lastBreakable = 0;
                    int lastBreak = -1;
                    MarkedUpLine visited = overflow[a];
                    String visitedString = visited.getString();

                    // The scan starts at 1 because a word end needs the preceding character.
                    for (int b = 1; b < visitedString.length(); b++) {
                        // a word ends where whitespace follows a non-whitespace
                        // character
                        boolean whitespaceBeforeThis = Character.isWhitespace(
                                visitedString.charAt(b)) && !Character.
                                isWhitespace(visitedString.charAt(b - 1));
                        if (whitespaceBeforeThis) {
                            // try to use the size
                            int size = fm.stringWidth(visitedString.substring(
                                    lastBreakable, b));
                            if (size <= reqWidth)
                                lastBreak = b;
                            if (size > reqWidth) {
                                // Word is too long, just do it
                                if (lastBreak == -1) {
                                    // A single word wider than reqWidth becomes its own line;
                                    // render then truncates it horizontally.
                                    newOverflow.add(visited.subline(lastBreakable,
                                            b));
                                    lastBreakable = b;
                                    lastBreak = -1;
                                } else {
                                    // whitespaces are stripped
                                    newOverflow.add(visited.subline(lastBreakable,
                                            lastBreak));
                                    lastBreakable = lastBreak;
                                    lastBreak = -1;
                                    // Scanning resumes from the break, so the words after it are
                                    // measured again as part of the next line.
                                    b = lastBreakable;
                                }
                                // Leading whitespace is skipped so the next line does not start
                                // with blanks.
                                while (b < visitedString.length() &&
                                        Character.isWhitespace(visitedString.charAt(
                                        b)))
                                    b++;
                                lastBreakable = b;
                            }
                        }
                    }
                    // whitespace at the end will be eaten off
                    if (lastBreakable < visitedString.length()) {
                        // The tail after the last break. If it is still too wide with no break, it
                        // is emitted whole and truncated at render time.
                        int endSize = fm.stringWidth(visitedString.substring(
                                lastBreakable));
                        if (endSize <= reqWidth)
                            newOverflow.add(visited.subline(lastBreakable));
                        if (endSize > reqWidth) {
                            if (lastBreak == -1) {
                                // no break point left, the line gets truncated
                                newOverflow.add(visited.subline(lastBreakable));
                            } else {
                                // remove whitespaces
                                newOverflow.add(visited.subline(lastBreakable,
                                        lastBreak));

                                // skip whitespace
                                for (int start = lastBreak + 1; start < visitedString.length(); start++) {
                                    // Finds the first non-whitespace character after the last
                                    // break, where the final line begins.
                                    if (!Character.isWhitespace(visitedString.charAt(
                                            start))) {
                                        lastBreakable = start;
                                        break;
                                    }
                                }
                                newOverflow.add(visited.subline(lastBreakable));
                            }
                        }
                    }
                }
            }
            MarkedUpLine[] output = new MarkedUpLine[newOverflow.size()];
            for (int a = 0; a < output.length; a++) {
                output[a] = (MarkedUpLine) newOverflow.get(a);
            }
            return output;
        }
    }

    /**
     * rows must be between 0 and splitted.length. The caller only passes a smaller count after
     * clamping.
     */
    private MarkedUpLine[] verticalTruncation(MarkedUpLine[] splitted, int rows) {
        MarkedUpLine[] newRows = new MarkedUpLine[rows];
        if (m_verticalAlign == VERTICAL_START_ALIGN ||
                m_verticalAlign == VERTICAL_CENTER) {
            System.arraycopy(splitted, 0, newRows, 0, rows);
        } else {
            System.arraycopy(splitted, splitted.length - rows, newRows, 0, rows);
        }
        return newRows;
    }

    // a single line of text together with its markups
    private static class MarkedUpLine {
        private ArrayList m_markupList;
        byte[] m_markup;
        int[] m_markupidx;

        private String m_string;
        private StringBuffer tmpStr;
        private int m_pos = 0;
        /**
         * The line is built by appending until finishLine freezes it. Any getter finishes the
         * line, after which appending throws IllegalStateException.
         */
        boolean m_isFinished = false;
        // start markups still waiting for their end markup
        private LinkedList m_stack;

        /**
         * CR, LF and CRLF each end a line. ESC plus an id in '@'..'^' opens a markup and is
         * followed by a length character and that many parameter characters. ESC plus an id in
         * '`'..'~' closes one.
         */
        private static MarkedUpLine[] parseMarkedUpText(DVBTextLayoutManager ui, String in) {
            LinkedList allLines = new LinkedList();
            int ins = in.length();
            boolean newline = false;

            // manage based on stack semantics
            int m = -1;
            // Open markups are limited to 256 levels. A deeper nesting throws an index exception,
            // and the handler below keeps what was parsed so far.
            MarkUp a[] = new MarkUp[256];

            MarkedUpLine cur = new MarkedUpLine();

            int j = 0;
            try {
                while (j < ins) {
                    char ch = in.charAt(j++);

                    if (ch == '\r') {
                        if ((j < ins) && (in.charAt(j) == '\n'))
                            j += 1;
                        newline = true;
                    } else if (ch == '\n') {
                        newline = true;
                    } else if (ch == '\u001B') { // escape
                        // The character after ESC is always consumed as the markup id, even when
                        // it is in neither range.
                        ch = in.charAt(j++);
                        // try matching top of stack with this token
                        if (MarkUp.isEndMarkup(ch)) {
                            if ((m!= -1) && 
                                    a[m].m_id + 32 == (ch)) {
                                m -= 1;
                                cur.appendMarkup(ch, null);
                                a[m + 1] = null;
                            }
                        } else {
                            if (MarkUp.isStartMarkup(ch)) {
                                int msize = in.charAt(j++);
                                byte[] mdata =
                                                new byte[msize];
                                for (int off = 0; off < msize; off++) {
                                    // The cast keeps only the low 8 bits of each parameter
                                    // character.
                                    mdata[off] = (byte)in.charAt( j++);
                                }
                                m += 1;
                                a[m] = new MarkUp(0, ch, mdata);
                                cur.appendMarkup(ch, mdata);
                            }
                        }
                    } else if (0x1C <= ch && ch <= 0x1F) {
                        // these control characters are dropped
                    } else {
                        // Tabs become spaces unless the alignment is start, the only case where
                        // drawMarkedString expands them.
                        if (ch == '\t' && ui.getHorizontalAlign() != HORIZONTAL_START_ALIGN)
                            ch = ' ';
                        cur.appendChar(ch);
                    }

                    if (newline) {
                        newline = false;
                        allLines.add(cur);
                        // Markups still open are re-applied at position 0 of the new line so their
                        // effect continues across the break.
                        cur = new MarkedUpLine();

                        // carry over the state
                        for (int p = 0; p < m + 1; p++)
                            cur.appendMarkup(a[p].m_id, a[p].m_parameters);

                    }
                }
            } catch (IndexOutOfBoundsException e) {
                // Text cut off inside an escape sequence ends here; the lines parsed so far are
                // still returned.
                BDJTrace.error("malform makrup string: " + in);
                e.printStackTrace();
            }

            // need to handle trailing stuff here
            allLines.add(cur);

            // copy over to array
            MarkedUpLine[] out = new MarkedUpLine[allLines.size()];
            // The last line is always added, so empty input gives one empty line and a trailing
            // newline gives an empty last line.
            for (int p = 0; p < out.length; p++)
                out[p] = (MarkedUpLine) allLines.get(p);

            return out;
        }

        public MarkedUpLine() {
            m_markupList = new ArrayList();
            tmpStr = new StringBuffer();
            m_stack = new LinkedList();
        }

        public void appendChar(char ch) {
            if (m_isFinished) {
                throw new IllegalStateException();
            }
            tmpStr.append(ch);
            m_pos++;
        }

        /**
         * A non-null array, even an empty one, marks a start and is pushed; null marks an end and
         * pops the innermost start.
         */
        public void appendMarkup(char id, byte[] data) {
            if (m_isFinished) {
                throw new IllegalStateException();
            }
            MarkUp p = new MarkUp( m_pos, id, data);
            // pair end markups with their start to keep stack semantics.
            if (data != null) {
                m_stack.addLast(p);
            } else {
                // The popped start gets its end position, and the end markup takes the same start
                // so isContained can test it too.
                MarkUp k = (MarkUp) m_stack.removeLast();
                k.setEndpos( m_pos);
                // give the new one the start
                p.setStartpos(k.m_startpos);
            }
            m_markupList.add(p);
        }

        /**
         * Safe to call repeatedly; only the first call builds the arrays.
         */
        public void finishLine() {
            if (m_isFinished)
                return;
            m_isFinished = true;
            m_string = tmpStr.toString();
            if (m_markupList.size() == 0) {
                m_markupidx = null;
                m_markup = null;
                return;
            }

            // index into m_markup per character position, -1 where there is
            // no markup
            m_markupidx = new int[m_pos + 1];
            // The index array has m_pos + 1 slots because markup can sit after the last character.
            for (int p = 0; p <= m_pos; p++) {
                m_markupidx[p] = -1;
            }

            // stuff them into the markup array
            int idx = 0;
            // Layout per position: a count byte, then for each markup its id, parameter length and
            // parameters. Example: a start 'A' with 2 parameters at position 0 gives 1, 'A', 2,
            // p0, p1.
            m_markup = new byte[m_markupList.size() * 7];
            for (int m = 0; m < m_markupList.size(); m++) {
                MarkUp k = (MarkUp) m_markupList.get(m);
                if (m_markupidx[ k.getPos()] == -1) {
                    m_markupidx[ k.getPos()] = idx;
                    m_markup[idx++] =0;
                }
                m_markup[m_markupidx[ k.getPos()]]++;
                m_markup[idx++] = (byte)k.m_id;
                if (k.m_parameters == null) {
                    m_markup[idx++] = 0;
                } else {
                    m_markup[idx++] = (byte)k.m_parameters.length;
                    for (int p = 0; p < k.m_parameters.length; p++) {
                        m_markup[idx++] = k.m_parameters[p];
                    }
                }
            }

        }

        public byte[] getMarkup() {
            finishLine();
            return m_markup;
        }

        public int[] getMarkupIdx() {
            finishLine();
            return m_markupidx;
        }

        public String getString() {
            finishLine();
            return m_string;
        }
        /**
         * Works on the text appended so far, so it can be called before finishLine.
         */
        public MarkedUpLine subline(int pos1){
            return subline(pos1, tmpStr.length());
        }
        /**
         * Copies the characters in [pos1, pos2) and every markup overlapping that range, with
         * positions rebased to the new line.
         */
        public MarkedUpLine subline(int pos1, int pos2) {
            MarkedUpLine newLine = new MarkedUpLine();
            for (int p = 0; p < m_markupList.size(); p++) {
                MarkUp markup1 = (MarkUp) m_markupList.get(p);
                if (markup1.isContained(pos1, pos2)) {
                    MarkUp w = new MarkUp(markup1, pos1, pos2);
                    newLine.m_markupList.add(w);
                }
            }
            // Out-of-range positions throw StringIndexOutOfBoundsException.
            newLine.tmpStr = new StringBuffer(tmpStr.substring(pos1, pos2));
            newLine.m_pos = newLine.tmpStr.length();
            return newLine;
        }

        private static class MarkUp {
            private int m_startpos;
            private int m_endpos;

            char m_id;
            byte[] m_parameters;

            public static boolean isEndMarkup(char id) {
                return '`' <= id && id <= '~';
            }

            public static boolean isStartMarkup(char id) {
                return '@' <= id && id <= '^';
            }

            /**
             * pos is stored as the start for a start id and as the end otherwise. -1 marks the
             * unknown side.
             */
            public MarkUp(int pos, char id, byte[] data) {
                m_id = id;
                m_parameters = data;
                if (isStartMarkup(id)) {
                    m_startpos = pos;
                    m_endpos = -1;
                } else {
                    m_startpos = -1;
                    m_endpos = pos;
                }
            }

            // when pulling out a subline the positions are made relative to
            // the subline and clipped to its range
            public MarkUp(MarkUp in, int startat, int endat) {
                // Example: a markup spanning 3 to 8, copied for subline(5, 10), becomes 0 to 3.
                m_id = in.m_id;
                m_parameters = in.m_parameters;
                if (in.m_startpos == -1)
                    m_startpos = -1;
                else
                    m_startpos = Math.max(in.m_startpos - startat, 0);
                if (in.m_endpos == -1)
                    m_endpos = -1;
                else
                    m_endpos = Math.min(in.m_endpos - startat, endat - startat);
            }

            public int getPos() {
                if (isStartMarkup()) {
                    return m_startpos;
                } else {
                    return m_endpos;
                }
            }

            /**
             * Overlap test against the half-open range [pos1, pos2); an end of -1 means the markup
             * is still open.
             */
            public boolean isContained(int pos1, int pos2) {
                return (m_startpos <pos2 && (m_endpos== -1 || pos1 < m_endpos));
            }

            public boolean isEndMarkup() {
                return isEndMarkup(m_id);
            }

            public boolean isStartMarkup() {
                return isStartMarkup(m_id);
            }

            public void setEndpos(int pos) {
                m_endpos = pos;
            }

            public void setStartpos(int pos) {
                m_startpos = pos;
            }

        }
    }
}

/*
 * Sizes and draws multi-line text split on '\n'. Sizing takes the largest extent over every
 * state's text content, and drawing places each line by the HVisible's horizontal and vertical
 * alignment inside the insets.
 */
package org.havi.ui;

import com.cl.bdj.util.StringUtil;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;

/**
 * Default text LayoutManager that draws multi-line text according to the HVisible's alignment.
 */
public class HDefaultTextLayoutManager implements HTextLayoutManager
{
  public Dimension getMaximumSize(HVisible visible)
  {
    return getPreferredSize(visible);
  }


  public Dimension getMinimumSize(HVisible visible)
  {
    return getPreferredSize(visible);
  }


  /**
   * Height is line count times fm.getHeight() and width is the widest line, maximised over all
   * states; null or empty text is skipped, and insets are not added. Example: three lines at
   * height 20 give 60.
   */
  public Dimension getPreferredSize(HVisible visible)
  {
    Dimension d = new Dimension(0, 0);
    for (int textState = HVisible.FIRST_STATE; textState <= HVisible.LAST_STATE; textState++)
    {
      String text = visible.getTextContent(textState);
      if (text == null)
      {
        continue;
      }
      if (text.equals(""))
      {
        continue;
      }

      String[] lines = StringUtil.split(text, '\n');
      FontMetrics fm = visible.getFontMetrics(visible.getFont());

      int fontHeight = fm.getHeight();
      int totalHeight = lines.length * fontHeight;
      if (totalHeight > d.height)
      {
        d.height = totalHeight;
      }

      for (int i = 0; i < lines.length; i++)
      {
        int width = fm.stringWidth(lines[i]);
        if (width > d.width)
        {
          d.width = width;
        }
      }
    }
    return d;
  }


  public void render(String text, Graphics g, HVisible visible, Insets insets)
  {
    int x = 0;
    int y = 0;
    int top = 0;
    int left = 0;
    int right = 0;

    // Treat null insets as a zero Insets
    int bottom = 0;
    if (insets != null)
    {
      left = insets.left;
      right = insets.right;
      top = insets.top;
      bottom = insets.bottom;
    }

    // Missing insets are treated as zero before this check, but null text draws nothing.
    if (text == null)
    {
      return;
    }

    String[] lines = StringUtil.split(text, '\n');

    g.setFont(visible.getFont());
    FontMetrics fm = g.getFontMetrics();

    int ascent = fm.getAscent();
    ascent -= 0;
    
    int descent = Math.abs(fm.getDescent());
    int leading = fm.getLeading();
    int linestringWidth = fm.stringWidth(text);
    // Line pitch; with ascent 14, descent 4 and leading 2 it is 20, so two lines need a
    // stringHeight of 40.
    int fontHeight = ascent + descent + leading;
    int stringHeight = lines.length * fontHeight; // height required to fit the text

    for (int line = 0; line < lines.length; line++)
    {
      linestringWidth = fm.stringWidth(lines[line]); // for each line

      // Calculate x based on alignment and left and right Insets
      int align = visible.getHorizontalAlignment();
      if (align == HVisible.HALIGN_CENTER || align == HVisible.HALIGN_JUSTIFY)
      {
        // Centres within the space between the insets: width 200, insets 10 and 10, line width 80
        // give x = 10 + (200 - 20 - 80) / 2 = 60. Justify is drawn as centre.
        x = left + (visible.getWidth() - left - right - linestringWidth) / 2;
      }
      else if (align == HVisible.HALIGN_LEFT)
      {
        x = left;
      }
      else if (align == HVisible.HALIGN_RIGHT)
      {
        x = visible.getWidth() - linestringWidth - right;
      }

      // Calculate y based on alignment and top and bottom Insets
      align = visible.getVerticalAlignment();
      // An alignment not matched here leaves x or y at the previous line's value, or at 0 for the
      // first line.
      if (align == HVisible.VALIGN_CENTER || align == HVisible.VALIGN_JUSTIFY)
      {
        y = top + (visible.getHeight() - top - bottom - stringHeight) / 2 + ascent + descent + fontHeight * line;
      }
      else if (align == HVisible.VALIGN_TOP)
      {
        y = top + ascent + descent + fontHeight * line;
      }
      else if (align == HVisible.VALIGN_BOTTOM)
      {
        y = visible.getHeight() - bottom - stringHeight + ascent + descent + fontHeight * line;
      }

      g.drawString(lines[line], x, y);
    }
  }
}

/*
 * Computes caret targets and line start offsets for a multi-line entry, with '\n' as the only line
 * break. getSoftLineBreakPositions supplies the start offsets used by the caret-for-line lookup
 * and by the visible-lines variant. The next- and previous-line queries move the entry's caret,
 * read it and put it back. The caret methods cast comp to HMultilineEntry, so any other HVisible
 * there throws ClassCastException.
 */
package org.havi.ui;

import com.cl.bdj.util.StringUtil;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;

public class HMultilineEntryLook extends HSinglelineEntryLook
{

    public HMultilineEntryLook()
    {
    }

    public int getCaretCharPositionForLine(HVisible comp, int lineNo)
    {
        HMultilineEntry entry = (HMultilineEntry)comp;
        
        int ret;
        int shift;
        int charPos;
        int lineBreaks[]; 
        
        shift = 0;
        lineBreaks = getSoftLineBreakPositions(comp);
        // lineNo must index an entry of the line start array.
        if (lineNo < 0 || lineNo >= lineBreaks.length)
        {
            throw new IllegalArgumentException(new StringBuffer().append("illegle line").append(lineNo).toString());
        }
        charPos = entry.getCaretCharPosition();
        
        
        String buf;
        buf = entry.getTextContent(128);
        
        // Counts the caret's column on its current line.
        while(charPos > 0 && buf.charAt(charPos - 1) != '\n') 
        {
            charPos--; 
            shift++;
        }
        // The target is the same column on line lineNo, clamped to that line's end; for "abc\nd"
        // with caret 2 and lineNo 1, starts are [0, 4], ret is 6, no '\n' follows 4, so 5 is
        // returned.
        ret = lineBreaks[lineNo] + shift;
        int lineEnd = buf.indexOf('\n', lineBreaks[lineNo]);
        if (lineEnd < 0)
        {
            lineEnd = buf.length();
        }
        if (ret > lineEnd)
        {
            ret = lineEnd;
        }
        
        return ret;
    }

    public int getCaretPositionNextLine(HVisible comp)
    {
        HMultilineEntry entry = (HMultilineEntry)comp;
        // The starting position is captured before moving so it can be restored; the caret ends
        // unchanged but is set twice.
        int topPos = entry.getCaretCharPosition();
        entry.caretNextLine();
        int bottomPos = entry.getCaretCharPosition();
        entry.setCaretCharPosition(topPos);
        return bottomPos;
    }

    public int getCaretPositionPreviousLine(HVisible comp)
    {
        // Mirror of the next-line query, restoring the caret after caretPreviousLine has computed
        // the target.
        HMultilineEntry entry = (HMultilineEntry)comp;
        int bottomPos = entry.getCaretCharPosition();
        entry.caretPreviousLine();
        int topPos = entry.getCaretCharPosition();
        entry.setCaretCharPosition(bottomPos);
        return topPos;
    }

    public int[] getSoftLineBreakPositions(HVisible comp)
    {
        int shift;
        int i;
        int ret[];
        int retLength;
        String buffer;
        String lineArray[];
        if (comp == null)
        {
            // A null component or null text yields no lines rather than an exception.
            return new int[0];
        }
        
        buffer = comp.getTextContent(0x80);
        
        if (buffer == null)
        {
            return new int[0];
        }
        
        shift = 0;
        lineArray = StringUtil.split(buffer, '\n');
        retLength = lineArray.length;
        ret = new int[retLength];
        i = 0;
        while(i < retLength) 
        {
            // Each line starts one past the previous line's end, the +1 covering its '\n';
            // "ab\ncde\nf" yields [0, 3, 7].
            ret[i] = shift;
            shift += lineArray[i].length() + 1;
            i++;
        }
        
        return ret;
    }

    public int[] getVisibleSoftLineBreakPositions(HVisible comp)
    {
        int maxVisibleLines;
        int softBreaks1[];
        int bottomSpace;
        int softBreaks[];
        int actualVisibleLines;
        int topSpace;
        int decendent;
        FontMetrics fontMetrics;
        int mainWindowHeight;
        int mainBreaks[];
        Graphics graphics;
        Insets insets;
        mainBreaks = getSoftLineBreakPositions(comp);
        // The Graphics object serves only to obtain font metrics and is disposed immediately.
        graphics = comp.getGraphics();
        fontMetrics = graphics.getFontMetrics(comp.getFont());
        graphics.dispose();
        
        insets = getInsets(comp);
        topSpace = insets.top;
        bottomSpace = insets.bottom;
                
        mainWindowHeight = comp.getHeight() - topSpace - bottomSpace;
        decendent = fontMetrics.getHeight();
        // number of lines that fit, counting a partially visible last line
        maxVisibleLines = (mainWindowHeight + decendent - 1) / decendent;
        
        // Height 100 with insets 10 and 10 leaves 80; with a 30-pixel line height, (80+29)/30
        // gives 3 lines.
        actualVisibleLines = maxVisibleLines;
        // Only when fewer lines fit than exist is a truncated copy of the first starts returned;
        // otherwise the array from getSoftLineBreakPositions is returned unchanged.
        if (maxVisibleLines < mainBreaks.length)
        {
            int mainBreakLen = actualVisibleLines;
            softBreaks = new int[mainBreakLen];
            System.arraycopy(mainBreaks, 0, softBreaks, 0, mainBreakLen);
            softBreaks1 = softBreaks;
            
        } else
        {
            softBreaks1 = mainBreaks;
        }
        return softBreaks1;
    }
}

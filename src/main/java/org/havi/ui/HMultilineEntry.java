/*
 * Adds line-by-line caret movement to the single-line entry, treating each '\n' in the text
 * content as a line break. The caret keeps its column, clamped to the length of the target line.
 * Default looks live in the current xlet context's look store, and every constructor funnels into
 * the one that installs that look after the superclass is built.
 */
package org.havi.ui;

import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.util.BDJAssert;

import java.awt.Color;
import java.awt.Font;

public class HMultilineEntry extends HSinglelineEntry
{
    private static final long serialVersionUID = -8227435035413448606L;

    public static HSinglelineEntryLook getDefaultLook()
    {
        // Reads the store of whichever xlet context is current at call time, so the default can
        // differ between xlets.
        return MainXletContext.getCurrentContext().m_defaultLookStore.getHMultilineEntryDefaultLook();
    }

    public static void setDefaultLook(HMultilineEntryLook hmultilineentrylook)
    {
        MainXletContext.getCurrentContext().m_defaultLookStore.setHMultilineEntryDefaultLook(hmultilineentrylook);
    }

    public HMultilineEntry()
    {
        this(null, 0, 0, 0, 0, 16, null, null);
    }

    public HMultilineEntry(int rows)
    {
        this(null, 0, 0, 0, 0, rows, null, null);
    }

    public HMultilineEntry(int x, int y, int width, int height, int rows)
    {
        this(null, x, y, width, height, rows, null, null);
    }

    public HMultilineEntry(String initialText, int x, int y, int width, int height, int rows, Font font, Color color)
    {
        super(initialText, x, y, width, height, rows, font, color);
        try
        {
            // A rejected default look goes to BDJAssert rather than propagating, so the
            // constructor has no checked exception.
            setLook(getDefaultLook());
        }
        catch(HInvalidLookException e)
        {
            BDJAssert.doAssert(false, "default look can't be set");
        }
    }

    public HMultilineEntry(String initialText, int rows, Font font, Color color)
    {
        this(initialText, 0, 0, 0, 0, rows, font, color);
    }

    public void caretNextLine()
    {
        int charPos = getCaretCharPosition();
        
        int shift = 0;
        String buf = getTextContent(128);
        if(buf == null || buf.length() == 0)
            return;
        
        // Walks back to the start of the caret's line so that shift ends as its column; for
        // "ab\ncd" with caret 1 this gives charPos 0 and shift 1.
        while(charPos > 0 && buf.charAt(charPos - 1) != '\n')
        {
            charPos--;
            shift += 1;
        }
        
        // advance to just past the next line break (or to the end of the text)
        for(charPos += shift; charPos < buf.length(); )
        {
            charPos++;
            if(buf.charAt(charPos - 1) == '\n')
                break;
        }
        
        // Reaching the end without passing a '\n' means the caret is already on the last line, so
        // it stays put; a trailing '\n' still counts as a following empty line.
        if(charPos == buf.length() && buf.charAt(charPos - 1) != '\n')
            return;
        
        // Moves up to shift columns into the next line, stopping early at its '\n' or the text
        // end; the example passes index 3 and ends at 4, after 'c'.
        for(; charPos < buf.length() && shift > 0 && buf.charAt(charPos) != '\n'; --shift)
            charPos++;

        setCaretCharPosition(charPos);
    }

    public void caretPreviousLine()
    {
        int charPos = getCaretCharPosition();
        
        int shift = 0;
        String buf = getTextContent(128);
        if(buf == null || buf.length() == 0)
            return;
        
        // On the first line this reaches 0, and the later loops then walk forward along that same
        // line, leaving the caret where it began.
        while(charPos > 0 && buf.charAt(charPos - 1) != '\n')
        {
            charPos--;
            shift += 1;
        }
        
        // Steps back over the '\n' that ends the previous line, then scans to that line's start;
        // for "ab\ncd" with caret 4, shift is 1, charPos goes 3, 2, 0, and the final loop sets 1.
        if(charPos > 0)
            charPos--;
        for(; charPos > 0 && buf.charAt(charPos - 1) != '\n'; charPos--);
        
        for(; charPos < buf.length() && shift > 0 && buf.charAt(charPos) != '\n'; shift--)
            charPos++;
        setCaretCharPosition(charPos);
    }

    public void setLook(HLook look) throws HInvalidLookException
    {
        // Null and any HSinglelineEntryLook, including HMultilineEntryLook, pass through; other
        // looks are rejected before the superclass sees them.
        if(look != null && !(look instanceof HSinglelineEntryLook))
        {
            throw new HInvalidLookException("invalid look for HSinglelineEntry.setLook()");
        } else
        {
            super.setLook(look);
            return;
        }
    }
}

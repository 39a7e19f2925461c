package com.cl.bdj.util;

/** 
 * Class of font index entry.
 * 
 */
public class FontIndexEntry
{
    // file name
    public String filename = "00000.otf";
    // formate title
    public String fontformat = "OTF";
    // font name
    public String name = "";
    /**
     * The handler never parses size text, so these defaults stay in every entry.
     */
    public int sizeMax = 10000;
    public int sizeMin = 0;
    // style, N O B I
    //0/none = Plain
    //1/bold = Bold
    //2/italic = Italic
    public int fontstyle = 0;


    /**
     * Setter of Index name - fontstyle
     * 
     * @param str style name
     */
    public void setFontStyle(String str)
    {
        // Matching is exact and case-sensitive, and unknown or lowercase values become plain.
        // Values 1, 2 and 3 equal java.awt.Font BOLD, ITALIC and BOLD|ITALIC.
        if(str.equals("PLAIN"))
        {
            fontstyle = 0;
        }
        else if(str.equals("BOLD"))
        {
            fontstyle = 1;
        }
        else if(str.equals("ITALIC"))
        {
            fontstyle = 2;
        }
        else if(str.equals("BOLD_ITALIC"))
        {
            fontstyle = 3;
        }
        else
        {
            fontstyle = 0;
        }

    }

    /**
     * Getter of Index name - fontstyle
     * 
     * @return font style value
     */
    public int getFontStyle()
    {
        return this.fontstyle;
    }
}

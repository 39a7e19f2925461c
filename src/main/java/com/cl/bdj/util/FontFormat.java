/*
 * Describes one installed font by its family name, full name, combined name and style, and reports
 * whether a requested name and style refer to it.
 */
package com.cl.bdj.util;

public class FontFormat 
{
	private String m_FontFamilyName = "";		// ex: DejaVu Serif
	private String m_FullFontName = "";
	private String m_FontCombinationName = "";	// ex: DejaVu Serif Bold
	private int m_FontStyle = 0;
	private int m_macStyle = 0;

	public FontFormat( String family, String subfam, String full, int macStyle)
	{
		m_FontFamilyName = family;
		m_FullFontName = full;
		m_FontStyle = convertSubFamilyNameToStyle( subfam);
		m_macStyle = macStyle;
		
		// A subfamily containing "Regular" leaves the combined name as the bare family; "Bold"
		// instead gives "DejaVu Serif Bold".
		if(subfam.indexOf("Regular") != -1)
		{
			m_FontCombinationName = family;
		}
		else
		{
			m_FontCombinationName = family + " " + subfam;
		}
	}
	
	public boolean match( String fontName, int style)
	{
		// Any one of the three names may match, and the style may equal either the raw macStyle or
		// the style derived from the subfamily.
		if( (m_FontFamilyName.equals(fontName) ||
			 m_FullFontName.equals(fontName) ||
			 m_FontCombinationName.equals(fontName)) &&
			((m_macStyle == style) ||
			 (m_FontStyle == style)))
		{
			return true;
		}
		else
		{
			return false;
		}		
	}

	public String getFullFontName()
	{
		return m_FullFontName;
	}

	public String getFontFamilyName()
	{
		return m_FontFamilyName;
	}	
	
	/**
	 * Case is ignored: "Bold Oblique" yields ITALIC | BOLD, which is 3, and a subfamily with
	 * neither word gives 0, plain.
	 */
	private int convertSubFamilyNameToStyle( String subFamilyName)
	{
	 	int style = 0;

		if (subFamilyName.toLowerCase().indexOf("oblique") !=-1 ||
			subFamilyName.toLowerCase().indexOf("italic") !=-1)
		{
			style = style | java.awt.Font.ITALIC;
		}
		
		if (subFamilyName.toLowerCase().indexOf("bold") !=-1)
		{
			style = style | java.awt.Font.BOLD;			
		}
		
		return style;
	}
}

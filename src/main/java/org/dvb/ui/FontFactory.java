/*
 * FontFactory builds AWT fonts from one of two sources, chosen by the constructor: the disc font
 * index list, or a single font file URL registered with DiscFontManager. createFont first rejects
 * bad style and size, then checks the requested name and style against whichever source is set and
 * returns a Font for it.
 */
package org.dvb.ui;

import com.cl.bdj.util.BDJTrace;
import com.cl.bdj.util.DiscFontManager;
import com.cl.bdj.util.FontFormat;
import com.cl.bdj.util.FontIndexEntry;

import java.awt.Font;
import java.io.IOException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

/**
 * Creates fonts either from the disc font index or from a font file.
 */
public class FontFactory {
	private URL m_fontFile = null;
	/**
	 * Set only by the no-argument constructor; when non-null, createFont uses the index and never
	 * looks at the font file.
	 */
	private List m_fontindexData = null;
	private FontFormat m_urlFontFormat = null;
	
	public FontFactory() throws FontFormatException, IOException {
		m_fontindexData = DiscFontManager.getFontIndexData();
		if (m_fontindexData == null) {
			throw new IOException("There is no font data");
		}
	}
	
	public FontFactory(URL font) throws IOException, FontFormatException {
		m_fontFile = font;
		m_urlFontFormat = DiscFontManager.getInstance().addUrlFontMap(font);
	}
	
	public Font createFont(String name, int style, int size) throws
			FontNotAvailableException, FontFormatException, IOException {
		// Only the four exact style values pass; for example BOLD|ITALIC (3) is accepted.
		if (style != Font.PLAIN && style != Font.BOLD && style != Font.ITALIC &&
				style != (Font.BOLD | Font.ITALIC)) {
			throw new IllegalArgumentException();
		}
		if (size <= 0) {  
			throw new IllegalArgumentException();
		}
		if (null != m_fontindexData) {
			boolean isFindName = false;
			for (Iterator it = m_fontindexData.iterator(); it.hasNext(); ) {
			    FontIndexEntry entry = (FontIndexEntry) it.next();
			    if (entry.name.equals(name)) {
			        // An entry with the right name but another style is skipped, so the search
			        // goes on to later entries.
			        if (entry.getFontStyle() != style) {
			        	continue;
			        } else {
			            isFindName = true;
			            // Registers the entry's file under its name with DiscFontManager before
			            // the Font is built.
			            DiscFontManager.getInstance().addDiscFontMap(entry.name, entry.filename);
			            break;
			        }
			    }
			}
			if (!isFindName) {
			    BDJTrace.error("the font name is not found in the font index file");
			    BDJTrace.info("font name: " + name + ", style: " + style + ", size: " + size);
			    throw new FontNotAvailableException("Font Name " + name + " Is Not Found in the Font Index File!");
			}
			return (new Font(name, style, size));
		} else if (null != m_fontFile) { //create a font from a font file (i.e. m_fontFile != null)
			if (!m_urlFontFormat.match(name, style)) {
			    throw new FontNotAvailableException("Font Name " + name + " Is Not Found in the Font File");
			}
			// When the name matches the file's full font name, ignoring case, the family name is
			// used instead.
			if (m_urlFontFormat.getFullFontName().equalsIgnoreCase(name)) {
				return (new Font(m_urlFontFormat.getFontFamilyName(), style, size));
			} else {
			    return (new Font(name, style, size));
			}
		}
		// Reached only when neither the index nor the font file is set.
		throw new FontNotAvailableException("No Font Index File or Font File!");
	}
}

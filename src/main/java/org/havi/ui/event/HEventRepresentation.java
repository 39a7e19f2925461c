/*
 * Describes how a key is shown to the user, as text, a colour, a symbol image or a mix, with a
 * type value telling which are present; subclasses fill it through the protected setters.
 */
package org.havi.ui.event;

import java.awt.Color;
import java.awt.Image;

public class HEventRepresentation {

  // Constants
  public static final int ER_TYPE_NOT_SUPPORTED = 0;
  /**
   * Type values are single bits, so a representation with both text and colour has type 3 (1 + 2).
   */
  public static final int ER_TYPE_STRING = 1;
  public static final int ER_TYPE_COLOR = 2;
  public static final int ER_TYPE_SYMBOL = 4;

  // Variables
  private String m_string;
  private Color m_color;
  private Image m_symbol;
  private int m_type = ER_TYPE_NOT_SUPPORTED;

  // Constructor
  protected HEventRepresentation() {
    m_color = null;
    m_string = null;
    m_symbol = null;
  }

  public Color getColor() {
    return m_color;
  }

  public String getString() {
    return m_string;
  }

  public Image getSymbol() {
    return m_symbol;
  }

  public int getType() {
    return m_type;
  }

  /**
   * This base version answers false regardless of the stored type or fields.
   */
  public boolean isSupported() {
    return false;
  }

  protected void setColor(Color color) {
    m_color = color;
  }

  protected void setString(String string) {
    m_string = string;
  }

  protected void setSymbol(Image symbol) {
    m_symbol = symbol;
  }

  protected void setType(int type) {
    m_type = type;
  }
}

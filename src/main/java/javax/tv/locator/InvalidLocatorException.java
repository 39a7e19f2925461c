/*
 * Exception carrying the locator that was rejected, optionally with a message.
 */
package javax.tv.locator;

public class InvalidLocatorException extends Exception {
   static final long serialVersionUID = 7036757848950068675L;
   private Locator m_invalidLocator = null;
   
   public InvalidLocatorException(Locator s) {
      m_invalidLocator = s;
   }

   public InvalidLocatorException(Locator sLoc, String msg) {
      super(msg);
      m_invalidLocator = sLoc;
   }

   public Locator getInvalidLocator() {
      return m_invalidLocator;
   }
}

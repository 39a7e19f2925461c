/*
 * Exception with an optional message, signalling a badly formed locator.
 */
package javax.tv.locator;

public class MalformedLocatorException extends Exception {
   static final long serialVersionUID = 657502580025057560L;
   
   public MalformedLocatorException() {
   }

   public MalformedLocatorException(String s) {
      super(s);
   }
}

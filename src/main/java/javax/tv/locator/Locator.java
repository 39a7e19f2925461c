/*
 * Minimal locator contract: a string form and a multiple-transformations flag.
 */
package javax.tv.locator;

public interface Locator {
   String toExternalForm();

   boolean hasMultipleTransformations();
}

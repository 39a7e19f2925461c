/*
 * Service content handler that reports the locators of the content it presents.
 */
package javax.tv.service.selection;

import javax.tv.locator.Locator;

public interface ServiceContentHandler {
    Locator[] getServiceContentLocators();
}

/*
 * Service information element for a program event; it adds no methods.
 */
package javax.tv.service.guide;

import javax.tv.service.SIElement;

public interface ProgramEvent extends SIElement {
}

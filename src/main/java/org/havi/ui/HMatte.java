/*
 * An empty marker interface that declares no methods or constants.
 */
package org.havi.ui;

public interface HMatte {
}

/*
 * Empty marker interface; HStaticAnimation implements it as a non-interactive widget.
 */
package org.havi.ui;

public interface HNoInputPreferred {
}

/*
 * An abstract HGraphicsConfiguration subclass that adds no members of its own.
 */
package org.havi.ui;

public abstract class HEmulatedGraphicsConfiguration extends HGraphicsConfiguration {
}

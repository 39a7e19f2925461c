package org.dvb.ui;

/**
 * Implemented by components that can tell whether they are opaque.
 */
public interface TestOpacity
{
	public boolean isOpaque();
}

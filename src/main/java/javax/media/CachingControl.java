/*
 * Marker interface: a Control subtype that declares no methods of its own.
 */
package javax.media;

public interface CachingControl extends Control {
}

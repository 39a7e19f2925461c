/*
 * Stand-in for misc.bluray.jvmbi.Disposer of the product's JVM binding interface: disposes a resource
 * that the JVM registered for an application. JDK 17 has no such class.
 */
package misc.bluray.jvmbi;

public interface Disposer {

	void dispose(Object o);
}

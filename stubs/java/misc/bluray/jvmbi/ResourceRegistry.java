/*
 * Stand-in for misc.bluray.jvmbi.ResourceRegistry of the product's JVM binding interface: the registry
 * in which the JVM records per-application resources (listeners etc.) so that the middleware can
 * dispose of them. JDK 17 has no such class. install/lookup is the hook by which BD-J start-up
 * installs the middleware's registry.
 */
package misc.bluray.jvmbi;

public abstract class ResourceRegistry {

	private static ResourceRegistry s_registry = null;

	public static void install(ResourceRegistry registry) {
		s_registry = registry;
	}

	public static ResourceRegistry lookup() {
		return s_registry;
	}

	public abstract void register(Object o, Disposer d);

	public abstract void unregister(Object o, Disposer d);
}

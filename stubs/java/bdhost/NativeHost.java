/*
 * Stand-in for the native Blu-ray player (not available): the Java half of the JNI bridge stubs/native/bridge.c.
 * onLoad() hands every native method of the com.cl.bdj.helper classes to the bridge, without initialising the classes;
 * the bridge then sends each native call to dispatch(), which calls the public method of the same name, taking the
 * arguments as an Object[], of the first stand-in object that has one (DiscPlayer, Renderer, Playback), or answers
 * the type's default (0, false, null) for a native that none implements.
 */
package bdhost;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;

public final class NativeHost {
	private static final String[] HELPERS = { "AppsDatabaseHelper", "BDJMediaControlHelper", "BDJMessageHelper",
			"BDJPlaneControlHelper", "BDJTitleInfoHelper", "BDJVFSHelper", "CUtil", "DxHelper", "FAAManager",
			"RegisterAccessHelper" };

	private static final ArrayList m_methods = new ArrayList();
	private static final ArrayList m_targets = new ArrayList();
	private static Object[] m_standIns = new Object[0];

	private static native void register0(int id, Class target, String name, String sig);

	/** the objects that answer the natives; set before BDJCFacade.initNativeLib */
	public static void setStandIns(Object[] standIns) {
		m_standIns = standIns;
	}

	static void onLoad() throws ClassNotFoundException {
		for (int i = 0; i < HELPERS.length; i++) {
			Class cls = Class.forName("com.cl.bdj.helper." + HELPERS[i], false, NativeHost.class.getClassLoader());
			Method[] methods = cls.getDeclaredMethods();
			for (int j = 0; j < methods.length; j++) {
				if (!Modifier.isNative(methods[j].getModifiers())) {
					continue;
				}
				Method impl = null;
				Object target = null;
				for (int k = 0; k < m_standIns.length && impl == null; k++) {
					try {
						impl = m_standIns[k].getClass().getMethod(methods[j].getName(), new Class[] { Object[].class });
						target = m_standIns[k];
					} catch (NoSuchMethodException e) {
					}
				}
				m_methods.add(impl);
				m_targets.add(target);
				register0(m_methods.size() - 1, cls, methods[j].getName(), descriptor(methods[j]));
			}
		}
	}

	/** runs the stand-in as privileged code: a native is outside the Java permission checks of its caller */
	static Object dispatch(int id, Object self, final Object[] args) throws Throwable {
		final Method impl = (Method) m_methods.get(id);
		if (impl == null) {
			return null;
		}
		final Object target = m_targets.get(id);
		try {
			return AccessController.doPrivileged(new PrivilegedExceptionAction() {
				public Object run() throws Exception {
					return impl.invoke(target, new Object[] { args });
				}
			});
		} catch (PrivilegedActionException e) {
			throw e.getCause() instanceof InvocationTargetException ? e.getCause().getCause() : e.getCause();
		}
	}

	private static String descriptor(Method m) {
		StringBuffer sb = new StringBuffer("(");
		Class[] params = m.getParameterTypes();
		for (int i = 0; i < params.length; i++) {
			sb.append(descriptor(params[i]));
		}
		return sb.append(')').append(descriptor(m.getReturnType())).toString();
	}

	private static String descriptor(Class c) {
		if (c.isArray()) {
			return c.getName().replace('.', '/');
		}
		if (!c.isPrimitive()) {
			return "L" + c.getName().replace('.', '/') + ";";
		}
		String[] names = { "int", "long", "boolean", "byte", "char", "short", "float", "double", "void" };
		String codes = "IJZBCSFDV";
		for (int i = 0; i < names.length; i++) {
			if (names[i].equals(c.getName())) {
				return codes.substring(i, i + 1);
			}
		}
		throw new IllegalArgumentException(c.getName());
	}
}

/*
 * Lets xlets share Remote objects by name and call each other's methods across class loaders.
 * bind, unbind, rebind and removeBinding keep a map from "/org/app/name" keys to wrappers holding
 * the object and the context that exported it. lookup turns a wrapper into a dynamic proxy built
 * in the importer's class loader. Each proxy call goes through RemoteObjectInvocationHandler: it
 * converts the arguments with wrapOrCopy, runs the target method on a new thread in the exporter's
 * thread group, waits for it, and converts the result or the thrown exception back. wrapOrCopy
 * passes Remote objects as proxies, or unwraps them when they return to their exporter, and
 * deep-copies Serializable values through the receiving loader.
 */
package com.cl.bdj.appmanager;

import com.cl.bdj.helper.CUtil;
import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.security.BDJSecurityManager;
import com.cl.bdj.util.BDJAssert;
import com.cl.bdj.util.BDJTrace;
import com.cl.bdj.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.rmi.AlreadyBoundException;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.tv.xlet.XletContext;

/**
 * A single instance is obtained through getInstance. Every map access synchronizes on
 * m_RemoteObjectMap, while proxy calls run outside that lock.
 */
public final class IxcRegistryImpl {
    /**
     * Static, but set from RegistryHelper in the constructor, which getInstance runs once; until
     * then trace output stays off.
     */
    private static boolean DEBUG = false;
    private static IxcRegistryImpl m_Instance = null;
    private static final Object m_InstanceLock = new Object();
    // Lazily resolved class references
    static Class remoteClass;
    /**
     * Each of these class caches is filled on first use through classForName and reused after
     * that. The fill is not synchronized, so concurrent first uses may each resolve the class
     * before one of them is stored.
     */
    static Class remoteExceptionClass;
    static Class serializableClass;
    /**
     * Read once per instance. When it is set, the public registry methods echo their call to
     * CUtil.outputDebugString with a prefix, independent of DEBUG.
     */
    private final boolean LOGBD = RegistryHelper.isLogBDFeature();
    /**
     * Keys are full names: xletPath of the binding context followed by the short name, e.g.
     * "/1/4001/svc". Values are WrappedRemoteObj.
     */
    private final HashMap m_RemoteObjectMap = new HashMap();

    /**
     * Pairs an exported object with the context that exported it. The thread group is captured
     * when the wrapper is built, and invoke uses it as the group for every call's runner thread.
     */
    private class WrappedRemoteObj {
        final Remote m_ExportedRemoteObj;
        final MainXletContext m_ExporterContext;
        final ThreadGroup m_ExporterThreadGroup;

        public WrappedRemoteObj(Remote exportObj, MainXletContext ctx) {
            this.m_ExportedRemoteObj = exportObj;
            this.m_ExporterContext = ctx;
            this.m_ExporterThreadGroup = ctx.getThreadGroup();
        }
    }

    /**
     * Handler behind each proxy given to a non-exporting xlet. Proxies made by reExportRemoteObj
     * share the same WrappedRemoteObj, so they reach the same target object.
     */
    private class RemoteObjectInvocationHandler implements InvocationHandler {
        public WrappedRemoteObj m_remoteObj = null;

        /**
         * State of one call. It is built on the caller's thread, where the arguments are
         * converted, then run on the runner thread, which fills m_retInCaller or m_exception.
         * invoke reads these after join, which makes the runner's writes visible.
         */
        public class RemoteMethod implements Runnable {
            /**
             * Stays an empty array when the proxy passes null args for a no-parameter method, so
             * Method.invoke receives zero arguments.
             */
            Object[] m_argsInCallee = new Object[0];
            final MainXletContext m_calleeContext;
            final MainXletContext m_callerContext;
            Exception m_exception;
            boolean m_finished;
            final Method m_methodInCallee;
            Object m_retInCaller;

            /**
             * Throws RemoteException when an argument is neither Remote nor Serializable, or when
             * copying it fails. This happens before any thread is started.
             */
            public RemoteMethod(Method m, MainXletContext calleeCtx, Object[] args) throws RemoteException {
                if (IxcRegistryImpl.DEBUG) {
                    BDJTrace.info("start ===");
                }
                // The caller is the context of the current thread, which is the thread that called
                // the proxy.
                this.m_callerContext = MainXletContext.getCurrentContext();
                this.m_calleeContext = calleeCtx;
                this.m_methodInCallee = findMethodInCallee(m);
                if (null != args) {
                    this.m_argsInCallee = new Object[args.length];
                    for (int i = 0; i < args.length; i++) {
                        // Arguments move from caller to callee. Serializable values are
                        // deep-copied into the callee's loader, and Remote objects become proxies
                        // for the callee, or are unwrapped if the callee exported them.
                        this.m_argsInCallee[i] = IxcRegistryImpl.this.wrapOrCopy(args[i], this.m_callerContext, this.m_calleeContext);
                    }
                }
                this.m_retInCaller = null;
                this.m_exception = null;
                this.m_finished = false;
            }

            // Finds the method with the same index in the class as loaded by the callee's class loader
            private Method findMethodInCallee(Method matchMethod) {
                // The enter is paired with the leave in the finally block on every path, including
                // exceptions and the early return.
                BDJSecurityManager.getInstance().enterMiddleWare();
                try {
                    Class matchClass = matchMethod.getDeclaringClass();
                    Class callerClass = this.m_callerContext.getClassLoader().loadClass(matchClass.getName());
                    Class calleeClass = this.m_calleeContext.getClassLoader().loadClass(matchClass.getName());
                    Method[] callerMethods = callerClass.getDeclaredMethods();
                    Method[] calleeMethods = calleeClass.getDeclaredMethods();
                    // matchMethod comes from the proxy's interface in the caller's loader, so
                    // equals finds it among callerMethods. The callee method at the same position
                    // is returned, which relies on both loaded classes listing their declared
                    // methods in the same order.
                    for (int i = 0; i < callerMethods.length; i++) {
                        if (callerMethods[i].equals(matchMethod)) {
                            Method calleeMethod = calleeMethods[i];
                            if (IxcRegistryImpl.DEBUG) {
                                BDJTrace.info(new StringBuffer().append("return ").append(calleeMethod).append(" ___").toString());
                            }
                            return calleeMethod;
                        }
                    }
                } catch (SecurityException e) {
                    BDJTrace.printStack(e.getStackTrace());
                } catch (ClassNotFoundException e2) {
                    BDJTrace.printStack(e2.getStackTrace());
                } finally {
                    BDJSecurityManager.getInstance().leaveMiddleWare();
                }
                // Reached when either class load fails or no position matches. After the assert,
                // null is returned.
                BDJAssert.doAssert(false, "can't find coresponding method in callee");
                Method ret = null;
                if (IxcRegistryImpl.DEBUG) {
                    BDJTrace.info(new StringBuffer().append("return ").append(ret).append(" ___").toString());
                }
                return ret;
            }

            public void run() {
                Object retInCallee;
                if (IxcRegistryImpl.DEBUG) {
                    BDJTrace.info("start ===");
                }
                retInCallee = null;
                // Checks that the runner thread, started by invoke in the exporter's thread group,
                // resolves to the callee context.
                BDJAssert.doAssert(MainXletContext.getCurrentContext() == this.m_calleeContext);
                try {
                    // Calls the real exported object, not a proxy, with the converted arguments.
                    // The return value then crosses back with the two contexts' roles swapped.
                    retInCallee = this.m_methodInCallee.invoke(RemoteObjectInvocationHandler.this.m_remoteObj.m_ExportedRemoteObj, this.m_argsInCallee);
                    this.m_retInCaller = IxcRegistryImpl.this.wrapOrCopy(retInCallee, this.m_calleeContext, this.m_callerContext);
                } catch (IllegalArgumentException iae) {
                    BDJTrace.info(new StringBuffer().append("RemoteObj=").append(RemoteObjectInvocationHandler.this.m_remoteObj.m_ExportedRemoteObj.getClass().getName()).toString());
                    BDJTrace.info(new StringBuffer().append("MethodName=").append(this.m_methodInCallee.getName()).toString());
                    for (int k = 0; k < this.m_methodInCallee.getParameterTypes().length; k++) {
                        BDJTrace.info(new StringBuffer().append("ParameterType[").append(k).append("]=").append(this.m_methodInCallee.getParameterTypes()[k]).toString());
                    }
                    for (int k2 = 0; k2 < this.m_argsInCallee.length; k2++) {
                        BDJTrace.info(new StringBuffer().append("Argu[").append(k2).append("]=").append(this.m_argsInCallee[k2].getClass().getName()).toString());
                    }
                    this.m_exception = iae;
                } catch (IllegalAccessException e) {
                    this.m_exception = e;
                } catch (InvocationTargetException e2) {
                    // The target's own exception arrives wrapped in InvocationTargetException,
                    // which is Serializable. wrapOrCopy therefore deep-copies it, cause included,
                    // into the caller's loader, and invoke later unwraps the copied cause. If
                    // copying fails, the caller gets that RemoteException instead.
                    try {
                        this.m_exception = (Exception) IxcRegistryImpl.this.wrapOrCopy(e2, this.m_calleeContext, this.m_callerContext);
                    } catch (RemoteException reo) {
                        this.m_exception = reo;
                    }
                } catch (RemoteException re) {
                    this.m_exception = re;
                } finally {
                    // Set on every path out of the try, so after join invoke sees false only if
                    // run never reached this point.
                    this.m_finished = true;
                }
            }
        }

        public RemoteObjectInvocationHandler(WrappedRemoteObj obj) {
            if (IxcRegistryImpl.DEBUG) {
                BDJTrace.info("start ===");
            }
            this.m_remoteObj = obj;
        }

        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // A target whose exporter is gone or disposed is refused before anything is converted
            // or started.
            if (null == this.m_remoteObj.m_ExporterContext || this.m_remoteObj.m_ExporterContext.isDisposed()) {
                throw new RemoteException("object owner has been destoryed");
            }
            // Every non-null Remote argument must have directly declared remote interfaces whose
            // methods pass verifyRemoteMethod. A failing check throws RemoteException to the
            // caller.
            if (null != args) {
                for (int i = 0; i < args.length; i++) {
                    if (null != args[i]) {
                        Class remoteType;
                        if (IxcRegistryImpl.remoteClass != null) {
                            remoteType = IxcRegistryImpl.remoteClass;
                        } else {
                            remoteType = IxcRegistryImpl.classForName("java.rmi.Remote");
                            IxcRegistryImpl.remoteClass = remoteType;
                        }
                        if (remoteType.isAssignableFrom(args[i].getClass())) {
                            IxcRegistryImpl.verifyRemoteInterfaces(args[i].getClass());
                        }
                    }
                }
            }
            // Building the task converts the arguments on this thread, so conversion errors
            // surface here as RemoteException.
            RemoteMethod task = new RemoteMethod(method, this.m_remoteObj.m_ExporterContext, args);
            // A disposed caller is refused after conversion but before the runner thread is
            // created.
            if (task.m_callerContext.isDisposed()) {
                throw new RemoteException("Caller has been destroyed!");
            }
            // Run the call in the exporter's thread group and wait for it to finish
            Thread thread = new Thread(this.m_remoteObj.m_ExporterThreadGroup, task, new StringBuffer().append("Remote Method <").append(method).append("> runner").toString());
            // The runner is registered with the caller's context while the caller is blocked in
            // join, and removed once join returns.
            task.m_callerContext.addIxcThread(thread);
            thread.setDaemon(false);
            thread.start();
            thread.join();
            task.m_callerContext.removeIxcThread(thread);
            // m_finished is false only when the runner ended before run's finally block; this is
            // reported as the receiver being destroyed mid-call. Otherwise a stored exception is
            // thrown, with an InvocationTargetException replaced by its copied target, so the
            // caller sees what the remote method threw.
            if (!task.m_finished) {
                throw new RemoteException("remote method terminate, receiver xlet is destoryed during execution");
            } else if (task.m_exception != null) {
                if (task.m_exception instanceof InvocationTargetException) {
                    throw ((InvocationTargetException) task.m_exception).getTargetException();
                }
                throw task.m_exception;
            } else {
                Object ret = task.m_retInCaller;
                if (IxcRegistryImpl.DEBUG) {
                    BDJTrace.info(new StringBuffer().append("return ").append(ret).append(" ___").toString());
                }
                return ret;
            }
        }
    }

    // Resolves classes through the given loader first, falling back to the default resolution
    private static class ReloadingObjectInputStream extends ObjectInputStream {
        private ClassLoader m_ClassLoader;
        private final IxcRegistryImpl owner;

        public ReloadingObjectInputStream(IxcRegistryImpl registry, ClassLoader loader, InputStream in) throws IOException {
            super(in);
            this.owner = registry;
            this.m_ClassLoader = null;
            this.m_ClassLoader = loader;
        }

        /**
         * Class.forName with initialize set to false loads the class by name through the target
         * loader without running static initializers, so a copied object becomes an instance of
         * the importer's class. If that loader can't find the class, the default resolution is
         * tried, and its exception propagates if that fails too.
         */
        protected Class resolveClass(ObjectStreamClass v) throws IOException, ClassNotFoundException {
            try {
                return Class.forName(v.getName(), false, this.m_ClassLoader);
            } catch (ClassNotFoundException cnfe) {
                Class resolved = super.resolveClass(v);
                if (resolved != null) {
                    return resolved;
                }
                throw cnfe;
            }
        }
    }

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, so callers resolving
     * core types such as java.rmi.Remote need no catch.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * The instance is created under m_InstanceLock, so concurrent first calls produce exactly one
     * instance. The read after the block sees it because this thread either wrote it or acquired
     * the lock after it was written.
     */
    public static final IxcRegistryImpl getInstance() {
        synchronized (m_InstanceLock) {
            if (null == m_Instance) {
                m_Instance = new IxcRegistryImpl();
            }
        }
        IxcRegistryImpl ixcRegistryImpl = m_Instance;
        if (DEBUG) {
            BDJTrace.info(new StringBuffer().append("return ").append(ixcRegistryImpl).append(" ___").toString());
        }
        return ixcRegistryImpl;
    }

    /**
     * Checks only the interfaces the class declares directly, not those of its superclasses. Each
     * one that extends Remote must have every public method, inherited ones included, pass
     * verifyRemoteMethod. Interfaces that don't extend Remote are ignored.
     */
    private static final void verifyRemoteInterfaces(Class remoteClassType) throws RemoteException {
        Class[] interfaces = remoteClassType.getInterfaces();
        for (int j = 0; j < interfaces.length; j++) {
            Class remoteType;
            if (remoteClass != null) {
                remoteType = remoteClass;
            } else {
                remoteType = classForName("java.rmi.Remote");
                remoteClass = remoteType;
            }
            if (remoteType.isAssignableFrom(interfaces[j])) {
                Method[] methods = interfaces[j].getMethods();
                for (Method method : methods) {
                    verifyRemoteMethod(method);
                }
            }
        }
    }

    /**
     * A method qualifies when some declared exception is RemoteException or one of its supertypes.
     * For example, throws IOException passes because RemoteException extends IOException, while
     * throws IllegalStateException alone fails. After that, every parameter type and the return
     * type go through verifyRemoteParameters.
     */
    private static final void verifyRemoteMethod(Method remoteMethod) throws RemoteException {
        Class remoteExceptionType;
        boolean found = false;
        Class[] exceptions = remoteMethod.getExceptionTypes();
        int j = 0;
        while (true) {
            if (j < exceptions.length) {
                if (remoteExceptionClass != null) {
                    remoteExceptionType = remoteExceptionClass;
                } else {
                    remoteExceptionType = classForName("java.rmi.RemoteException");
                    remoteExceptionClass = remoteExceptionType;
                }
                if (exceptions[j].isAssignableFrom(remoteExceptionType)) {
                    found = true;
                    break;
                }
                j++;
            } else {
                break;
            }
        }
        if (!found) {
            throw new RemoteException("Must inclue RemoteException or its superclasses");
        }
        Class[] parameterTypes = remoteMethod.getParameterTypes();
        for (Class parameterType : parameterTypes) {
            verifyRemoteParameters(parameterType);
        }
        verifyRemoteParameters(remoteMethod.getReturnType());
    }

    /**
     * Remote types must be interfaces whose direct superinterfaces all extend Remote, so an
     * interface extending both Remote and Runnable fails. Other types pass if they are primitive
     * or void, and otherwise only if they are Serializable; a parameter declared as Object fails
     * because Object is not Serializable.
     */
    private static final void verifyRemoteParameters(Class remoteMethodParamClz) throws RemoteException {
        Class remoteInterfaceType;
        Class serializableType;
        Class remoteType;
        if (remoteClass != null) {
            remoteType = remoteClass;
        } else {
            remoteType = classForName("java.rmi.Remote");
            remoteClass = remoteType;
        }
        if (remoteType.isAssignableFrom(remoteMethodParamClz)) {
            if (!remoteMethodParamClz.isInterface()) {
                throw new RemoteException("Must be an interface");
            }
            Class[] interfaces = remoteMethodParamClz.getInterfaces();
            for (Class interfaceType : interfaces) {
                if (remoteClass != null) {
                    remoteInterfaceType = remoteClass;
                } else {
                    remoteInterfaceType = classForName("java.rmi.Remote");
                    remoteClass = remoteInterfaceType;
                }
                if (!remoteInterfaceType.isAssignableFrom(interfaceType)) {
                    throw new RemoteException("A remote object passed as a parameter can only implement remote interfaces");
                }
            }
        } else if (!remoteMethodParamClz.isPrimitive() && !remoteMethodParamClz.equals(Void.TYPE)) {
            if (serializableClass != null) {
                serializableType = serializableClass;
            } else {
                serializableType = classForName("java.io.Serializable");
                serializableClass = serializableType;
            }
            if (!serializableType.isAssignableFrom(remoteMethodParamClz)) {
                throw new RemoteException("Invalid parameter");
            }
        }
    }

    /**
     * Only getInstance calls this, so DEBUG is set once, when the singleton is made.
     */
    private IxcRegistryImpl() {
        DEBUG = RegistryHelper.isTraceIxcRegistry();
    }

    /**
     * Binds under xletPath(context) followed by name, so two xlets can use the same short name
     * without clashing.
     */
    public void bind(XletContext context, String name, Remote remoteObject) throws AlreadyBoundException {
        if (DEBUG || this.LOGBD) {
            String strDebug = new StringBuffer().append("IxcRegistry.bind(").append(context).append(", ").append(name).append(", ").append(remoteObject).append(")").toString();
            if (this.LOGBD) {
                CUtil.outputDebugString(new StringBuffer().append("[LogBDFeature] ").append(strDebug).append("\n").toString());
            }
            if (DEBUG) {
                BDJTrace.info(strDebug);
            }
        }
        // A disposed context returns without binding and without throwing. This check runs before
        // the null checks.
        if (((MainXletContext) context).isDisposed()) {
            return;
        }
        if (context == null || name == null || remoteObject == null) {
            throw new NullPointerException();
        }
        String fullName = new StringBuffer().append(xletPath(context)).append(name).toString();
        synchronized (this.m_RemoteObjectMap) {
            // The duplicate check and the put happen under the same lock, so two concurrent binds
            // of one name leave exactly one binding and one AlreadyBoundException.
            if (this.m_RemoteObjectMap.containsKey(fullName)) {
                throw new AlreadyBoundException();
            }
            // Asserts the caller is binding for its own context, which the wrapper records as the
            // exporter.
            BDJAssert.doAssert(context == MainXletContext.getCurrentContext());
            this.m_RemoteObjectMap.put(fullName, new WrappedRemoteObj(remoteObject, (MainXletContext) context));
        }
    }

    /**
     * Returns every key in the registry as full names in HashMap iteration order, whatever context
     * is passed. The array is sized and filled under the lock, so it matches one snapshot.
     */
    public String[] list(XletContext context) {
        String[] ret = null;
        synchronized (this.m_RemoteObjectMap) {
            ret = new String[this.m_RemoteObjectMap.size()];
            int i = 0;
            Iterator it = this.m_RemoteObjectMap.keySet().iterator();
            while (it.hasNext()) {
                ret[i] = (String) it.next();
                i++;
            }
        }
        if (DEBUG || this.LOGBD) {
            String strDebug = new StringBuffer().append("IxcRegistry.list(").append(context).append(")").toString();
            if (this.LOGBD) {
                CUtil.outputDebugString(new StringBuffer().append("[LogBDFeature] ").append(strDebug).append("\n").toString());
            }
            if (DEBUG) {
                BDJTrace.info(new StringBuffer().append("Start list(").append(context).append(")").toString());
                for (int i2 = 0; i2 < ret.length; i2++) {
                    BDJTrace.info(new StringBuffer().append("Index:").append(i2).append("=>").append(ret[i2]).toString());
                }
                BDJTrace.info(new StringBuffer().append("End list(").append(context).append(")").toString());
            }
        }
        return ret;
    }

    /**
     * Unlike bind and unbind, the name here is the full key and is not prefixed with the caller's
     * path.
     */
    public Remote lookup(XletContext context, String name) throws NotBoundException, RemoteException {
        if (DEBUG || this.LOGBD) {
            String strDebug = new StringBuffer().append("IxcRegistry.lookup(").append(context).append(", ").append(name).append(")").toString();
            if (this.LOGBD) {
                CUtil.outputDebugString(new StringBuffer().append("[LogBDFeature] ").append(strDebug).append("\n").toString());
            }
            if (DEBUG) {
                BDJTrace.info(strDebug);
            }
        }
        // The name must look like "/<org id hex>/<app id hex>/..."
        try {
            // For "/1/4001/svc" the check expects an empty first element, then "1" and "4001",
            // which must parse as hexadecimal. Fewer than three elements, a non-empty first
            // element or non-hex ids throw IllegalArgumentException.
            String[] pathNames = StringUtil.split(name, '/');
            if (pathNames.length < 3 || !pathNames[0].equals("")) {
                throw new IllegalArgumentException();
            }
            Long.parseLong(pathNames[1], 16);
            Long.parseLong(pathNames[2], 16);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException();
        }
        WrappedRemoteObj wrappedRemoteObj = null;
        synchronized (this.m_RemoteObjectMap) {
            // The wrapper is taken under the lock but converted outside it.
            if (!this.m_RemoteObjectMap.containsKey(name)) {
                throw new NotBoundException();
            }
            wrappedRemoteObj = (WrappedRemoteObj) this.m_RemoteObjectMap.get(name);
        }
        if (null == wrappedRemoteObj) {
            if (DEBUG) {
                BDJTrace.info("return null");
            }
            return null;
        }
        // The exporter gets its own object back, and another xlet gets a proxy in its own loader.
        // The result is null when none of the exporter's interfaces, as loaded there, extend
        // Remote. A bound object that is itself a proxy is redirected to its original exporter.
        Object remoteImportedObj = wrapOrCopy(wrappedRemoteObj, wrappedRemoteObj.m_ExporterContext, (MainXletContext) context);
        if (null != remoteImportedObj) {
            // The result's remote interfaces are checked against the remote-method rules here, so
            // a badly declared interface fails at lookup rather than at call time.
            verifyRemoteInterfaces(remoteImportedObj.getClass());
        }
        if (DEBUG) {
            BDJTrace.info(new StringBuffer().append("return ").append(remoteImportedObj).append(" ___").toString());
        }
        return (Remote) remoteImportedObj;
    }

    /**
     * Unlike bind, a disposed context is not checked first here. The two steps take the map lock
     * separately, so if another bind lands between them, its AlreadyBoundException is swallowed
     * and that other binding stays.
     */
    public void rebind(XletContext context, String name, Remote remoteObject) {
        if (DEBUG || this.LOGBD) {
            String strDebug = new StringBuffer().append("IxcRegistry.rebind(").append(context).append(", ").append(name).append(", ").append(remoteObject).append(")").toString();
            if (this.LOGBD) {
                CUtil.outputDebugString(new StringBuffer().append("[LogBDFeature] ").append(strDebug).append("\n").toString());
            }
            if (DEBUG) {
                BDJTrace.info(strDebug);
            }
        }
        if (context == null || name == null || remoteObject == null) {
            throw new NullPointerException();
        }
        try {
            unbind(context, name);
        } catch (NotBoundException e) {
        }
        try {
            bind(context, name, remoteObject);
        } catch (AlreadyBoundException e2) {
        }
    }

    /**
     * Drops every binding whose key starts with this context's path. The trailing slash of
     * xletPath keeps "/1/4001/" from matching keys of app "40010". Proxies already handed out keep
     * their wrapper, and invoke refuses them once the exporter is disposed.
     */
    public void removeBinding(MainXletContext context) {
        if (DEBUG || this.LOGBD) {
            String strDebug = new StringBuffer().append("IxcRegistry.removeBinding(").append(context).append(")").toString();
            if (this.LOGBD) {
                CUtil.outputDebugString(new StringBuffer().append("[LogBDFeature] ").append(strDebug).append("\n").toString());
            }
            if (DEBUG) {
                BDJTrace.info(strDebug);
            }
        }
        String xletPath = xletPath(context);
        synchronized (this.m_RemoteObjectMap) {
            Iterator it = this.m_RemoteObjectMap.keySet().iterator();
            while (it.hasNext()) {
                if (((String) it.next()).startsWith(xletPath)) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Only the caller's own prefixed names can be removed; another xlet's binding with the same
     * short name has a different key.
     */
    public void unbind(XletContext context, String name) throws NotBoundException {
        if (DEBUG || this.LOGBD) {
            String strDebug = new StringBuffer().append("IxcRegistry.unbind(").append(context).append(", ").append(name).append(")").toString();
            if (this.LOGBD) {
                CUtil.outputDebugString(new StringBuffer().append("[LogBDFeature] ").append(strDebug).append("\n").toString());
            }
            if (DEBUG) {
                BDJTrace.info(strDebug);
            }
        }
        if (context == null || name == null) {
            throw new NullPointerException();
        }
        String fullName = new StringBuffer().append(xletPath(context)).append(name).toString();
        synchronized (this.m_RemoteObjectMap) {
            if (!this.m_RemoteObjectMap.containsKey(fullName)) {
                throw new NotBoundException();
            }
            this.m_RemoteObjectMap.remove(fullName);
        }
    }

    // Copies the object by serializing it and reading it back through the target class loader
    private Serializable deepCopy(ClassLoader loader, Serializable object) throws IOException, ClassNotFoundException {
        // The output stream is closed before the bytes are read back, which flushes the full
        // serialized form into baos.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        try {
            oos.writeObject(object);
        } finally {
            oos.close();
        }
        // Reading back through ReloadingObjectInputStream rebuilds the graph from the importer's
        // classes. References shared inside the graph stay shared in the copy.
        ReloadingObjectInputStream reloadOIS = new ReloadingObjectInputStream(this, loader, new ByteArrayInputStream(baos.toByteArray()));
        Serializable obj = (Serializable) reloadOIS.readObject();
        if (DEBUG) {
            BDJTrace.info(new StringBuffer().append("return ").append(obj).append(" ___").toString());
        }
        return obj;
    }

    /**
     * True only for proxies whose handler is this registry's handler type, i.e. objects one xlet
     * imported from another. Proxies from other sources count as plain objects.
     */
    private boolean isProxiedRemoteObj(Object obj) {
        if (!Proxy.isProxyClass(obj.getClass()) || !(Proxy.getInvocationHandler(obj) instanceof RemoteObjectInvocationHandler)) {
            return false;
        }
        return true;
    }

    /**
     * A passed-on proxy is connected to the original exporter rather than routed through the
     * intermediate xlet. The exporter itself gets the real object, and anyone else gets a fresh
     * proxy sharing the same wrapper.
     */
    private Object reExportRemoteObj(Object proxy, XletContext targetCtx) throws RemoteException {
        RemoteObjectInvocationHandler handler = (RemoteObjectInvocationHandler) Proxy.getInvocationHandler(proxy);
        if (handler.m_remoteObj.m_ExporterContext != targetCtx) {
            return wrapImportedObject(handler.m_remoteObj, targetCtx);
        }
        return handler.m_remoteObj.m_ExportedRemoteObj;
    }

    private Object wrapImportedObject(WrappedRemoteObj objToBeImported, XletContext targetCtx) throws RemoteException {
        Remote importedObjProxy;
        // Within the exporter's own context no proxy is made; the exported object is returned
        // unchanged.
        if (targetCtx == objToBeImported.m_ExporterContext) {
            importedObjProxy = objToBeImported.m_ExportedRemoteObj;
            if (DEBUG) {
                BDJTrace.info(new StringBuffer().append("return ").append(importedObjProxy).append(" ___").toString());
            }
        } else {
            RemoteObjectInvocationHandler remoteHandler = new RemoteObjectInvocationHandler(objToBeImported);
            ClassLoader classLoader = ((MainXletContext) targetCtx).getClassLoader();
            ArrayList realExportedImplemented = new ArrayList();
            // Interfaces of the exported class and its superclasses are loaded by name in the
            // importer's loader. Only those that are interfaces there and extend Remote become
            // proxy interfaces; names that loader can't find are skipped after a stack trace.
            getAllInterfaces(objToBeImported.m_ExportedRemoteObj.getClass(), realExportedImplemented);
            // Collect the remote interfaces as seen by the importer's class loader
            ArrayList calleeRemoteList = new ArrayList();
            for (int j = 0; j < realExportedImplemented.size(); j++) {
                try {
                    Class clazz = classLoader.loadClass(((Class) realExportedImplemented.get(j)).getName());
                    if (clazz.isInterface()) {
                        Class remoteType;
                        if (remoteClass != null) {
                            remoteType = remoteClass;
                        } else {
                            remoteType = classForName("java.rmi.Remote");
                            remoteClass = remoteType;
                        }
                        if (remoteType.isAssignableFrom(clazz)) {
                            calleeRemoteList.add(clazz);
                        }
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
            Class[] remoteClassList = (Class[]) calleeRemoteList.toArray(new Class[0]);
            importedObjProxy = null;
            // With no remote interface visible to the importer, the result is null rather than a
            // proxy.
            if (!(remoteClassList == null || remoteClassList.length == 0)) {
                importedObjProxy = (Remote) Proxy.newProxyInstance(classLoader, remoteClassList, remoteHandler);
            }
            if (DEBUG) {
                BDJTrace.info(new StringBuffer().append("return ").append(importedObjProxy).append(" ___").toString());
            }
        }
        return importedObjProxy;
    }

    /**
     * Branch order matters: proxies are checked before the general Remote case, because a proxy
     * also implements Remote and must be redirected to its real exporter instead of being wrapped
     * again. Boxed values such as Integer reach the Serializable branch and are deep-copied.
     */
    private Object wrapOrCopy(Object objToExport, MainXletContext exporterCtx, MainXletContext importerCtx) throws RemoteException {
        Object copiedObj = null;
        if (null == objToExport) {
            copiedObj = null;
        } else if (isProxiedRemoteObj(objToExport)) {
            copiedObj = reExportRemoteObj(objToExport, importerCtx);
        } else if (objToExport instanceof Remote) {
            // A plain Remote object crossing contexts is wrapped with exporterCtx as its owner, so
            // calls on the resulting proxy run in that context.
            copiedObj = wrapImportedObject(new WrappedRemoteObj((Remote) objToExport, exporterCtx), importerCtx);
        } else if (objToExport instanceof WrappedRemoteObj) {
            WrappedRemoteObj importedObj = (WrappedRemoteObj) objToExport;
            if (isProxiedRemoteObj(importedObj.m_ExportedRemoteObj)) {
                copiedObj = reExportRemoteObj(importedObj.m_ExportedRemoteObj, importerCtx);
            } else {
                copiedObj = wrapImportedObject(importedObj, importerCtx);
            }
        } else if (objToExport.getClass().isPrimitive() || objToExport.getClass().equals(Void.TYPE)) {
            copiedObj = objToExport;
        } else if (!(objToExport instanceof Serializable)) {
            throw new RemoteException("Object is neither Serializable nor Remote");
        } else {
            try {
                copiedObj = deepCopy(importerCtx.getClassLoader(), (Serializable) objToExport);
            } catch (Exception e) {
                BDJTrace.printStack(e.getStackTrace());
                throw new RemoteException("exception when serialization/deserialization", e);
            }
        }
        if (DEBUG) {
            BDJTrace.info(new StringBuffer().append("return ").append(copiedObj).append(" ___").toString());
        }
        return copiedObj;
    }

    private String xletPath(XletContext xlet) {
        // With dvb.org.id "1" and dvb.app.id "4001", the prefix is "/1/4001/". The property values
        // are used exactly as returned.
        String ret = new StringBuffer().append("/").append((String) xlet.getXletProperty("dvb.org.id")).append("/").append((String) xlet.getXletProperty("dvb.app.id")).append("/").toString();
        if (DEBUG) {
            BDJTrace.info(new StringBuffer().append("return ").append(ret).append(" ___").toString());
        }
        return ret;
    }

    /**
     * Collects the interfaces declared directly by realClass and by each superclass up to Object,
     * skipping ones already present by identity. Superinterfaces of those interfaces are not
     * added. Recursion ends when getSuperclass returns null.
     */
    private void getAllInterfaces(Class realClass, ArrayList array) {
        if (realClass == null) {
            return;
        }
        Class[] interfaces = realClass.getInterfaces();
        for (int i = 0; i < interfaces.length; i++) {
            boolean bfound = false;
            int j = 0;
            while (true) {
                if (j >= array.size()) {
                    break;
                } else if (array.get(j) == interfaces[i]) {
                    bfound = true;
                    break;
                } else {
                    j++;
                }
            }
            if (!bfound) {
                array.add(interfaces[i]);
            }
        }
        getAllInterfaces(realClass.getSuperclass(), array);
    }
}

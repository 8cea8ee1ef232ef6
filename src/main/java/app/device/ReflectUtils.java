/*
 * Looks up classes and public methods by name and calls them, so callers can reach APIs that may
 * not be present. A null Method from getMethod can go straight to invoke, which then returns null.
 */
package app.device;

import app.location.log.AppLog;

import java.lang.reflect.Method;

/**
 * Reflection helpers that log and return null instead of throwing.
 */
public class ReflectUtils {

    /**
     * Catches Throwable, so linkage and initializer errors also yield null, and unlike the other
     * helpers it logs nothing.
     */
    public static Class<?> findClass(String className) {
        try {
            return Class.forName(className);
        } catch (Throwable e) {
            return null;
        }
    }

    public static Method getMethod(String className, String name, Class<?>... parameterTypes) {
        Class<?> cls = findClass(className);
        if (cls == null) {
            return null;
        }
        try {
            // Class.getMethod finds only public methods, inherited ones included, matched on the
            // exact parameter types given.
            Method method = cls.getMethod(name, parameterTypes);
            method.setAccessible(true);
            return method;
        } catch (Throwable e) {
            AppLog.debug("ReflectUtils", "no method " + className + "." + name);
            return null;
        }
    }

    public static Object invoke(Method method, Object target, Object... args) {
        // A null result is ambiguous: it also comes back for a void method or one that returns
        // null.
        if (method == null) {
            return null;
        }
        try {
            return method.invoke(target, args);
        } catch (Throwable e) {
            AppLog.debug("ReflectUtils", "invoke " + method.getName() + " e:" + e);
            return null;
        }
    }

    public static Object invokeStatic(Method method, Object... args) {
        return invoke(method, null, args);
    }

    public static Object invokeWithoutArgs(Method method) {
        // Null target and no arguments, so it fits static methods without parameters.
        return invoke(method, null);
    }
}

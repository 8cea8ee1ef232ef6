/*
 * Reads public fields and calls public methods by name through reflection, logging lookup, access
 * and invocation failures and returning null for them.
 */
package com.xiaomi.xiaoailite.utils;

import com.xiaomi.xiaoailite.utils.log.Logger2;

import java.lang.reflect.InvocationTargetException;

public class ReflectUtils {
    private static final String TAG = "ReflectUtils";

    /**
     * Class.getField finds public fields, inherited ones included; pass null as instance for a
     * static field.
     */
    public static final Object getField(Class clazz, String fieldName, Object instance) {
        try {
            return clazz.getField(fieldName).get(instance);
        } catch (NoSuchFieldException e) {
            Logger2.e(TAG, "NoSuchFieldException", e);
            return null;
        } catch (IllegalAccessException e2) {
            Logger2.e(TAG, "IllegalAccessException", e2);
            return null;
        }
    }

    /**
     * Null is also the result of a void method or one returning null, so callers cannot tell these
     * from a failure. Exceptions not listed, such as IllegalArgumentException for mismatched
     * values, still propagate.
     */
    public static final Object invoke(Class clazz, String methodName, Object instance, Class<?>[] argTypes, Object[] values) {
        try {
            return clazz.getMethod(methodName, argTypes).invoke(instance, values);
        } catch (NoSuchMethodException e) {
            Logger2.e(TAG, "NoSuchMethodException", e);
            return null;
        } catch (InvocationTargetException e2) {
            Logger2.e(TAG, "InvocationTargetException", e2);
            return null;
        } catch (IllegalAccessException e3) {
            Logger2.e(TAG, "IllegalAccessException", e3);
            return null;
        }
    }

    /**
     * Infers parameter types from the runtime classes of the values, so a null element throws
     * NullPointerException, and each type must match the declared parameter exactly because
     * getMethod does no supertype matching.
     */
    public static final Object invoke(Class clazz, String methodName, Object instance, Object... values) {
        Class<?>[] argTypes = null;
        if (values != null) {
            argTypes = new Class[values.length];
            // Boxed argument types are mapped to their primitive types for method lookup.
            for (int i = 0; i < values.length; i++) {
                // Only Boolean, Float, Integer and Long become primitives; a Double stays boxed,
                // and a method declared with an Integer parameter will not be found.
                argTypes[i] = values[i].getClass();
                if (argTypes[i] == Boolean.class) {
                    argTypes[i] = Boolean.TYPE;
                } else if (argTypes[i] == Float.class) {
                    argTypes[i] = Float.TYPE;
                } else if (argTypes[i] == Integer.class) {
                    argTypes[i] = Integer.TYPE;
                } else if (argTypes[i] == Long.class) {
                    argTypes[i] = Long.TYPE;
                }
            }
        }
        try {
            return clazz.getMethod(methodName, argTypes).invoke(instance, values);
        } catch (NoSuchMethodException e) {
            Logger2.e(TAG, "NoSuchMethodException", e);
            return null;
        } catch (InvocationTargetException e2) {
            Logger2.e(TAG, "InvocationTargetException", e2);
            return null;
        } catch (IllegalAccessException e3) {
            Logger2.e(TAG, "IllegalAccessException", e3);
            return null;
        }
    }
}

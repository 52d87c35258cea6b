package com.ralnevio.documentreader.api.references;

import com.ralnevio.common.utils.RegulaLog;

import java.lang.reflect.Method;

/**
 * Finds and calls methods by name on a class or instance (the engine is reached this way). Any
 * failure is logged and gives null.
 */
public class ReferenceManager {

    /**
     * @param target a Class for its own (static) methods, else an instance of the class to search
     * @return the Method as an Object, or null when there is none with these exact parameter types
     */
    public static Object getExecutionCallbackMethod(Object target, String name, Class<?>... parameterTypes) {
        if (target == null) return null;
        Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
        try {
            Method method = type.getMethod(name, parameterTypes);
            method.setAccessible(true);
            return method;
        } catch (Exception e) {
            RegulaLog.d(e);
            return null;
        }
    }

    /**
     * Invokes the method found by getExecutionCallbackMethod on target (null for a static one).
     */
    public static Object executeCallback(Object target, Object method, Object... args) {
        if (!(method instanceof Method)) return null;
        try {
            return ((Method) method).invoke(target, args);
        } catch (Exception e) {
            RegulaLog.d(e);
            return null;
        }
    }
}

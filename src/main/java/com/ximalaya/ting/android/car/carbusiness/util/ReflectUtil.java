/*
 * Reflection helpers for calling methods regardless of access modifiers. findMethod walks from the
 * object's runtime class up through its superclasses, stopping before Object. It returns the first
 * declared method whose parameter types match exactly, made accessible. invokeMethod uses
 * findMethod and throws IllegalArgumentException when nothing matches. invokeStatic resolves a
 * public method by class name and calls it with no target.
 */
package com.ximalaya.ting.android.car.carbusiness.util;

import com.ximalaya.ting.android.car.base.util.Preconditions;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class ReflectUtil {
    public static Object invokeMethod(Object obj, String methodName, Class<?>[] argTypes, Object[] args) {
        Method method = findMethod(obj, methodName, argTypes);
        if (method == null) {
            throw new IllegalArgumentException("Could not find method [" + methodName + "] on target [" + obj + "]");
        }
        try {
            // Checked reflection failures are printed and become a null return. Callers cannot
            // tell that apart from a method that returned null or is void.
            return method.invoke(obj, args);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Method findMethod(Object obj, String methodName, Class<?>... paramTypes) {
        Preconditions.requireNonNull(obj);
        Preconditions.requireNonNull(methodName);
        Class<?> clazz = obj.getClass();

        // Methods declared only on Object are never found by this loop.
        for (; clazz != Object.class; clazz = clazz.getSuperclass()) {
            try {
                Method method = clazz.getDeclaredMethod(methodName, paramTypes);
                makeAccessible(method);
                return method;
            } catch (NoSuchMethodException e) {
                // 继续在父类中查找
            }
        }

        return null;
    }

    public static void makeAccessible(Method method) {
        if ((!Modifier.isPublic(method.getModifiers()) || !Modifier.isPublic(method.getDeclaringClass()
                                                                                    .getModifiers()))
                && !method.isAccessible()) {
            method.setAccessible(true);
        }

    }

    public static Object invokeStatic(String className, String methodName, Object... args) throws Exception {
        Class<?> clazz = Class.forName(className);
        Class<?>[] argsClass = new Class[args.length];

        for (int i = 0, j = argsClass.length; i < j; i++) {
            // Parameter types come from the arguments' runtime classes. For an Integer argument,
            // getMethod looks for an Integer parameter, not int, and a parameter declared with a
            // supertype will not match.
            argsClass[i] = args[i].getClass();
        }

        Method method = clazz.getMethod(methodName, argsClass);
        return method.invoke(null, args);
    }
}

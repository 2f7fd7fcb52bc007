package com.ximalaya.ting.android.opensdk.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 反射工具类
 */
public class ReflectionUtils {

    /**
     * 调用对象的方法
     *
     * @param object     要调用方法的对象
     * @param methodName 要调用方法的名字
     * @param args       方法参数
     * @param parameters 被调用的方法的参数类型
     * @return 返回值
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws NoSuchMethodException
     */
    public static Object invokeInstanceMethod(Object object, String methodName, Object[] args,
                                              Class<?>[] parameters) throws NoSuchMethodException,
            IllegalAccessException, InvocationTargetException {
        // The arrays are copied before the lookup, so the caller's arrays are never the ones
        // handed to reflection.
        Class[] paramClasses = ArrayUtils.copy(parameters);
        Object[] paramValues = ArrayUtils.copy(args);
        Method method = null;
        // getMethod finds only public methods, including inherited ones; a missing match throws
        // NoSuchMethodException here rather than returning null.
        method = object.getClass().getMethod(methodName, paramClasses);
        // getMethod never returns null, so the else branch below is never reached in practice.
        if (null != method) {
            return method.invoke(object, paramValues);
        } else {
            throw new NoSuchMethodException("No such accessible method: "
                    + methodName + "() on object: " + object.getClass().getName());
        }
    }

    /**
     * 调用静态方法
     *
     * @param clazz      需要调用方法所在的类
     * @param methodName 要调用方法的名字
     * @param args       方法参数
     * @param parameters 被调用的方法的参数类型
     * @return 返回值
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws NoSuchMethodException
     */
    public static Object invokeStaticMethod(Class clazz, String methodName, Object[] args,
                                            Class<?>[] parameters) throws NoSuchMethodException,
            IllegalAccessException, InvocationTargetException {
        // A null class yields null instead of an exception, so callers cannot tell this apart from
        // a method that returned null.
        if (clazz == null) {
            return null;
        }
        Class[] paramClasses = ArrayUtils.copy(parameters);
        Object[] paramValues = ArrayUtils.copy(args);
        Method method = null;
        method = clazz.getMethod(methodName, paramClasses);
        if (null != method) {
            // The receiver is null because the target is static; an instance method matched here
            // would throw NullPointerException.
            return method.invoke(null, paramValues);
        } else {
            throw new NoSuchMethodException("No such accessible method: "
                    + methodName + "() on object: " + clazz.getName());
        }
    }
}

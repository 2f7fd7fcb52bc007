/*
 * Wraps the default greenrobot EventBus instance so that registering, unregistering, posting and
 * sticky-event handling all go through one place. register first makes a reflective check, cached
 * per class, for any method annotated with @Subscribe in the object's class or its superclasses,
 * and skips objects that have none. Register and unregister calls are guarded by isRegistered, so
 * repeated calls do nothing, and an EventBusException is printed instead of thrown.
 */
package com.ximalaya.ting.android.car.framework.eventbus;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.Subscribe;

public class EventBusHelper {
    /**
     * Stores both true and false results, so after its first lookup a class is answered from here
     * without reflection; superclasses get their own entries through the recursion.
     */
    private static final Map<Class<?>, Boolean> subscriberCache = new HashMap<>(10);

    //注册事件总线
    public static void register(Object obj) {
        // Objects with no @Subscribe method anywhere in their class chain are dropped before they
        // reach EventBus, which would otherwise reject them.
        if (!hasSubscriberAnnotation(obj.getClass())) {
            return;
        }

        // Skipping objects that are already registered keeps a second register call from reaching
        // EventBus.
        if (!EventBus.getDefault().isRegistered(obj)) {
            try {
                EventBus.getDefault().register(obj);
            } catch (EventBusException e) {
                e.printStackTrace();
            }
        }
    }

    //解绑事件总线
    public static void unregister(Object obj) {
        if (EventBus.getDefault().isRegistered(obj)) {
            try {
                EventBus.getDefault().unregister(obj);
            } catch (EventBusException e) {
                e.printStackTrace();
            }
        }
    }

    //发送事件
    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    //发布粘性事件
    public static void postSticky(Object event) {
        EventBus.getDefault().postSticky(event);
    }

    //删除粘性事件
    public static void removeSticky(Object event) {
        EventBus.getDefault().removeStickyEvent(event);
    }

    //判断是否使用@Subscribe注解
    public static boolean hasSubscriberAnnotation(Class<?> clazz) {
        if (clazz == null) {
            return false;
        }

        //判断是否含有@Subscribe注解
        if (subscriberCache.containsKey(clazz)) {
            return subscriberCache.get(clazz);
        }
        // getDeclaredMethods covers only this class, so superclasses are scanned separately below.
        Method[] methods = clazz.getDeclaredMethods();
        for (Method method : methods) {
            Annotation[] annotations = method.getAnnotations();
            for (Annotation annotation : annotations) {
                Class<? extends Annotation> annotationType = annotation.annotationType();
                // Matches on the fully qualified name rather than on class identity, so an
                // annotation type with the same name from another class loader also counts.
                if (Subscribe.class.getName().equals(annotationType.getName())) {
                    subscriberCache.put(clazz, true);
                    return true;
                }
            }
        }
        // The recursion ends when getSuperclass returns null, which the null check above turns
        // into false; each class on the way up caches its own answer.
        boolean inherited = hasSubscriberAnnotation(clazz.getSuperclass());
        subscriberCache.put(clazz, inherited);
        return inherited;
    }
}

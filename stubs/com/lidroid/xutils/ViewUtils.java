package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedList;

/**
 * Stand-in for xUtils' ViewUtils: a small reflection injector. For the Activity's class and its
 * own superclasses (the base first, so a subclass wins for the same id) it
 * puts activity.findViewById(id) into each @ViewInject field and wires an OnClickListener that
 * calls each @OnClick method (taking a View) for every id it names. As in xUtils, an id that the
 * current layout lacks is skipped and the field keeps its value.
 */
public class ViewUtils {

    public static void inject(final Activity activity) {
        LinkedList<Class<?>> types = new LinkedList<Class<?>>();
        for (Class<?> type = activity.getClass(); !type.getName().startsWith("android."); type = type.getSuperclass()) {
            types.addFirst(type);
        }
        for (Class<?> type : types) {
            inject(activity, type);
        }
    }

    private static void inject(final Activity activity, Class<?> type) {
        try {
            for (Field field : type.getDeclaredFields()) {
                ViewInject viewInject = field.getAnnotation(ViewInject.class);
                if (viewInject == null) {
                    continue;
                }
                View view = activity.findViewById(viewInject.value());
                if (view != null) {
                    field.setAccessible(true);
                    field.set(activity, view);
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        for (final Method method : type.getDeclaredMethods()) {
            OnClick onClick = method.getAnnotation(OnClick.class);
            if (onClick == null) {
                continue;
            }
            method.setAccessible(true);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        method.invoke(activity, v);
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    } catch (InvocationTargetException e) {
                        Throwable cause = e.getCause();
                        if (cause instanceof RuntimeException) {
                            throw (RuntimeException) cause;
                        }
                        if (cause instanceof Error) {
                            throw (Error) cause;
                        }
                        throw new RuntimeException(cause);
                    }
                }
            };
            for (int id : onClick.value()) {
                View view = activity.findViewById(id);
                if (view != null) {
                    view.setOnClickListener(listener);
                }
            }
        }
    }
}

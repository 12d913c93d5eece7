// Stand-in for xUtils 2 (com.lidroid.xutils), which Maven Central does not serve as a jar.
// Written for this app: only what its code uses.
package com.lidroid.xutils;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnFocusChange;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Annotation-driven view binding.
 * <ol>
 * <li>{@link ContentView} on the handler's class: {@code setContentView(int)} is called on it.</li>
 * <li>{@link ViewInject} fields: set to the view with that id, if one is found.</li>
 * <li>{@link OnClick} / {@link OnFocusChange} methods: made accessible and bound as listeners of
 * each listed view; they are called as {@code (View)} / {@code (View, boolean)}.</li>
 * </ol>
 * Only members declared by the handler's runtime class are looked at, not those of its
 * superclasses. Problems while injecting are logged and never thrown. An exception thrown by the
 * bound method itself propagates out of the listener, as it would from a plain listener.
 */
public final class ViewUtils {

    private static final String TAG = "ViewUtils";

    private ViewUtils() {
    }

    /** Injects into an activity; views are looked up with {@code activity.findViewById}. */
    public static void inject(Activity activity) {
        if (activity == null) {
            Log.e(TAG, "inject: activity is null");
            return;
        }
        injectObject(activity, activity, null);
    }

    /** Injects into any handler (e.g. a fragment); views are looked up under {@code root}. */
    public static void inject(Object handler, View root) {
        if (handler == null) {
            Log.e(TAG, "inject: handler is null");
            return;
        }
        injectObject(handler, null, root);
    }

    private static View findView(Activity activity, View root, int id) {
        if (activity != null) {
            return activity.findViewById(id);
        }
        return root != null ? root.findViewById(id) : null;
    }

    private static void injectObject(Object handler, Activity activity, View root) {
        Class<?> type = handler.getClass();

        ContentView contentView = type.getAnnotation(ContentView.class);
        if (contentView != null) {
            try {
                Method setContentView = type.getMethod("setContentView", int.class);
                setContentView.invoke(handler, contentView.value());
            } catch (InvocationTargetException e) {
                Log.e(TAG, "setContentView failed for " + type.getName(), e.getCause());
            } catch (Exception e) {
                Log.e(TAG, "cannot call setContentView on " + type.getName(), e);
            }
        }

        for (Field field : type.getDeclaredFields()) {
            ViewInject viewInject = field.getAnnotation(ViewInject.class);
            if (viewInject == null) {
                continue;
            }
            try {
                View view = findView(activity, root, viewInject.value());
                if (view != null) {
                    field.setAccessible(true);
                    field.set(handler, view);
                }
            } catch (Exception e) {
                Log.e(TAG, "cannot inject field " + type.getName() + "." + field.getName(), e);
            }
        }

        for (Method method : type.getDeclaredMethods()) {
            OnClick onClick = method.getAnnotation(OnClick.class);
            if (onClick != null) {
                bindClick(handler, method, onClick.value(), activity, root);
            }
            OnFocusChange onFocusChange = method.getAnnotation(OnFocusChange.class);
            if (onFocusChange != null) {
                bindFocusChange(handler, method, onFocusChange.value(), activity, root);
            }
        }
    }

    private static void bindClick(final Object handler, final Method method, int[] ids,
            Activity activity, View root) {
        Class<?>[] params = method.getParameterTypes();
        if (params.length != 1 || !params[0].isAssignableFrom(View.class)) {
            Log.e(TAG, "@OnClick method must take (View): " + method);
            return;
        }
        try {
            method.setAccessible(true);
        } catch (Exception e) {
            Log.e(TAG, "cannot make accessible: " + method, e);
            return;
        }
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call(handler, method, v);
            }
        };
        for (int id : ids) {
            try {
                View view = findView(activity, root, id);
                if (view != null) {
                    view.setOnClickListener(listener);
                } else {
                    Log.w(TAG, "@OnClick view not found, id=0x" + Integer.toHexString(id) + " for " + method);
                }
            } catch (Exception e) {
                Log.e(TAG, "cannot bind @OnClick " + method, e);
            }
        }
    }

    private static void bindFocusChange(final Object handler, final Method method, int[] ids,
            Activity activity, View root) {
        Class<?>[] params = method.getParameterTypes();
        if (params.length != 2 || !params[0].isAssignableFrom(View.class) || params[1] != boolean.class) {
            Log.e(TAG, "@OnFocusChange method must take (View, boolean): " + method);
            return;
        }
        try {
            method.setAccessible(true);
        } catch (Exception e) {
            Log.e(TAG, "cannot make accessible: " + method, e);
            return;
        }
        View.OnFocusChangeListener listener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                call(handler, method, v, hasFocus);
            }
        };
        for (int id : ids) {
            try {
                View view = findView(activity, root, id);
                if (view != null) {
                    view.setOnFocusChangeListener(listener);
                } else {
                    Log.w(TAG, "@OnFocusChange view not found, id=0x" + Integer.toHexString(id) + " for " + method);
                }
            } catch (Exception e) {
                Log.e(TAG, "cannot bind @OnFocusChange " + method, e);
            }
        }
    }

    /** Calls the bound method; its own exceptions are rethrown unwrapped. */
    private static void call(Object handler, Method method, Object... args) {
        try {
            method.invoke(handler, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "cannot call " + method, e);
        }
    }
}

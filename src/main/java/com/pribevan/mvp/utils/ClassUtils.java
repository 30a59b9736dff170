/*
 * Builds a screen's presenter and ties it to the screen. getPresenter first uses the presenter the
 * screen's initPresenter returns, when the screen is a BaseViewDelegate and the result is not
 * null. Otherwise it walks up the screen's class chain to the first generic superclass whose type
 * argument is an IBasePresenter class, and newInstance builds that class. attach then sets the
 * presenter's v field when the screen is an IBaseView, so a presenter made either way holds the
 * view.
 */
package com.pribevan.mvp.utils;

import com.pribevan.delegate.BaseViewDelegate;
import com.pribevan.mvp.presenter.IBasePresenter;
import com.pribevan.mvp.view.IBaseView;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Makes a screen's presenter: the type argument of its generic superclass chain (the first one
 * that is a concrete class), built with a constructor that takes the view or with none, and
 * given the view.
 */
public class ClassUtils {

    @SuppressWarnings("unchecked")
    public static <P> P getPresenter(Object view) {
        if (view instanceof BaseViewDelegate) {
            Object given = ((BaseViewDelegate) view).initPresenter();
            if (given != null) {
                return attach((P) given, view);
            }
        }
        // Gives null when no level of the chain names a presenter class.
        for (Class<?> c = view.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (!(type instanceof ParameterizedType)) {
                continue;
            }
            for (Type argument : ((ParameterizedType) type).getActualTypeArguments()) {
                // Type variables and parameterized arguments are not Class objects, so they are
                // skipped.
                if (argument instanceof Class && IBasePresenter.class.isAssignableFrom((Class<?>) argument)) {
                    return attach((P) newInstance((Class<?>) argument, view), view);
                }
            }
        }
        return null;
    }

    private static Object newInstance(Class<?> presenterClass, Object view) {
        try {
            for (Constructor<?> constructor : presenterClass.getDeclaredConstructors()) {
                Class<?>[] types = constructor.getParameterTypes();
                // A one-argument constructor that accepts the view is used first; the no-argument
                // one is the fallback.
                if (types.length == 1 && types[0].isInstance(view)) {
                    constructor.setAccessible(true);
                    return constructor.newInstance(view);
                }
            }
            Constructor<?> constructor = presenterClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            // Any reflection failure becomes an unchecked IllegalStateException.
            throw new IllegalStateException("cannot create " + presenterClass.getName(), e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <P> P attach(P presenter, Object view) {
        if (presenter instanceof IBasePresenter && view instanceof IBaseView) {
            ((IBasePresenter<IBaseView>) presenter).v = (IBaseView) view;
        }
        return presenter;
    }
}

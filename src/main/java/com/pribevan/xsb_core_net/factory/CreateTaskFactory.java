/*
 * createService hands out proxies whose methods only build a ServiceTask. createTask then points
 * that task's Forwarder at a callback and runs it. The callback turns an RT with a non-zero code
 * into an error and unwraps data otherwise. Each outcome passes the application's interceptor
 * before dispatch. dispatch finds the annotated methods by reflection, and accepts matches their
 * parameters to the values.
 */
package com.pribevan.xsb_core_net.factory;

import com.alibaba.fastjson.JSON;
import com.core.network.BaseTask;
import com.core.network.api.ApiType;
import com.core.network.callback.ApiCallback;
import com.pribevan.xsb_core_net.annotation.MvpNetResult;
import com.pribevan.xsb_core_net.application.XSBCoreApplication;
import com.pribevan.xsb_core_net.basebean.RT;
import com.pribevan.xsb_core_net.basebean.Session;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Makes the API services and runs their tasks. A service method's name is its path under the
 * base URL, the public fields of its request objects are the form fields, and its generic return
 * type BaseTask&lt;RT&lt;X&gt;&gt; says what to parse. Results go through the application's
 * isInterceptResponse, then to the target's @MvpNetResult method for the request code.
 */
public class CreateTaskFactory {

    @SuppressWarnings("unchecked")
    public static <T> T createService(Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                // Methods such as toString, equals and hashCode run on the handler itself and
                // build no task.
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                // Each call makes a fresh task that holds the call's arguments as its request
                // objects.
                return new ServiceTask(method, args);
            }
        });
    }

    /**
     * The cast needs a task from a createService proxy. Extras follow the payload, so data plus
     * extras (a, b) reaches handlers as [data, a, b].
     */
    public static void createTask(final Object target, final BaseTask task, final int netRequestCode, final Object... extras) {
        ((ServiceTask) task).forwarder.to = new ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                // A reply that arrived as success but carries a non-zero code in its envelope is
                // routed to onError with its msg and code.
                if (result instanceof RT && ((RT) result).code != 0) {
                    onError(((RT) result).msg, ((RT) result).code);
                    return;
                }
                // A result that is not an RT is passed on as it is.
                Object data = result instanceof RT ? ((RT) result).data : result;
                if (!XSBCoreApplication.getInstance().isInterceptResponse(task, data, netRequestCode, true, data)) {
                    Object[] values = new Object[extras.length + 1];
                    values[0] = data;
                    System.arraycopy(extras, 0, values, 1, extras.length);
                    dispatch(target, netRequestCode, true, values);
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(String msg, int code) {
                // On failure the interceptor gets null data and {msg, code} as the result.
                if (!XSBCoreApplication.getInstance().isInterceptResponse(task, null, netRequestCode, false, msg, code)) {
                    dispatch(target, netRequestCode, false, msg, code);
                }
            }
        };
        task.exe();
    }

    /**
     * Calls the @MvpNetResult methods (public or not) whose code and kind match and whose
     * parameters take the values, of the most derived class of the target that declares one: a
     * subclass's method replaces its superclasses' for that result, and an overridden method is
     * called once, in its most derived form.
     */
    static void dispatch(Object target, int netRequestCode, boolean isSuccess, Object... values) {
        if (target == null) {
            return;
        }
        // The walk starts at the runtime class, so an annotated override is met first in its most
        // derived form. Its signature then makes the superclass copies be skipped.
        Set<String> seen = new HashSet<>();
        boolean called = false;
        // The loop stops after the first class in which some matching method was called; every
        // matching method of that class is called.
        for (Class<?> c = target.getClass(); c != null && c != Object.class && !called; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                String signature = method.getName() + Arrays.toString(method.getParameterTypes());
                MvpNetResult result = method.getAnnotation(MvpNetResult.class);
                if (result == null || !seen.add(signature) || result.netRequestCode() != netRequestCode
                        || result.isSuccess() != isSuccess || !accepts(method.getParameterTypes(), values)) {
                    continue;
                }
                try {
                    method.setAccessible(true);
                    Object[] args = new Object[method.getParameterTypes().length];
                    // A handler may take fewer parameters than there are values, and it gets the
                    // leading ones: onOk(Data) receives only the payload even when extras exist.
                    System.arraycopy(values, 0, args, 0, args.length);
                    method.invoke(target, args);
                    called = true;
                } catch (java.lang.reflect.InvocationTargetException e) {
                    // An exception thrown by the handler is rethrown unchecked, wrapping the
                    // handler's own exception as its cause.
                    throw new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    private static boolean accepts(Class<?>[] types, Object[] values) {
        // A handler that needs more values than were sent never matches.
        if (types.length > values.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            Class<?> type = types[i].isPrimitive() ? boxed(types[i]) : types[i];
            // A null value fits any reference parameter but no primitive one. Otherwise the value
            // must be an instance of the parameter type, boxed for primitives, so the int error
            // code matches int or Integer.
            if (values[i] == null ? types[i].isPrimitive() : !type.isInstance(values[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> boxed(Class<?> primitive) {
        // char is the only primitive type left when none of the others match, so it falls to
        // Character.
        return primitive == int.class ? Integer.class : primitive == long.class ? Long.class
                : primitive == boolean.class ? Boolean.class : primitive == double.class ? Double.class
                : primitive == float.class ? Float.class : primitive == short.class ? Short.class
                : primitive == byte.class ? Byte.class : Character.class;
    }

    /** The task a service method returns: POST to base URL + method name. */
    static class ServiceTask extends BaseTask<Object> {
        final Forwarder forwarder;
        private final Method method;
        private final Object[] requests;

        ServiceTask(Method method, Object[] requests) {
            this(method, requests, new Forwarder());
        }

        /**
         * The Forwarder is given to super as the task's callback and kept, so createTask can point
         * it at its target later.
         */
        private ServiceTask(Method method, Object[] requests, Forwarder forwarder) {
            super(forwarder, ApiType.POST);
            this.forwarder = forwarder;
            this.method = method;
            // A proxy gets null args for a method without parameters, so that case becomes an
            // empty array.
            this.requests = requests == null ? new Object[0] : requests;
        }

        @Override
        public String getApi() {
            return XSBCoreApplication.getInstance().getBaseUrl() + method.getName();
        }

        @Override
        public void onSetupParams(Object... params) {
            for (Object request : requests) {
                if (request == null) {
                    continue;
                }
                // Every non-static public field, inherited ones included, that has a non-null
                // value becomes a form field under its name. Strings, numbers and booleans go as
                // they are, and anything else as JSON text.
                for (Field field : request.getClass().getFields()) {
                    if (Modifier.isStatic(field.getModifiers())) {
                        continue;
                    }
                    try {
                        Object value = field.get(request);
                        if (value != null) {
                            boolean plain = value instanceof CharSequence || value instanceof Number || value instanceof Boolean;
                            put(field.getName(), plain ? value : JSON.toJSONString(value));
                        }
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
            // The stored session goes with every request; when none is stored, nothing is added.
            Session session = XSBCoreApplication.getInstance().getSessionId();
            if (session != null && session.id != null) {
                put("session_id", session.id);
            }
        }

        @Override
        protected Type getResponseType() {
            Type type = method.getGenericReturnType();
            // For BaseTask<RT<X>> this yields RT<X>, so the envelope's data is parsed as X. A
            // return type with no type parameters falls back to a plain RT.
            return type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : RT.class;
        }
    }

    /** Hands the task's results to the callback that createTask sets. */
    static class Forwarder implements ApiCallback {
        /**
         * createTask sets this, and each callback is handed straight on to it.
         */
        ApiCallback to;

        @Override
        public void onSuccess(Object result) {
            to.onSuccess(result);
        }

        @Override
        public void onCancel() {
            to.onCancel();
        }

        @Override
        public void onError(String msg, int code) {
            to.onError(msg, code);
        }
    }
}

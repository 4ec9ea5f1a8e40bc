/*
 * Stand-in for part of the Titanium SDK, the host this app runs in (not rebuilt here): only the
 * members this project calls, written from its callers.
 */
package org.appcelerator.kroll.runtime.rhino;

import org.appcelerator.kroll.KrollFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.Wrapper;

import java.util.Map;

/**
 * Converts script values to Java ones, by the script's own conversion rules.
 */
public final class TypeConverter {
    private TypeConverter() {
    }

    public static int jsObjectToJavaInt(Object value, Scriptable scope) {
        return (int) Context.toNumber(value);
    }

    public static float jsObjectToJavaFloat(Object value, Scriptable scope) {
        return (float) Context.toNumber(value);
    }

    public static boolean jsObjectToJavaBoolean(Object value, Scriptable scope) {
        return Context.toBoolean(value);
    }

    public static String jsObjectToJavaString(Object value, Scriptable scope) {
        return value == null || value instanceof Undefined ? null : Context.toString(value);
    }

    /**
     * A script function becomes a KrollFunction; a wrapped Java object is unwrapped.
     */
    public static Object jsObjectToJavaObject(Object value, Scriptable scope) {
        if (value instanceof Function) {
            return new RhinoFunction((Function) value, ScriptableObject.getTopLevelScope(scope));
        }
        if (value instanceof Wrapper) {
            return ((Wrapper) value).unwrap();
        }
        return value instanceof Undefined ? null : value;
    }

    private static final class RhinoFunction implements KrollFunction {
        private final Function function;
        private final Scriptable scope;

        RhinoFunction(Function function, Scriptable scope) {
            this.function = function;
            this.scope = scope;
        }

        @Override
        public Object call(Object[] args) {
            Context cx = Context.enter();
            try {
                Object[] jsArgs = new Object[args.length];
                for (int i = 0; i < args.length; i++) {
                    if (args[i] instanceof Map) {
                        Scriptable object = cx.newObject(scope);
                        for (Map.Entry<?, ?> entry : ((Map<?, ?>) args[i]).entrySet()) {
                            object.put(String.valueOf(entry.getKey()), object, Context.javaToJS(entry.getValue(), scope));
                        }
                        jsArgs[i] = object;
                    } else {
                        jsArgs[i] = Context.javaToJS(args[i], scope);
                    }
                }
                return function.call(cx, scope, scope, jsArgs);
            } finally {
                Context.exit();
            }
        }
    }
}

/*
 * Reflection helpers for generic types. The plain ones pass straight through to Gson's internal
 * $Gson$Types. getSuperclassTypeParameter reads the type argument that an anonymous subclass
 * fixes. getGenericSupertype walks interfaces and superclasses to find the parameterized form in
 * which a class inherits a given supertype.
 */
package com.lanvitor.android.utils;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Type helpers of {@link TypeFactory}; the plain ones are Gson's.
 */
public final class TypeUtil {

    public static Type canonicalize(Type type) {
        return $Gson$Types.canonicalize(type);
    }

    public static Class<?> getRawType(Type type) {
        return $Gson$Types.getRawType(type);
    }

    public static boolean equals(Type a, Type b) {
        return $Gson$Types.equals(a, b);
    }

    public static String typeToString(Type type) {
        return $Gson$Types.typeToString(type);
    }

    public static <T> T checkNotNull(T obj) {
        if (obj == null) {
            throw new NullPointerException();
        }
        return obj;
    }

    /**
     * The type argument of the generic superclass, as in {@code new TypeFactory<Foo>(){}}.
     */
    public static Type getSuperclassTypeParameter(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        if (!(superclass instanceof ParameterizedType)) {
            // A raw subclass such as new TypeFactory(){} has a plain Class as its generic
            // superclass, leaving no argument to read.
            throw new RuntimeException("Missing type parameter.");
        }
        // Only the first type argument is taken; for new TypeFactory<List<String>>(){} it is
        // List<String>, canonicalized so it compares equal to Gson's own type objects.
        return canonicalize(((ParameterizedType) superclass).getActualTypeArguments()[0]);
    }

    /**
     * The generic form in which rawType (seen from context) extends or implements toResolve.
     */
    public static Type getGenericSupertype(Type context, Class<?> rawType, Class<?> toResolve) {
        // Search order: the class itself, then its direct interfaces (recursing into one that
        // extends toResolve), then up the superclass chain. For ArrayList and Collection, List is
        // found among the interfaces and the recursion returns the Collection<E> that List
        // declares.
        if (toResolve == rawType) {
            return context;
        }
        if (toResolve.isInterface()) {
            Class<?>[] interfaces = rawType.getInterfaces();
            for (int i = 0; i < interfaces.length; i++) {
                if (interfaces[i] == toResolve) {
                    return rawType.getGenericInterfaces()[i];
                } else if (toResolve.isAssignableFrom(interfaces[i])) {
                    return getGenericSupertype(rawType.getGenericInterfaces()[i], interfaces[i], toResolve);
                }
            }
        }
        if (!rawType.isInterface()) {
            while (rawType != Object.class) {
                Class<?> rawSupertype = rawType.getSuperclass();
                if (rawSupertype == toResolve) {
                    return rawType.getGenericSuperclass();
                } else if (toResolve.isAssignableFrom(rawSupertype)) {
                    return getGenericSupertype(rawType.getGenericSuperclass(), rawSupertype, toResolve);
                }
                rawType = rawSupertype;
            }
        }
        // Reached when no interface or superclass of rawType leads to toResolve; the bare
        // toResolve class comes back, with no type arguments.
        return toResolve;
    }
}

package com.lanvitor.android.router.core;

import androidx.annotation.NonNull;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * single method info, held by the corresponding module
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public abstract class MethodInfo implements Invokable {

    /**
     * short class/interface name
     * <p>
     * from full name like {@code a.b.C} to {@code C}
     */
    public static String typeName(Type type) {
        return simpleTypeName(type);
    }

    /**
     * full class/interface name
     * like {@code a.b.c.D.Child}
     */
    public static String fullTypeName(Type type) {
        // For a nested Class getName gives a.b.c.D$Child, with '$'; other Types use toString.
        if (type instanceof Class) {
            return ((Class<?>) type).getName();
        } else
            return type.toString();
    }

    /**
     * simple class/interface name, the part of the
     * full name after the last '.',
     * like {@code a.b.c.D.Child} -> {@code Child}
     */
    public static String simpleTypeName(Type type) {
        if (type instanceof Class) {
            return ((Class<?>) type).getSimpleName();
        } else {
            String ret = type.toString();
            // For a non-Class type the cut can land inside type arguments, e.g.
            // java.util.List<java.lang.String> gives String>.
            int i = ret.lastIndexOf('.');
            if (i >= 0)
                ret = ret.substring(i + 1);
            return ret;
        }
    }

    /**
     * typeOf class defined in
     */
    public final Type declaredType;
    /**
     * typeOf module defined in
     */
    public final BaseModule module;
    /**
     * whether only for native
     */
    public final boolean nativeOnly;
    /**
     * type which method returns
     */
    public final Type returnType;
    /**
     * name of the module method
     */
    public final String methodName;
    /**
     * descriptive for method's params
     */
    public final List<ParamInfo> paramList;

    public MethodInfo(BaseModule declareModule, Class declaredType, boolean nativeOnly, Class returnType, String name, MethodInfo.ParamInfo... params) {
        // The casts select the Type constructor; without them this call would resolve to itself.
        this(declareModule, (Type) declaredType, nativeOnly, (Type) returnType, name, params);
    }

    public MethodInfo(BaseModule declareModule, Type declaredType, boolean nativeOnly, Type returnType, String name, MethodInfo.ParamInfo... params) {
        this.module = declareModule;
        this.declaredType = declaredType;
        this.nativeOnly = nativeOnly;
        this.returnType = returnType;
        this.methodName = name;
        // Null params become an empty list. The list wraps the given array without copying it, so
        // later writes to that array show through.
        this.paramList = Collections.unmodifiableList(Arrays.asList(params == null ? ParamInfo.NON_PARAM : params));
    }

    /**
     * typeOf class defined in
     */
    public final Type declareClass() {
        return declaredType;
    }

    /**
     * typeOf module defined in
     */
    public final BaseModule declareModule() {
        return module;
    }

    public final boolean isNativeOnly() {
        return nativeOnly;
    }

    /**
     * type which method returns
     */
    @NonNull
    public final Type returnType() {
        return returnType;
    }

    /**
     * name of the module method
     */
    public final String name() {
        return methodName;
    }

    /**
     * descriptive for method's params
     */
    @NonNull
    public final List<ParamInfo> params() {
        return paramList;
    }

    /**
     * try to get specific param info.
     * <p>
     * return null if param not exists
     */
    public ParamInfo paramInfo(String name) {
        // Linear scan returning the first match; "" matches the first type-only param, and a null
        // name matches nothing.
        for (int i = 0, sz = paramList.size(); i < sz; i++) {
            if (paramList.get(i).name().equals(name)) {
                return paramList.get(i);
            }
        }
        return null;
    }

    /**
     * invoke the method info
     */
    @Override
    public abstract Object invoke(@NonNull Map<String, Object> params);

    @Override
    public String toString() {
        StringBuilder ret = new StringBuilder();
        // Produces e.g. "@user(a.b.Page)" and then "int open(String id,Context context);" on the
        // next line.
        ret.append('@');
        ret.append(module.moduleName());
        ret.append('(');
        ret.append(fullTypeName(declaredType)).append(')').append('\n');
        ret.append(simpleTypeName(returnType)).append(' ').append(methodName).append('(');
        for (ParamInfo info : paramList)
            ret.append(info.toString()).append(',');
        // Drops the trailing comma only when at least one param was appended.
        if (paramList.size() > 0) {
            ret.deleteCharAt(ret.length() - 1);
        }
        ret.append(");");
        return ret.toString();
    }

    public static final class ParamInfo {

        // empty params instance to initialize no params
        public static final ParamInfo[] NON_PARAM = new ParamInfo[0];

        /**
         * create a type only param
         * <p>
         * <b>cant's be an optional param</b>
         */
        public static ParamInfo newTypeOf(Type type) {
            // The empty name marks a type-only param; it is never optional.
            return new ParamInfo("", type, false);
        }

        /**
         * name of the param, empty if none was given
         */
        public final String name;

        /**
         * whether this param is optional
         */
        public final boolean optional;

        /**
         * type of the param
         */
        public final Type type;

        public ParamInfo(String name, Class type, boolean isOptional) {
            this(name, (Type) type, isOptional);
        }

        @SuppressWarnings({"WeakerAccess", "SameParameterValue"})
        public ParamInfo(String name, Type type, boolean isOptional) {
            // A null name is stored as "" and so treated as type-only.
            this.name = name == null ? "" : name;
            this.type = type;
            this.optional = isOptional;
        }

        public boolean isOptional() {
            return optional;
        }

        public String name() {
            return name;
        }

        public Type typeOf() {
            return type;
        }

        @Override
        public String toString() {
            // Unnamed params print a lowercased type name. For example, optional String "id" gives
            // "@IsOptional String id", and a type-only Context gives "Context context".
            String typeName = typeName(type);
            return new StringBuilder().
                    append(optional ? "@IsOptional " : "").
                    append(typeName).append(' ').
                    append(name.length() == 0 ? typeName.replace('.', '_').toLowerCase(Locale.US) : name).
                    toString();
        }
    }
}

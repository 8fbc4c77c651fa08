/*
 * Base for routed methods that run by filling and sending an Intent. Subclasses implement the
 * three-argument invoke, and the map-only invoke forwards to it with the context read from the
 * null key and a new Intent. fillIntent copies each param into the intent as an extra, using the
 * first type that matches. Values of no listed type go to a static UnknownTypeHandler shared by
 * all instances, which can be replaced and by default stores the value's toString().
 */
package com.lanvitor.android.router.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * see {@link MethodInfo}
 * <p>
 * this guy is the information of methods that are invoked through an {@link Intent}
 */
@SuppressWarnings("WeakerAccess")
public abstract class IntentMethodInfo extends MethodInfo {

    /**
     * Stores the value's text as a String extra, so the receiver must read it with getStringExtra
     * and the original type is lost.
     */
    public static final IntentMethodInfo.UnknownTypeHandler defaultUnknownTypeHandler = new IntentMethodInfo.UnknownTypeHandler() {
        @Override
        public void onUnknownType(Intent intent, String key, @NonNull Object o) {
            intent.putExtra(key, o.toString());
        }
    };
    // can be replaced by public method
    public static IntentMethodInfo.UnknownTypeHandler unknownTypeHandler = defaultUnknownTypeHandler;

    public IntentMethodInfo(BaseModule declareModule, Class<?> declaredType, boolean nativeOnly, Type returnType, String name, MethodInfo.ParamInfo... params) {
        super(declareModule, declaredType, nativeOnly, returnType, name, params);
    }

    public static Intent fillIntent(Intent intent, Map<String, Object> params) {
        // The order of checks matters because a value can match several: String comes before
        // CharSequence and Serializable, Bundle before Parcelable, and Serializable is last. A
        // type without its own branch, such as Long, is stored through Serializable when it is
        // serializable and otherwise goes to the handler. Null values match no branch and add no
        // extra.
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof String)
                intent.putExtra(entry.getKey(), (String) value);
            else if (value instanceof Integer)
                intent.putExtra(entry.getKey(), (Integer) value);
            else if (value instanceof Boolean)
                intent.putExtra(entry.getKey(), (Boolean) value);
            else if (value instanceof Bundle)
                intent.putExtra(entry.getKey(), (Bundle) value);
            else if (value instanceof Parcelable)
                intent.putExtra(entry.getKey(), (Parcelable) value);
            else if (value instanceof CharSequence)
                intent.putExtra(entry.getKey(), (CharSequence) value);
            else if (value instanceof Byte)
                intent.putExtra(entry.getKey(), (Byte) value);
            else if (value instanceof Character)
                intent.putExtra(entry.getKey(), (Character) value);
            else if (value instanceof Double)
                intent.putExtra(entry.getKey(), (Double) value);
            else if (value instanceof Float)
                intent.putExtra(entry.getKey(), (Float) value);
            else if (value instanceof String[])
                intent.putExtra(entry.getKey(), (String[]) value);
            else if (value instanceof CharSequence[])
                intent.putExtra(entry.getKey(), (CharSequence[]) value);
            else if (value instanceof boolean[])
                intent.putExtra(entry.getKey(), (boolean[]) value);
            else if (value instanceof byte[])
                intent.putExtra(entry.getKey(), (byte[]) value);
            else if (value instanceof char[])
                intent.putExtra(entry.getKey(), (char[]) value);
            else if (value instanceof double[])
                intent.putExtra(entry.getKey(), (double[]) value);
            else if (value instanceof float[])
                intent.putExtra(entry.getKey(), (float[]) value);
            else if (value instanceof int[])
                intent.putExtra(entry.getKey(), (int[]) value);
            else if (value instanceof Parcelable[])
                intent.putExtra(entry.getKey(), (Parcelable[]) value);
            else if (value instanceof Serializable)
                intent.putExtra(entry.getKey(), (Serializable) value);
            else if (value != null)
                unknownTypeHandler.onUnknownType(intent, entry.getKey(), value);
        }
        return intent;
    }

    public static UnknownTypeHandler setUnknownTypeHandler(UnknownTypeHandler unknownTypeHandler) {
        UnknownTypeHandler old = IntentMethodInfo.unknownTypeHandler;
        // A null argument restores the default handler instead of being stored, and the previous
        // handler is returned so the caller can reinstate it later.
        IntentMethodInfo.unknownTypeHandler = unknownTypeHandler == null ?
                defaultUnknownTypeHandler :
                unknownTypeHandler;
        return old;
    }

    /**
     * @param context nullable
     * @param intent  intent to fill and send
     * @param params  given request params
     */
    public abstract Object invoke(Context context, Intent intent, @NonNull Map<String, Object> params);

    @Override
    public Object invoke(@NonNull Map<String, Object> params) {
        // The context comes from the params entry under the null key and may be null; each call
        // gets a new, empty Intent.
        return invoke((Context) params.get(null), new Intent(), params);
    }

    /*
    * user-defined handler for unknown types that need to be put in intent
    * */
    public interface UnknownTypeHandler {

        /**
         * @param intent request intent
         * @param key    extra key
         * @param o      value of an unknown type
         */
        void onUnknownType(Intent intent, String key, @NonNull Object o);
    }
}

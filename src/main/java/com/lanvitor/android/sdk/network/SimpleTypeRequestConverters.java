/*
 * Retrofit converter factory that sends numbers, Boolean, String and primitive parameters as a
 * request body holding their toString text. Any other type gets null, so Retrofit moves on to the
 * next factory.
 */
package com.lanvitor.android.sdk.network;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class SimpleTypeRequestConverters extends Converter.Factory {

    public static final class StringRequestBodyConverter implements Converter<Object, RequestBody> {

        public static final StringRequestBodyConverter INSTANCE = new StringRequestBodyConverter();

        @Override
        public RequestBody convert(Object value) throws IOException {
            // No media type is set. For example, Integer 42 becomes the body "42" and Boolean.TRUE
            // becomes "true".
            return RequestBody.create(null, value.toString());
        }
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(
            Type type,
            Annotation[] parameterAnnotations,
            Annotation[] methodAnnotations,
            Retrofit retrofit) {

        // Parameterized and generic types are not Class instances and fall through to null. A
        // boxed Character is not matched, while primitive char is.
        if (type instanceof Class<?>) {
            if (Number.class.isAssignableFrom(((Class<?>) type))
                    ||((Class<?>) type) == Boolean.class
                    ||((Class<?>) type) == String.class
                    ||((Class<?>) type).isPrimitive()) {
                return StringRequestBodyConverter.INSTANCE;
            }
        }

        return null;
    }
}

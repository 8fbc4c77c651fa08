/*
 * Retrofit converter factory that backs every request and response type with one shared Gson
 * instance. For each type it asks Gson for a TypeAdapter and hands both Gson and that adapter to
 * the request or response converter, which do the actual encoding and decoding. The plain create()
 * uses a default Gson, so adapters such as the null-to-empty String one apply only when a
 * configured Gson is passed in.
 */
package com.lanvitor.fengche.fcnetwork.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

import unnamed.StandRespGsonRequestBodyConverter;
import com.lanvitor.android.sdk.network.retrofit.StandGsonResponseBodyConverter;

public final class StandRespGsonConverterFactory extends Converter.Factory {

    /**
     * Create an instance using a default {@link Gson} instance for conversion.
     */
    public static StandRespGsonConverterFactory create() {
        return create(new Gson());
    }

    /**
     * Create an instance using {@code gson} for conversion.
     */
    public static StandRespGsonConverterFactory create(Gson gson) {
        return new StandRespGsonConverterFactory(gson);
    }

    public final Gson gson;

    public StandRespGsonConverterFactory(Gson gson) {
        // A null Gson fails here at setup time rather than on the first network call.
        if (gson == null) throw new NullPointerException("gson == null");
        this.gson = gson;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // Annotations are not consulted and a converter is always returned, so Retrofit never
        // falls through to a later factory for any body type.
        TypeAdapter adapter = gson.getAdapter(TypeToken.get(type));
        return new StandRespGsonRequestBodyConverter<>(gson, adapter);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                            Annotation[] annotations, Retrofit retrofit) {
        // The adapter is built for the declared return type, such as a StandResponse with its type
        // arguments, so nested generics are decoded by Gson.
        TypeAdapter adapter = gson.getAdapter(TypeToken.get(type));
        return new StandGsonResponseBodyConverter<>(gson, adapter);
    }
}

/*
 * Retrofit converter factory for endpoints returning String, JSONObject or JSONArray. Each type
 * maps to a shared stateless converter that reads the whole body as text and closes it; the JSON
 * converters then parse that text. Any other type gets null, so Retrofit asks the next factory.
 */
package retrofit2.ext;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 各种对{@code org.json}API的支持。
 */
@SuppressWarnings("UnusedDeclaration")
public final class OrgJsonResponseBodyConverters extends Converter.Factory {
  @Override
  public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
    // Any Throwable, such as a linkage error when the org.json classes can't be loaded, is
    // swallowed so the factory simply declines the type.
    try {
      if (type == String.class) {
        return StringBodyConverter.INSTANCE;
      } else if (type == JSONObject.class) {
        return JsonObjectBodyConverter.INSTANCE;
      } else if (type == JSONArray.class) {
        return JsonArrayBodyConverter.INSTANCE;
      } else return null;
    } catch (Throwable ignored) {
      return null;
    }
  }

  /**
   * 默认字符串内容
   */
  public static final class StringBodyConverter implements Converter<ResponseBody, String> {
    public static final StringBodyConverter INSTANCE = new StringBodyConverter();

    @Override
    public String convert(ResponseBody value) throws IOException {
      try {
        // string() reads the entire body into memory before returning.
        return value.string();
      } finally {
        value.close();
      }
    }
  }

  public static final class JsonObjectBodyConverter implements Converter<ResponseBody, JSONObject> {
    public static final JsonObjectBodyConverter INSTANCE = new JsonObjectBodyConverter();

    @Override
    public JSONObject convert(ResponseBody value) throws IOException {
      try {
        return new JSONObject(value.string());
      } catch (JSONException e) {
        throw new IOException(e);
      } finally {
        value.close();
      }
    }
  }

  public static final class JsonArrayBodyConverter implements Converter<ResponseBody, JSONArray> {
    public static final JsonArrayBodyConverter INSTANCE = new JsonArrayBodyConverter();

    @Override
    public JSONArray convert(ResponseBody value) throws IOException {
      try {
        return new JSONArray(value.string());
      } catch (JSONException e) {
        throw new IOException(e);
      } finally {
        value.close();
      }
    }
  }
}

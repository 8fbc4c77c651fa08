/*
 * Retrofit converter factory that wraps the next converter for methods annotated with
 * StandardResponse. It turns a parsed body into a BizFailureException when the payload signals a
 * business failure. The body is buffered as text so the delegate can convert it and the same text
 * can be checked as JSON. Converted results also get their transform hooks run.
 */
package retrofit2.ext;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.ext.bean.StdResponse;
import retrofit2.ext.bean.StdResponse2;

@SuppressWarnings({"WeakerAccess", "unchecked", "UnusedDeclaration"})
public final class StandardResponseConverters extends Converter.Factory {
  /**
   * 泛型必须动用原始的支持，才能实现下面这种推导。
   */
  public static Object convertBody(Type type, Converter c, ResponseBody body) throws IOException {
    return transformBody(type, c, body);
  }

  public static Object transformBody(Type type, Converter<ResponseBody, ?> c, ResponseBody body) throws IOException {
    // 先转换
    Object data = c.convert(body);

    // 为了提供转换
    if (data instanceof Transformable) {
      ((Transformable) data).transform();
    } else if (data instanceof StdResponse) {
      ((StdResponse) data).performTransformIfNeed();
    } else if (data instanceof StdResponse2) {
      // 手动转换
      StdResponse2 result = (StdResponse2) data;
      // The cast requires the declared type to be parameterized. For StdResponse2<A, B>, t1 is A's
      // raw class and t2 is B's.
      ParameterizedType paramType = (ParameterizedType) type;

      // 获取泛型的原始数据类型
      Class<?> t1 = getRawType(getParameterUpperBound(0, paramType));
      Class<?> t2 = getRawType(getParameterUpperBound(1, paramType));

      // 转换
      result.performTransform(t1, t2);
    }

    return data;
  }

  @Override
  public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
    // 注解获取
    StandardResponse annotation = null;
    for (Annotation a : annotations) {
      if (a instanceof StandardResponse) {
        annotation = (StandardResponse) a;
      }
    }

    // 获取真实的转换器
    final Converter delegate = retrofit.nextResponseBodyConverter(this, type, annotations);

    // 若存在注解且内部转换器存在，执行功能添加
    if (annotation != null && delegate != null) {
      // 注解参数传递给匿名类
      final String key = annotation.key();
      final int[] successCodes = annotation.value();

      // 生成本层转换器
      return new Converter<ResponseBody, Object>() {
        @Override
        public Object convert(ResponseBody value) throws IOException {
          // 复制数据
          String content = value.string();
          // string() consumes the original body, so a new body with the same content type is built
          // for the delegate.
          value = ResponseBody.create(value.contentType(), content);

          // 转换之
          Object result = convertBody(type, delegate, value);

          // 业务执行
          if (key.length() > 0 && successCodes.length > 0) {
            // 获取结果代码
            JSONObject json;
            // With a key and success codes, the key's value is read as text and parsed as an
            // integer. For example, key "code", codes {0, 200} and content {"code":"200"} succeed.
            // A missing key, a non-numeric value or any other code falls through to the exception.
            try {
              json = new JSONObject(content);

              // 读取状态码
              String statusString = json.getString(key);
              int status = Integer.parseInt(statusString);

              // 再次校验
              boolean successful = false;
              for (int success : successCodes) {
                if (status == success) {
                  successful = true;
                  break;
                }
              }

              if (successful) {
                return result;
              }
            } catch (JSONException | NumberFormatException e) {
              // ignored
            }

            // 返回具有修复潜力的错误
            throw new BizFailureException(result);
          } else {
            // Otherwise success is judged by a StdResponse parsed from the same text, and a null
            // parse counts as failure.
            StdResponse<JSONObject> response = StdResponse.create(content);

            // 由成员标识错误
            if (response == null || !response.isSuccess()) {
              throw new BizFailureException(result);
            }

            return result;
          }
        }
      };
    }

    // The delegate is returned unchanged when the annotation is absent, or is null when no later
    // factory handles the type.
    return delegate;
  }
}

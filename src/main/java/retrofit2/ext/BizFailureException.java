/*
 * Checked IO failure that carries the object a converter produced when a response body was parsed
 * but flagged as a business failure, so callers can still get at that data.
 */
package retrofit2.ext;

import java.io.IOException;

/**
 * 仅在使用@StandardResponse注解后，可能会发生该异常。用来提示业务处理出错。
 */
@SuppressWarnings({"UnusedDeclaration"})
public final class BizFailureException extends IOException {
  public Object bizData;

  public BizFailureException(Object bizData) {
    this.bizData = bizData;
  }

  public Object getBizData() {
    return bizData;
  }

  public <T> T getBizDataCast() {
    // 虽然有ClassCastException风险，外部catch掉就成
    // noinspection unchecked
    return (T) bizData;
  }

  @SuppressWarnings("UnusedDeclaration")
  public <T> T getBizDataCast(Class<T> clazz) {
    return clazz.cast(bizData);
  }
}

/*
 * OkHttp interceptor that runs a caller-owned, changeable list of inner interceptors as a nested
 * chain before handing the request to the outer chain. Each call copies the list while holding the
 * list's own lock, so later additions or removals affect only later requests. RealChain then walks
 * that copy by index.
 */
package retrofit2.ext;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import okhttp3.Connection;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Retrofit的“拦截器列表”
 * <p>
 * 支持动态添加拦截器。
 * </p>
 */
public final class InterceptorRefList implements Interceptor {
  /**
   * The list is held by reference, not copied. Code that changes it should synchronize on this
   * list, as intercept does.
   */
  public final List<Interceptor> interceptors;
  public InterceptorRefList(List<Interceptor> list) {
    interceptors = list;
  }

  @Override
  public Response intercept(Chain chain) throws IOException {
    // 副本
    List<Interceptor> current = new ArrayList<>();
    synchronized (interceptors) {
      current.addAll(interceptors);
    }

    // 不需要链
    if (current.size() == 0) {
      return chain.proceed(chain.request());
    }

    // 开启链
    Request request = chain.request();
    return new RealChain(current, 0, request, chain).proceed(request);
  }

  public static final class RealChain implements Chain {
    public final List<Interceptor> interceptors;
    public final int index;
    public final Request request;
    public final Chain outerChain;

    public RealChain(List<Interceptor> interceptors, int index, Request request, Chain outerChain) {
      this.interceptors = interceptors;
      this.index = index;
      this.request = request;

      this.outerChain = outerChain;
    }

    @Override
    public Request request() {
      return request;
    }

    @Override
    public Response proceed(Request request) throws IOException {
      // 不应该发生，if no code wrong
      if (index > interceptors.size()) {
        throw new AssertionError();
      }

      // 如果达到边界
      if (index == interceptors.size()) {
        return outerChain.proceed(request);
      }

      // 获取下一层，并调用当前拦截器
      RealChain next = new RealChain(interceptors, index + 1, request, outerChain);
      Interceptor interceptor = interceptors.get(index);
      Response response = interceptor.intercept(next);

      // 再次确保拦截器是否违规
      if (response == null) {
        throw new NullPointerException("interceptor " + interceptor + " returned null");
      }

      return response;
    }

    @Nullable
    @Override
    public Connection connection() {
      // 首先我们没有使用实际内部Call，所以肯定返回空呀
      return null;
    }
  }
}

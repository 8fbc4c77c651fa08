/*
 * Checked IO failure that carries the Retrofit Response it was built from, so callers can inspect
 * it.
 */
package retrofit2.ext;

import java.io.IOException;

import retrofit2.Response;

@SuppressWarnings("UnusedDeclaration")
public final class HttpFailureException extends IOException {
  public final Response response;

  public HttpFailureException(Response response) {
    this.response = response;
  }

  public Response getResponse() {
    return response;
  }
}

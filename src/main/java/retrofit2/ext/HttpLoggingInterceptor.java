/*
 * Wraps OkHttp's HttpLoggingInterceptor: intercept hands every call to the wrapped instance, and
 * each line it logs passes through a filter here before reaching the given Logger. The filter
 * drops lines that start with a skipped header name and a colon, ignoring case. It cuts every
 * other line to responseBodyMaxLogBytes characters. Settings may change after construction,
 * because the filter reads the fields at log time.
 */
package retrofit2.ext;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * OkHttp's logging interceptor with headers left out and long lines cut.
 */
public final class HttpLoggingInterceptor implements Interceptor {

    public enum Level {
        NONE, BASIC, HEADERS, BODY
    }

    public interface Logger {
        void log(String message);
    }

    public final okhttp3.logging.HttpLoggingInterceptor delegate;
    public final List<String> skippedHeaders = new ArrayList<>();
    /**
     * Volatile, so the logging thread sees a new limit. The cut counts characters of any logged
     * line, not only body bytes; for example, a limit of 10 turns a 25-character line into its
     * first 10.
     */
    public volatile long responseBodyMaxLogBytes = Long.MAX_VALUE;

    public HttpLoggingInterceptor() {
        this(new Logger() {
            @Override
            public void log(String message) {
                okhttp3.internal.platform.Platform.get().log(okhttp3.internal.platform.Platform.INFO, message, null);
            }
        });
    }

    public HttpLoggingInterceptor(final Logger logger) {
        delegate = new okhttp3.logging.HttpLoggingInterceptor(new okhttp3.logging.HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                for (String header : skippedHeaders) {
                    if (message.toLowerCase(Locale.US).startsWith(header.toLowerCase(Locale.US) + ":")) {
                        return;
                    }
                }
                logger.log(message.length() > responseBodyMaxLogBytes
                        ? message.substring(0, (int) responseBodyMaxLogBytes) : message);
            }
        });
    }

    public HttpLoggingInterceptor setLevel(Level level) {
        // This works because both enums use the same constant names, and valueOf maps them by
        // name.
        delegate.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.valueOf(level.name()));
        return this;
    }

    public HttpLoggingInterceptor setSkippedHeaders(List<String> headers) {
        skippedHeaders.clear();
        skippedHeaders.addAll(headers);
        return this;
    }

    public HttpLoggingInterceptor setResponseBodyMaxLogBytes(long maxLogBytes) {
        responseBodyMaxLogBytes = maxLogBytes;
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return delegate.intercept(chain);
    }
}

/*
 * Wraps X509TrustManagerImpl.Builder, passing trustWhatSystemTrust and build through to it. It
 * also adds a helper that puts a trust manager into a TLS SSLContext to get a socket factory.
 */
package retrofit2.ext;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Builds the trust manager of {@link X509TrustManagerImpl}; its deprecated nested Builder does
 * the work.
 */
public final class X509TrustManagerBuilder {

    public final X509TrustManagerImpl.Builder builder = new X509TrustManagerImpl.Builder();

    public X509TrustManagerBuilder trustWhatSystemTrust() {
        builder.trustWhatSystemTrust();
        return this;
    }

    public X509TrustManager build() {
        return builder.build();
    }

    public static SSLSocketFactory createSSLSocketFactory(X509TrustManager trustManager) {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            // Null key managers and a null random source select the platform defaults; any failure
            // from getInstance or init is rethrown unchecked.
            context.init(null, new TrustManager[]{trustManager}, null);
            return context.getSocketFactory();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}

/*
 * Combines several X.509 trust managers into one that accepts a certificate chain as soon as any
 * of them accepts it, and can wrap itself in a TLS socket factory. The nested Builder gathers
 * these delegates, from the platform trust store and from certificate streams, together with their
 * accepted issuers. The builder's trust methods must be called before build, which copies both
 * lists into the arrays that the checks use.
 */
package retrofit2.ext;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 *
 * 创建 {@link X509TrustManager} 实现，主要用于 https 建立认证
 * <br>
 * 开放 Builder，以实现多种需求下的认证.
 * <br>
 */
@Deprecated
public final class X509TrustManagerImpl implements X509TrustManager {

    private static final String TAG = "X509TrustManagerImpl";

    /**
     * Delegates are tried in the order they were added to the builder; an empty array makes every
     * trust check fail.
     */
    public final X509TrustManager[] trustManagers;
    public final X509Certificate[] acceptedIssuers;

    /**
     * toArray fills new arrays, so trust managers added to the builder after this point are not
     * seen by this instance.
     */
    public X509TrustManagerImpl(Builder builder) {
        List<X509TrustManager> trustManagers = builder.trustManagers;
        this.trustManagers = trustManagers.toArray(new X509TrustManager[trustManagers.size()]);

        List<X509Certificate> acceptedIssuers = builder.acceptedIssuers;
        this.acceptedIssuers = acceptedIssuers.toArray(new X509Certificate[acceptedIssuers.size()]);
    }


    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        for (X509TrustManager trustManager : trustManagers)
            try {
                trustManager.checkClientTrusted(chain, authType);
                return;
            } catch (CertificateException e) {
                // try the next trust manager
            }
        // Reached only when no delegate accepted the chain, which includes the case of having no
        // delegates; their own exceptions are dropped, so this one carries no message.
        throw new CertificateException();
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // The first delegate that returns without throwing decides the outcome. For example, with
        // the system manager first and a custom-certificate manager second, a server chain ending
        // in a custom certificate is rejected by the first, and that rejection is swallowed, then
        // accepted by the second.
        for (X509TrustManager trustManager : trustManagers)
            try {
                trustManager.checkServerTrusted(chain, authType);
                return;
            } catch (CertificateException e) {
                // try the next trust manager
            }
        throw new CertificateException();
    }

    public SSLSocketFactory createSSLSocketFactory() {
        final SSLContext ctx;
        try {
            ctx = SSLContext.getInstance("TLS");
            ctx.init(null, new TrustManager[]{this}, null);
            return ctx.getSocketFactory();
        } catch (Exception e) {
            // Any failure, whether an unavailable TLS algorithm or init rejecting the managers,
            // surfaces as an unchecked RuntimeException with the cause attached.
            throw new RuntimeException(e);
        }
    }


    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // The array can hold duplicates when two delegates share an issuer.
        return acceptedIssuers;
    }


    @Deprecated
    public static final class Builder {

        /**
         * Both lists only grow, so calling the same trust method twice registers its managers
         * twice.
         */
        public final List<X509TrustManager> trustManagers = new ArrayList<>();
        public final List<X509Certificate> acceptedIssuers = new ArrayList<>();

        /**
         * Keeps only X509TrustManager instances and appends each one's issuers; it returns void,
         * so unlike the other builder methods it cannot be chained.
         */
        public final void addTrustManagers(TrustManager[] trustManagers) {
            for (TrustManager trustManager : trustManagers) {
                if (trustManager instanceof X509TrustManager) {
                    X509TrustManager x509TrustManager = (X509TrustManager) trustManager;
                    this.trustManagers.add(x509TrustManager);
                    X509Certificate[] certificates = x509TrustManager.getAcceptedIssuers();
                    if (certificates != null && certificates.length > 0) {
                        this.acceptedIssuers.addAll(Arrays.asList(certificates));
                    }
                } else {
                    Log.e(TAG, "addTrustManagers: trustManager not instance of X509TrustManager");
                }
            }
        }


        /**
         * 使用本机认证中心的认证
         *
         */
        public Builder trustWhatSystemTrust() {
            try {
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the platform's default trusted CA
                // certificates.
                trustManagerFactory.init((KeyStore) null);
                addTrustManagers(trustManagerFactory.getTrustManagers());
            } catch (Exception e) {
                // On failure the builder is returned with no managers added from this call.
                e.printStackTrace();
            }
            return this;
        }

        /**
         * 设定使用自定义的认证证书认证
         *
         * @param inputStreams 认证证书 *.crt文件流
         */
        public Builder trustSpecifiedCertificates(InputStream... inputStreams) {
            try {
                CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
                String keyStoreType = KeyStore.getDefaultType();
                KeyStore keyStore = KeyStore.getInstance(keyStoreType);
                // Loading with null creates an empty store, which must happen before entries can
                // be set.
                keyStore.load(null);
                for (int i = 0; i < inputStreams.length; i++) {
                    InputStream inputStream = inputStreams[i];
                    if (inputStream != null) {
                        // The alias is the stream's index, so aliases are unique within one call.
                        // Null streams are skipped but still use up their index. Each stream is
                        // read for one certificate; all are closed in finally.
                        keyStore.setCertificateEntry(Integer.toString(i), certificateFactory.generateCertificate(inputStream));
                    }
                }
                String algorithm = TrustManagerFactory.getDefaultAlgorithm();
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(algorithm);
                trustManagerFactory.init(keyStore);
                addTrustManagers(trustManagerFactory.getTrustManagers());
            } catch (Exception e) {
                // One unreadable certificate ends the whole call: the entries already stored are
                // discarded with the store, and no manager is added.
                e.printStackTrace();
            } finally {
                // Also guards a null varargs array, whose length access throws inside the try and
                // lands in the catch above.
                if (inputStreams != null) {
                    for (InputStream inputStream : inputStreams) {
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                                //ignore
                            }
                        }
                    }
                }
            }
            return this;
        }


        public X509TrustManagerImpl build() {
            return new X509TrustManagerImpl(this);
        }
    }
}

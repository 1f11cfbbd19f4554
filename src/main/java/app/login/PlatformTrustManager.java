/*
 * X509 trust manager that hands every check to the platform's default one, found once when the
 * instance is created. The constructor fails with IllegalStateException if the platform offers no
 * X509 trust manager. A rejected chain still ends the handshake with the original
 * CertificateException, even though the overriding methods declare none.
 */
package app.login;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class PlatformTrustManager implements X509TrustManager {
    /**
     * Set when the instance is created, so a missing trust manager fails construction rather than
     * a later check.
     */
    private final X509TrustManager platformTrustManager = defaultTrustManager();

    // Checks client certificate chains against the platform's default trust store.
    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType) {
        try {
            platformTrustManager.checkClientTrusted(chain, authType);
        } catch (CertificateException e) {
            // rethrow lets the checked CertificateException leave the method unchanged without a
            // throws clause.
            PlatformTrustManager.<RuntimeException>rethrow(e);
        }
    }

    // Checks server certificate chains against the platform's default trust store.
    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType) {
        try {
            platformTrustManager.checkServerTrusted(chain, authType);
        } catch (CertificateException e) {
            PlatformTrustManager.<RuntimeException>rethrow(e);
        }
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        return platformTrustManager.getAcceptedIssuers();
    }

    private static X509TrustManager defaultTrustManager() {
        try {
            TrustManagerFactory factory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trust store.
            factory.init((KeyStore) null);
            // The first X509 trust manager the factory returns is used.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        // Reached only when the factory returns no X509 trust manager at all.
        throw new IllegalStateException("No X509TrustManager available");
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void rethrow(Throwable throwable) throws T {
        // The unchecked cast is erased at runtime, so the original Throwable is thrown as it is,
        // whatever its type.
        throw (T) throwable;
    }
}

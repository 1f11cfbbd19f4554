/*
 * Opens the sign-in endpoints' connections when the configuration turns alternate connections on.
 * It starts from DefaultConnectionBuilder's connection and, for https only, installs a TLS socket
 * factory and host name verifier built from the platform classes.
 */
package app.login;

import android.net.Uri;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.GeneralSecurityException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import net.openid.appauth.connectivity.ConnectionBuilder;

/**
 * The connection builder for an auth_config.json without https_required: TLS connections check
 * certificates and host names through PlatformTrustManager and PlatformHostnameVerifier.
 */
public final class AlternateConnectionBuilder implements ConnectionBuilder {

    @Override
    public HttpURLConnection openConnection(Uri uri) throws IOException {
        // A plain http connection is returned as DefaultConnectionBuilder made it, keeping its 15
        // second timeouts and no redirects.
        HttpURLConnection connection = new DefaultConnectionBuilder().openConnection(uri);
        if (connection instanceof HttpsURLConnection) {
            try {
                SSLContext context = SSLContext.getInstance("TLS");
                // Null key managers send no client certificate, and a null random source leaves
                // randomness to the provider.
                context.init(null, new TrustManager[] {new PlatformTrustManager()}, null);
                ((HttpsURLConnection) connection).setSSLSocketFactory(context.getSocketFactory());
            } catch (GeneralSecurityException e) {
                // Wrapping lets a TLS setup failure leave through the IOException that
                // openConnection declares.
                throw new IOException(e);
            }
            ((HttpsURLConnection) connection).setHostnameVerifier(new PlatformHostnameVerifier());
        }
        return connection;
    }
}

package app.login;

import android.net.Uri;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import net.openid.appauth.connectivity.ConnectionBuilder;

/**
 * Opens the sign-in endpoints' connections as AppAuth's DefaultConnectionBuilder does, without its
 * https-only check, so that endpoints which ServerSetting points at this machine are reached too.
 */
public final class DefaultConnectionBuilder implements ConnectionBuilder {
    private static final int TIMEOUT_MS = (int) TimeUnit.SECONDS.toMillis(15);

    @Override
    public HttpURLConnection openConnection(Uri uri) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setInstanceFollowRedirects(false);
        return connection;
    }
}

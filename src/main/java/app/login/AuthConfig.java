/*
 * Reads the raw JSON resource into memory once per instance and keeps the sign-in client id,
 * scope, redirect URI and three endpoints. The endpoints are passed through ServerSetting.resolve
 * before parsing. Read and parse failures all end as one IllegalStateException.
 */
package app.login;

import android.content.Context;
import android.net.Uri;

import com.calnolix.networkrail.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;

import network.ServerSetting;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The sign-in settings read from res/raw/auth_config.json. Each endpoint goes through
 * ServerSetting, the one setting that points the app's fixed server addresses at another server.
 */
public final class AuthConfig {
    public static WeakReference<AuthConfig> instance = new WeakReference<>(null);

    public final String clientId;
    public final String scope;
    public final Uri redirectUri;
    public final Uri authorizationEndpoint;
    public final Uri tokenEndpoint;
    public final Uri registrationEndpoint;
    // Without https_required, connections go through AlternateConnectionBuilder.
    public final boolean useAlternateConnectionBuilder;

    public AuthConfig(Context context) {
        // Try-with-resources closes the resource stream even when parsing throws.
        try (InputStream in = context.getResources().openRawResource(R.raw.auth_config)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads 4096-byte chunks until read returns no more bytes, so a file of any size is
            // assembled in full before it is decoded as UTF-8.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            JSONObject json = new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
            // The client id may be absent, which leaves it null, while a missing scope or redirect
            // URI makes getString throw.
            clientId = json.optString("client_id", null);
            scope = json.getString("authorization_scope");
            redirectUri = Uri.parse(json.getString("redirect_uri"));
            authorizationEndpoint = endpoint(json, "authorization_endpoint_uri");
            tokenEndpoint = endpoint(json, "token_endpoint_uri");
            registrationEndpoint = endpoint(json, "registration_endpoint_uri");
            // An absent https_required counts as true, so the alternate builder is used only when
            // the file sets it to false.
            useAlternateConnectionBuilder = !json.optBoolean("https_required", true);
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("res/raw/auth_config.json cannot be read", e);
        }
    }

    /**
     * An absent key gives a null endpoint rather than an error, so one missing endpoint does not
     * stop the others from loading.
     */
    private static Uri endpoint(JSONObject json, String key) {
        String url = json.optString(key, null);
        return url == null ? null : Uri.parse(ServerSetting.resolve(url));
    }
}

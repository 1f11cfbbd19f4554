/*
 * Performs an HTTPS GET and returns its status code and body text. buildUrl turns the params map
 * into a query string added to url. execute sends to that URL with the entries of the headers map,
 * then reads the body as UTF-8. It closes the stream and disconnects whether or not the request
 * succeeds.
 */
package app.net;

import android.util.Log;

import androidx.activity.q_2;
import androidx.activity.r_2;

import http.HttpResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public final class HttpRequest {
    public final String url;
    public final Map<String, String> params;
    public final HashMap headers;

    public HttpRequest(String url, HashMap params) {
        this.url = url;
        this.params = params;
        // Headers start empty; callers put entries into this public map before execute, and each
        // is sent as a request property.
        this.headers = new HashMap();
    }

    /**
     * Appends the parameters to the URL as a query string. Values are URL-encoded, null values become empty.
     */
    public static String buildUrl(String url, Map params) throws UnsupportedEncodingException {
        // Keys are appended unencoded and cast to String. Values are URL-encoded as UTF-8, so {q:
        // "a b"} gives "q=a+b", and a null value gives "q=".
        StringBuilder paramsBuilder = new StringBuilder();

        Iterator iterator = params.entrySet().iterator();
        Map.Entry entry;
        // The first entry is written without a separator so the string never starts with '&'.
        // Entry order is whatever the map's iterator yields.
        if (iterator.hasNext()) {
            entry = (Map.Entry) iterator.next();
            paramsBuilder.append((String) entry.getKey()).append("=").append(entry.getValue() != null ? URLEncoder.encode((String) entry.getValue(), "UTF-8") : "");
        }

        while (iterator.hasNext()) {
            entry = (Map.Entry) iterator.next();
            paramsBuilder.append("&").append((String) entry.getKey()).append("=").append(entry.getValue() != null ? URLEncoder.encode((String) entry.getValue(), "UTF-8") : "");
        }

        String paramsString = paramsBuilder.toString();
        String urlToPass;
        // No parameters leaves url unchanged. A url containing '?' is combined through r_2.b using
        // "&" unless it already ends with '&'. Any other url is combined with "?".
        if (paramsString.isEmpty()) {
            urlToPass = url;
        } else if (url.contains("?")) {
            urlToPass = r_2.b(url, url.endsWith("&") ? paramsString : r_2.b("&", paramsString));
        } else {
            urlToPass = q_2.b(url, "?", paramsString);
        }

        return urlToPass;
    }

    public HttpResult execute() throws IOException {
        InputStream stream = null;
        HttpsURLConnection connection = null;

        HttpResult response;
        try {
            int responseCode;
            String urlToPass = buildUrl(url, this.params);
            String debugMetadata = "GET Request URL: " + urlToPass;
            // The URL is logged only when verbose logging is enabled for this tag.
            if (Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE)) {
                Log.v("FirebaseCrashlytics", debugMetadata, (Throwable) null);
            }

            // The cast requires an https URL; an http URL yields a connection of another type and
            // the cast fails.
            connection = (HttpsURLConnection) new URL(urlToPass).openConnection();
            // Both the read and the connect timeout are 10 seconds.
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            connection.setRequestMethod("GET");
            Iterator headerIterator = this.headers.entrySet().iterator();

            Map.Entry entry;
            while (headerIterator.hasNext()) {
                entry = (Map.Entry) headerIterator.next();
                connection.addRequestProperty((String) entry.getKey(), (String) entry.getValue());
            }

            connection.connect();
            responseCode = connection.getResponseCode();
            // For error status codes HttpURLConnection's getInputStream throws, so execute raises
            // an IOException for those codes instead of returning a result.
            stream = connection.getInputStream();
            String responseBody = null;
            if (stream != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
                char[] chunk = new char[8192];
                StringBuilder output = new StringBuilder();

                // The body is read in chunks of at most 8192 chars until read returns -1. An empty
                // body yields "", and a null stream leaves the body null.
                while (true) {
                    int read = reader.read(chunk);
                    if (read == -1) {
                        responseBody = output.toString();
                        break;
                    }

                    output.append(chunk, 0, read);
                }
            }

            response = new HttpResult(responseCode, responseBody);
        } finally {
            // This runs on success and on failure: the stream is closed first, then the connection
            // is released.
            if (stream != null) {
                stream.close();
            }

            if (connection != null) {
                connection.disconnect();
            }

        }

        return response;
    }
}

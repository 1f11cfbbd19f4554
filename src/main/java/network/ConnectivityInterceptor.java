/*
 * OkHttp interceptor that lets a request through only when the active network uses Wi-Fi or
 * cellular, and otherwise fails it with NoNetworkException before anything is sent. On API 28 and
 * later it reads the active network's capabilities, and on older versions it reads the NetworkInfo
 * type. It then rebuilds the request from its URL, method, headers, body and tags and passes that
 * copy down the chain.
 */
package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class ConnectivityInterceptor
	implements Interceptor {

	/**
	 * Being an IOException, it reaches callers through OkHttp's normal I/O failure path. As a
	 * non-static inner class, each instance is tied to an interceptor.
	 */
	public final class NoNetworkException
		extends IOException {
	}

	public final Context context;

	public ConnectivityInterceptor(final Context context) {
		this.context = context;
	}

	@Override
	public Response intercept(final Chain chain) throws IOException {

		final var cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 1: Wi-Fi, 2: cellular, 3: no usable network
		final int connected;
		// From Android P the active network's capabilities decide. A network with both Wi-Fi and
		// cellular transports counts as Wi-Fi, because Wi-Fi is checked first.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			if (cm == null) {
				connected = 3;
			} else {
				final NetworkCapabilities capabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());
				// Null when there is no active network, which is treated as having no usable
				// network.
				if (capabilities == null) {
					connected = 3;
				} else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
					connected = 1;
				} else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
					connected = 2;
				} else {
					connected = 3;
				}
			}
		} else if (cm == null) {
			connected = 3;
		} else {
			final NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
			if (activeNetworkInfo == null) {
				connected = 3;
			} else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				connected = 1;
			} else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				connected = 2;
			} else {
				connected = 3;
			}
		}
		// Any other transport or network type, such as Ethernet, also ends up as 3 and is
		// rejected.
		final var networkIsAvailable = connected != 3;
		if (networkIsAvailable) {
			// Rebuild the request from a copy of its parts
			final Request request = chain.request();
			final HttpUrl url = request.url();
			final String method = request.method();
			final RequestBody body = request.body();
			final Map tags = request.getTags$okhttp().isEmpty() ? new LinkedHashMap<>() : new LinkedHashMap<>(request.getTags$okhttp());
			final Headers.Builder headersBuilder = request.headers().newBuilder();
			if (url == null) {
				throw new IllegalStateException("url == null");
			}
			final Headers headers = headersBuilder.build();
			final Map immutableTags = tags.isEmpty() ?
				Collections.emptyMap() :
				Collections.unmodifiableMap(new LinkedHashMap<>(tags));

			final var newRequest = new Request(url, method, headers, body, immutableTags);

			return chain.proceed(newRequest);
		}
		throw new NoNetworkException();
	}
}

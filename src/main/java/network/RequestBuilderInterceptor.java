/*
 * OkHttp interceptor that passes each request on as a rebuilt copy with the same URL, method,
 * headers, body and tags.
 */
package network;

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

public final class RequestBuilderInterceptor
	implements Interceptor {
	@Override
	public Response intercept(final Chain chain) throws IOException {

		// Rebuild the request from a copy of its parts
		final Request request = chain.request();
		final String method = request.method();
		final RequestBody body = request.body();
		final Map tags = request.getTags$okhttp().isEmpty() ? new LinkedHashMap<>() : new LinkedHashMap<>(request.getTags$okhttp());
		final Headers.Builder headersBuilder = request.headers().newBuilder();
		final HttpUrl url = request.url();
		final Headers headers = headersBuilder.build();
		// Tags are copied again and wrapped as unmodifiable, or replaced by the shared empty map
		// when there are none. This keeps later changes to the working map from reaching the new
		// request.
		final Map immutableTags = tags.isEmpty() ?
			Collections.emptyMap() :
			Collections.unmodifiableMap(new LinkedHashMap<>(tags));

		final var newRequest = new Request(url, method, headers, body, immutableTags);

		return chain.proceed(newRequest);
	}
}

package network;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import od.EmptyMap;

import re.Headers;
import re.HttpUrl;
import re.Interceptor;
import re.Request;
import re.RequestBody;
import re.Response;

import we.RealInterceptorChain;

/**
 * Passes every request on as a fresh copy with the same url, method, headers, body and tags.
 */
public final class RequestBuilderInterceptor
	implements Interceptor {
	@Override
	public Response intercept(final RealInterceptorChain chain) throws IOException {

		// Rebuild the request from a copy of its parts
		final Request request = chain.request;
		final String method = request.method;
		final RequestBody body = request.body;
		// Tags are copied so that later changes never reach the incoming request.
		final Map tags = request.tags.isEmpty() ? new LinkedHashMap<>() : new LinkedHashMap<>(request.tags);
		final Headers.Builder headersBuilder = request.headers.newBuilder();
		final HttpUrl url = request.url;
		final Headers headers = headersBuilder.build();
		// Non-empty tags are frozen in an unmodifiable copy. An empty set uses the shared EmptyMap
		// instead.
		final Map immutableTags = tags.isEmpty() ?
			EmptyMap.INSTANCE :
			Collections.unmodifiableMap(new LinkedHashMap<>(tags));

		final var newRequest = new Request(url, method, headers, body, immutableTags);

		return chain.proceed(newRequest);
	}
}

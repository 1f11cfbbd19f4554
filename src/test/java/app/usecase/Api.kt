package app.usecase

import org.robolectric.RuntimeEnvironment
import app.errors.AuthErrorMapper
import app.errors.ErrorMapper
import app.errors.HttpErrorMapper
import app.errors.ServerErrorMapper
import app.errors.TimeoutErrorMapper
import app.mapper.ErrorResponseMapper
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import network.ApiService
import network.ConnectivityInterceptor
import network.RequestBuilderInterceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.jackson.JacksonConverterFactory
import java.util.concurrent.TimeUnit

/** The API and error mapper as the app's component builds them, against the server at origin. */
fun api(origin: String, timeoutMs: Long = 10_000): ApiService = Retrofit.Builder()
    .client(
        OkHttpClient.Builder().readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
            .addInterceptor(ConnectivityInterceptor(RuntimeEnvironment.getApplication()))
            .addInterceptor(RequestBuilderInterceptor()).build()
    )
    .baseUrl(origin)
    .addConverterFactory(JacksonConverterFactory.create(objectMapper()))
    .build().create(ApiService::class.java)

fun objectMapper(): ObjectMapper = ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)

fun errorMapper() = ErrorResponseMapper(ErrorMapper(AuthErrorMapper(), HttpErrorMapper(), ServerErrorMapper(), TimeoutErrorMapper()))
    .apply { objectMapper = objectMapper() }

/** Every result the use case's flow gives for request. */
fun <T> BaseUseCase<T>.results(request: result.Request? = null): List<T> = runBlocking { fetch(request).toList() }

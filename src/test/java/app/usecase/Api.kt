/*
 * Builds what the use-case and screen tests share: an ApiService wired like the app's, a lenient
 * Jackson mapper, the error mapper chain, a blocking collector for use-case flows, two sign-in
 * routines and a LoginController proxy. signIn makes the authorize and token calls against the
 * server at origin by hand. signInTheApp runs signIn and stores the tokens in the app's
 * AuthStateStore, so screens built by the app find a signed-in state. loginController answers
 * getFreshTokens with a flow of its tokens, logOut with one Success(false) and every other call
 * with null. The OkHttp stack and the store take the Robolectric application, so callers must run
 * under Robolectric.
 */
package app.usecase

import org.robolectric.RuntimeEnvironment
import app.auth.AuthResult
import app.errors.AuthErrorMapper
import app.errors.ErrorMapper
import app.errors.HttpErrorMapper
import app.errors.ServerErrorMapper
import app.errors.TimeoutErrorMapper
import app.mapper.ErrorResponseMapper
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import android.net.Uri
import app.login.AuthStateStore
import app.login.LoginController
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.ResponseTypeValues
import net.openid.appauth.TokenResponse
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import network.ApiService
import network.ConnectivityInterceptor
import network.RequestBuilderInterceptor
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import retrofit2.Retrofit
import retrofit2.converter.jackson.JacksonConverterFactory
import java.lang.reflect.Proxy
import java.security.MessageDigest
import java.util.Base64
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

/**
 * Unknown JSON properties are ignored, so a reply with fields the models lack still deserializes
 * instead of failing. A new mapper is made on each call.
 */
fun objectMapper(): ObjectMapper = ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)

/**
 * Puts the four error mappers inside ErrorMapper and gives the ErrorResponseMapper the same
 * lenient Jackson mapper, so error bodies with extra fields parse too.
 */
fun errorMapper() = ErrorResponseMapper(ErrorMapper(AuthErrorMapper(), HttpErrorMapper(), ServerErrorMapper(), TimeoutErrorMapper()))
    .apply { objectMapper = objectMapper() }

/** Every result the use case's flow gives for request. */
fun <T> BaseUseCase<T>.results(request: result.Request? = null): List<T> = runBlocking { fetch(request).toList() }

/**
 * Signs in at the sign-in stand-in as the app does (code flow with a PKCE challenge) and returns
 * the tokens it issued.
 */
fun signIn(origin: String): AuthResult {
    // Redirects are not followed, so the authorize call's redirect answer stays visible and its
    // Location header can be read for the code.
    val client = OkHttpClient.Builder().followRedirects(false).build()
    val verifier = "a-test-code-verifier-of-forty-three-characters"
    // The challenge is the SHA-256 of the verifier, base64url-encoded without padding, as the S256
    // method named in the request requires. The token call below must send the same verifier.
    val challenge = Base64.getUrlEncoder().withoutPadding()
        .encodeToString(MessageDigest.getInstance("SHA-256").digest(verifier.toByteArray()))
    // A reply without a Location header throws at the !! and fails the sign-in at once.
    val location = client.newCall(Request.Builder().url(
        "$origin/oauth2/authorize?response_type=code&client_id=test&redirect_uri=test:/done" +
            "&code_challenge=$challenge&code_challenge_method=S256"
    ).build()).execute().header("Location")!!
    // The code is cut from the Location as the text after "code=" up to the next '&' or the end,
    // so "test:/done?code=abc&state=x" gives "abc". client_id and redirect_uri repeat the
    // authorize request's values.
    val form = FormBody.Builder().add("grant_type", "authorization_code").add("client_id", "test")
        .add("redirect_uri", "test:/done").add("code_verifier", verifier)
        .add("code", location.substringAfter("code=").substringBefore('&')).build()
    val tokens = objectMapper().readTree(client.newCall(Request.Builder().url("$origin/oauth2/token").post(form).build()).execute().body!!.string())
    // get returns null for a missing field, so a reply without access_token or id_token throws
    // here. The third AuthResult field is left null.
    return AuthResult(tokens["access_token"].asText(), tokens["id_token"].asText(), null)
}

/** Signs the app in as its sign-in screen would leave it: the tokens from signIn in its AuthState. */
fun signInTheApp(origin: String): AuthResult {
    // Runs the real sign-in first, so the tokens stored below are ones the server issued.
    val tokens = signIn(origin)
    val config = AuthorizationServiceConfiguration(Uri.parse("$origin/oauth2/authorize"), Uri.parse("$origin/oauth2/token"))
    // The authorization code "code" only fills in the response object; nothing is exchanged with
    // it.
    val response = AuthorizationResponse.Builder(
        AuthorizationRequest.Builder(config, "test", ResponseTypeValues.CODE, Uri.parse("test:/done")).build()
    ).setAuthorizationCode("code").build()
    // The access token expires an hour (3,600,000 ms) from now, so the stored state does not count
    // it as expired during a test.
    val token = TokenResponse.Builder(response.createTokenExchangeRequest()).setAccessToken(tokens.accessToken)
        .setIdToken(tokens.endUserToken).setAccessTokenExpirationTime(System.currentTimeMillis() + 3_600_000).build()
    // Replaces whatever state the app's store held, so after this call only these tokens are
    // stored.
    AuthStateStore.Provider.getInstance(RuntimeEnvironment.getApplication()).replace(AuthState(response, token, null))
    return tokens
}

/** A LoginController that hands the use cases these tokens and signs out with one Success. */
fun loginController(tokens: AuthResult) = Proxy.newProxyInstance(
    LoginController::class.java.classLoader, arrayOf(LoginController::class.java)
) { _, method, _ ->
    when (method.name) {
        "getFreshTokens" -> flowOf(tokens)
        "logOut" -> flowOf(result.Result.Success(false))
        else -> null
    }
} as LoginController

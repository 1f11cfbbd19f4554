/*
 * Runs an OpenID Connect authorization-code login with PKCE through AppAuth, in three steps called
 * in order. prepareAuthRequest builds the request and stores it in authRequest. startLogin then
 * opens that request in a browser. handleAuthResult reads the redirect result and exchanges the
 * returned code for tokens. The request, the tab intent and the latch are kept in fields that
 * these methods share, and token state lives in the auth state store. Background work goes to one
 * single-thread executor, so queued tasks run one at a time in the order they were submitted.
 */
package app.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.browser.customtabs.CustomTabsIntent;

import app.fragment.LaunchTask;
import app.fragment.SetupTask;
import app.auth.AuthCallback;
import app.auth.AuthResult;
import app.belnolin.UiHelpers;

import com.calnolix.networkrail.R;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

import net.openid.appauth.AppAuthConfiguration;
import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.CodeVerifierUtil;
import net.openid.appauth.NoClientAuthentication;
import net.openid.appauth.Preconditions;
import net.openid.appauth.ResponseTypeValues;
import net.openid.appauth.TokenRequest;
import net.openid.appauth.browser.AnyBrowserMatcher;
import net.openid.appauth.browser.BrowserDescriptor;
import net.openid.appauth.browser.BrowserSelector;
import net.openid.appauth.connectivity.ConnectionBuilder;
import net.openid.appauth.internal.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import result.BaseResult;

public final class AppAuthManager implements LoginController {
    public Context context;
    /**
     * A single worker thread, so CustomTabsIntentTask, SetupTask and LaunchTask never overlap and
     * run in the order they were queued.
     */
    public final ExecutorService executor;
    public final AuthStateStore stateStore;
    public final AuthConfig config;
    public final AtomicReference<String> clientId;
    /**
     * Written by prepareAuthRequest and read by startLogin; the atomic reference makes the write
     * visible across threads.
     */
    public final AtomicReference<AuthorizationRequest> authRequest;
    public final AtomicReference<CustomTabsIntent> customTabsIntent;
    /**
     * Replaced by a new latch of count one on every prepareAuthRequest call, so a reference taken
     * before that call still points to the previous latch.
     */
    public CountDownLatch initLatch;
    public AuthStateStore authStateStore;
    public AppAuthConfiguration appAuthConfig;
    public AuthorizationService authService;

    public AppAuthManager(Context context) {
        this.context = context;
        executor = Executors.newSingleThreadExecutor();

        stateStore = AuthStateStore.Provider.getInstance(context);


        // The config is cached through a weak reference: it is reused while anything still holds
        // it, and rebuilt and cached again once it has been collected.
        AuthConfig instance = AuthConfig.instance.get();
        if (instance == null) {
            instance = new AuthConfig(context);
            AuthConfig.instance = new WeakReference<>(instance);
        }
        config = instance;

        clientId = new AtomicReference<>();
        authRequest = new AtomicReference<>();
        customTabsIntent = new AtomicReference<>();
        initLatch = new CountDownLatch(1);

        authStateStore = AuthStateStore.Provider.getInstance(context);

        AnyBrowserMatcher browserMatcher = AnyBrowserMatcher.INSTANCE;
        // The connection builder is chosen once here, so changing useAlternateConnectionBuilder later
        // has no effect on this instance.
        ConnectionBuilder connectionBuilder = config.useAlternateConnectionBuilder ?
                new AlternateConnectionBuilder() : new DefaultConnectionBuilder();

        // Any installed browser may be chosen, and passing FALSE keeps AppAuth's check that the
        // issuer uses HTTPS.
        appAuthConfig = new AppAuthConfiguration.Builder().setBrowserMatcher(browserMatcher).setConnectionBuilder(connectionBuilder).setSkipIssuerHttpsCheck(Boolean.FALSE).build();
        authService = new AuthorizationService(context, appAuthConfig);
    }

    @Override
    public final void startLogin(Activity loginActivity) throws BrowserNotFoundException {
        Uri authEndpointUri = config.authorizationEndpoint;
        Intrinsics.checkNotNull(authEndpointUri);
        String authEndpoint = String.valueOf(authEndpointUri);
        String clientId = String.valueOf(this.clientId);
        // The code challenge and state come from the request that prepareAuthRequest stored; if
        // that method has not run yet, get() returns null and this line throws
        // NullPointerException.
        String codeChallenge = authRequest.get().codeVerifierChallenge;
        String state = authRequest.get().state;
        Uri redirectUri = config.redirectUri;
        Intrinsics.checkNotNull(redirectUri);

        String urlForAuth = authEndpoint + "?response_type=code&scope=openid" +
                "&client_id=" + clientId + "&code_challenge_method=S256" +
                "&code_challenge=" + codeChallenge + "&state=" + state +
                "&redirect_uri=" + redirectUri + "&lckRegister=true&prompt=login";

        Uri loginUri = Uri.parse(urlForAuth);

        CustomTabsIntent.Builder tabsBuilder = authService.createCustomTabsIntentBuilder(loginUri);
        // -16777216 is 0xFF000000, so OR-ing it sets the alpha byte to fully opaque; for example
        // 0x00336699 becomes 0xFF336699.
        tabsBuilder.setToolbarColor(-16777216 | UiHelpers.getColor(context, R.color.colorPrimary));
        customTabsIntent.set(tabsBuilder.build());

        // select returns null when no installed browser matches, which leads to
        // BrowserNotFoundException below.
        BrowserDescriptor browserDescriptor = BrowserSelector.select(context, appAuthConfig.getBrowserMatcher());
        if (browserDescriptor != null) {
            Boolean useCustomTab = browserDescriptor.useCustomTab;
            Intent intent;
            // When the browser supports Custom Tabs, the intent built above is reused with its
            // toolbar colour; otherwise a plain view intent is used. Either way the package is
            // then pinned to the selected browser.
            if (useCustomTab) {
                intent = customTabsIntent.get().intent;
            } else {
                intent = new Intent(Intent.ACTION_VIEW);
            }
            intent.setPackage(browserDescriptor.packageName);
            intent.setData(loginUri);
            Logger.debug("Using %s as browser for logout, custom tab = %s",
                    intent.getPackage(),
                    String.valueOf(browserDescriptor.useCustomTab));
            // Asks the Custom Tab not to show the page title.
            intent.putExtra(CustomTabsIntent.EXTRA_TITLE_VISIBILITY_STATE, CustomTabsIntent.NO_TITLE);
            loginActivity.startActivity(intent);
        } else {
            throw new BrowserNotFoundException();
        }
    }

    @Override
    public final void handleAuthResult(Activity activity, AuthCallback auxCallback) {
        // Reads the extras of the intent this activity was started with, so the activity must have
        // been launched with the redirect result.
        Intent intent = activity.getIntent();
        Preconditions.checkNotNull(intent, "dataIntent must not be null");
        AuthorizationResponse authResponse;
        if (!intent.hasExtra(AuthorizationResponse.EXTRA_RESPONSE)) {
            authResponse = null;
        } else {
            try {
                String responseJson = intent.getStringExtra(AuthorizationResponse.EXTRA_RESPONSE);
                authResponse = AuthorizationResponse.jsonDeserialize(new JSONObject(responseJson));
            } catch (JSONException exception) {
                // Malformed JSON is thrown to the caller as IllegalArgumentException rather than
                // passed to the callback.
                throw new IllegalArgumentException(
                        "Intent contains malformed auth response", exception);
            }
        }

        Intent authErrIntent = activity.getIntent();
        AuthorizationException authError;
        if (!authErrIntent.hasExtra(AuthorizationException.EXTRA_EXCEPTION)) {
            authError = null;
        } else {
            try {
                String errorJson = authErrIntent.getStringExtra(AuthorizationException.EXTRA_EXCEPTION);
                Preconditions.checkNotEmpty(errorJson, "jsonStr cannot be null or empty");
                JSONObject json = new JSONObject(errorJson);
                authError = AuthorizationException.fromJson(json);
            } catch (JSONException exception) {
                throw new IllegalArgumentException(
                        "Intent contains malformed exception data", exception);
            }
        }

        // The store is updated whenever either extra is present, including results that carry only
        // an error.
        if (authResponse != null || authError != null) {
            authStateStore.updateAfterAuthorization(authResponse, authError);
        }

        // Without a code, for example on an error or a cancelled login, no token request is made
        // and auxCallback is not called here.
        String code = (authResponse != null ? authResponse.authorizationCode : null);
        if (code != null) {
            authStateStore.updateAfterAuthorization(authResponse, authError);

            Map<String, String> additionalExchangeParameters = Collections.emptyMap();
            Preconditions.checkNotNull(additionalExchangeParameters, "additionalExchangeParameters cannot be null");
            if (authResponse.authorizationCode == null) {
                throw new IllegalStateException("authorizationCode not available for exchange request");
            } else {
                // Redirect URI, code verifier and nonce are all taken from authResponse.request. A
                // null redirect URI passes through, but a non-null one must have a scheme.
                TokenRequest.Builder tokenRequest = new TokenRequest.Builder(
                        authResponse.request.configuration,
                        authResponse.request.clientId);
                Preconditions.checkNotEmpty("authorization_code", "grantType cannot be null or empty");
                tokenRequest.setGrantType("authorization_code");
                Uri redirectUri = authResponse.request.redirectUri;
                if (redirectUri != null) {
                    Preconditions.checkNotNull(redirectUri.getScheme(), "redirectUri must have a scheme");
                }
                tokenRequest.setRedirectUri(redirectUri);

                String codeVerifier = authResponse.request.codeVerifier;
                if (codeVerifier != null) {
                    CodeVerifierUtil.checkCodeVerifier(codeVerifier);
                }
                tokenRequest.setCodeVerifier(codeVerifier);

                String authorizationCode = authResponse.authorizationCode;
                // A null code passes this check, but an empty string throws
                // IllegalArgumentException.
                Preconditions.checkNullOrNotEmpty(authorizationCode, "authorization code must not be empty");
                tokenRequest.setAuthorizationCode(authorizationCode);

                tokenRequest.setAdditionalParameters(additionalExchangeParameters);

                String nonce = authResponse.request.nonce;
                // An empty nonce becomes null, so the token request never carries an empty one.
                if (TextUtils.isEmpty(nonce)) {
                    nonce = null;
                }
                tokenRequest.setNonce(nonce);

                TokenRequest request = tokenRequest.build();
                // performTokenRequest runs asynchronously and reports to this callback, which also
                // holds the caller's callback and the activity.
                ExchangeCallback exchangeCallback = new ExchangeCallback(this, auxCallback, activity);
                // No client secret is sent: the app's own one is hidden, and it is not decoded here.
                authService.performTokenRequest(request, NoClientAuthentication.INSTANCE, exchangeCallback);
            }
        }
    }

    /**
     * Builds the authorization request from the stored endpoints and config, stores it in
     * authRequest for startLogin, then queues CustomTabsIntentTask. Requires endpoints in the auth state, or this
     * throws NullPointerException.
     */
    public final void prepareAuthRequest() {
        // Precondition: the auth state must already hold the service endpoints.
        AuthorizationServiceConfiguration endpoints = stateStore.getAuthState().getAuthorizationServiceConfiguration();
        Intrinsics.checkNotNull(endpoints);

        // This value goes into the builder's client id slot.
        String clientId = this.clientId.get();
        Uri redirectUri = config.redirectUri;
        Intrinsics.checkNotNull(redirectUri);

        AuthorizationRequest.Builder requestBuilder = new AuthorizationRequest.Builder(
                endpoints, clientId, ResponseTypeValues.CODE, redirectUri);

        String scope = config.scope;
        Intrinsics.checkNotNull(scope);
        if (!TextUtils.isEmpty(scope)) {
            // Scopes are split on runs of spaces, so "openid  profile email" gives three scopes.
            String[] scopesArray = scope.split(" +");
            if (scopesArray == null) {
                scopesArray = new String[0];
            }

            requestBuilder.setScopes(Arrays.asList(scopesArray));
        } else {
            requestBuilder.setScope(null);
        }

        boolean nextLogin;
        // The flag is read under the store's lock and defaults to true when unset, so prompt=login
        // is added unless false has been stored; reset() passes false to setPromptLogin.
        stateStore.prefsLock.lock();
        try {
            nextLogin = stateStore.prefs.getBoolean(stateStore.promptLoginKey, true);
        } finally {
            stateStore.prefsLock.unlock();
        }

        if (nextLogin) {
            Preconditions.checkNullOrNotEmpty("login", "prompt must be null or non-empty");
            requestBuilder.setPrompt("login");
        }

        // The builder draws a fresh state, nonce and PKCE code verifier for each request.
        authRequest.set(requestBuilder.build());
        // The new latch is created before the task is queued, so the task is queued only after the
        // field points to this round's latch.
        initLatch = new CountDownLatch(1);
        // The task runs on the single executor thread, after any work queued before it.
        executor.execute(new CustomTabsIntentTask(1, this));
    }

    @Override
    public final Flow<AuthResult> getFreshTokens() {
        // callbackFlow is cold, so the block runs again for each collection.
        FreshTokensBlock block = new FreshTokensBlock(this, null);
        return FlowKt.callbackFlow(block);
    }

    @Override
    public final boolean isReady() {
        AuthState authState = stateStore.getAuthState();
        // Ready only with no authorization exception and an access or id token.
        boolean noError = authState.getAuthorizationException() == null;

        if (noError) {
            if (authState.getAccessToken() != null || authState.getIdToken() != null) {
                return true;
            }
        }

        return false;
    }

    @Override
    public final void startAuth(Activity activity) {
        // Queued on the same executor, so it runs after any CustomTabsIntentTask that is still
        // pending.
        executor.submit(new SetupTask(this, 2, activity));
    }

    @Override
    public final Flow<BaseResult<?>> logOut() {
        LogOutBlock block = new LogOutBlock(this, false, null);
        // Nothing runs until the returned flow is collected.
        return FlowKt.flow(block);
    }

    @Override
    public final void finishLogin(Activity activity) {
        executor.submit(new LaunchTask(this, 2, activity));
    }

    @Override
    public final void reset() {
        // Only the prompt-login flag is changed here; the stored tokens are left as they are.
        stateStore.setPromptLogin(false);
    }
}

package app.login;

import ag.f1_2;
import ag.z0;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.appcompat.widget.s1_2;

import app.fragment.LaunchTask;
import app.fragment.SetupTask;
import app.belnolin.UiHelpers;

import com.calnolix.networkrail.R;
import com.calnolix.networkrail.ui.login.LoginActivity;
import com.calnolix.networkrail.ui.login_aux.ZalmeRioViewModel;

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

import org.json.JSONException;
import org.json.JSONObject;

import soap.SoapClient;
import w6.ExchangeCallback;

/**
 * Drives the browser login with an authorization code and PKCE. It builds the request, opens the
 * browser and exchanges the returned code for tokens. Background work runs on one single-thread
 * executor, so tasks from startAuth, finishLogin and prepareAuthRequest run one at a time, in the
 * order submitted.
 */
public final class AppAuthManager implements LoginController {
    public Context context;
    public final ExecutorService executor;
    public final AuthStateStore stateStore;
    public final AuthConfig config;
    public final AtomicReference<String> pendingState;
    public final AtomicReference<ne.d> authRequest;
    public final AtomicReference<n.d> customTabsIntentBuilder;
    public CountDownLatch initLatch;
    public AuthStateStore authStateStore;
    public ne.b_2 appAuthConfig;
    public net.openid.appauth.e_2 authService;

    public AppAuthManager(Context context) {
        this.context = context;
        ExecutorService service = Executors.newSingleThreadExecutor();
        executor = service;

        AtomicReference<WeakReference<AuthStateStore>> storeRef = AuthStateStore.instanceRef;
        stateStore = AuthStateStore.Provider.getInstance(context);

        WeakReference<AuthConfig> instanceRef = AuthConfig.instance;
        Context safeContext = context;

        // Reuses the shared AuthConfig while the weak reference still holds it. Otherwise it
        // builds a new one and republishes it, so a collected instance is rebuilt rather than read
        // as null.
        AuthConfig instance = AuthConfig.instance.get();
        if (instance == null) {
            instance = new AuthConfig(safeContext);
            AuthConfig.instance = new WeakReference<>(instance);
        }
        config = instance;

        pendingState = new AtomicReference<>();
        authRequest = new AtomicReference<>();
        customTabsIntentBuilder = new AtomicReference<>();
        initLatch = new CountDownLatch(1);

        authStateStore = AuthStateStore.Provider.getInstance(context);

        a4.b_2 browserMatcher = a4.b_2.Z;
        pe.b_2 serviceFactory = pe.b_2.a;
        // The connection builder is chosen once here, so changing useAlternateConnection later has
        // no effect on this instance.
        pe.a_2 connectionBuilder = config.useAlternateConnection ?
                new AlternateConnectionBuilder() : new DefaultConnectionBuilder();

        appAuthConfig = new ne.b_2(browserMatcher, connectionBuilder, Boolean.FALSE);
        authService = new net.openid.appauth.e_2(context, appAuthConfig);
    }

    @Override
    public final void startLogin(LoginActivity loginActivity) throws BrowserNotFoundException {
        Uri authEndpointUri = config.authEndpointUri;
        // Requires the endpoint and redirect URI in config, and authRequest already set by
        // prepareAuthRequest. Otherwise this method throws NullPointerException.
        Intrinsics.checkNotNull(authEndpointUri);
        String authEndpoint = String.valueOf(authEndpointUri);
        String pendingState = String.valueOf(this.pendingState);
        String codeChallenge = authRequest.get().m;
        String state = authRequest.get().j;
        Uri redirectUri = config.redirectUri;
        Intrinsics.checkNotNull(redirectUri);

        // The challenge, state and redirect URI go into the query exactly as held, with no
        // encoding.
        String urlForAuth = authEndpoint + "?response_type=code&scope=openid" +
                "&client_id=" + pendingState + "&code_challenge_method=S256" +
                "&code_challenge=" + codeChallenge + "&state=" + state +
                "&redirect_uri=" + redirectUri + "&lckRegister=true&prompt=login";

        Uri loginUri = Uri.parse(urlForAuth);

        n.d.a_2 tabsBuilder = authService.b(loginUri);
        // -16777216 is 0xFF000000, so the OR forces full alpha and a translucent colorPrimary
        // still gives an opaque toolbar.
        tabsBuilder.b.a = -16777216 | UiHelpers.getColor(context, R.color.colorPrimary);
        customTabsIntentBuilder.set(tabsBuilder.a());

        // With no matching browser, the caller gets BrowserNotFoundException instead of a failed
        // activity start.
        oe.a_2 browserDescriptor = oe.c_2.a(context, appAuthConfig.a);
        if (browserDescriptor != null) {
            Boolean useCustomTab = browserDescriptor.d;
            Intent intent;
            if (useCustomTab) {
                n.d customBuilder = customTabsIntentBuilder.get();
                intent = customBuilder.a;
            } else {
                intent = new Intent("android.intent.action.VIEW");
            }
            // Pinning the package sends the intent only to the chosen browser, with no chooser.
            intent.setPackage(browserDescriptor.a);
            intent.setData(loginUri);
            qe.a_2.a("Using %s as browser for logout, custom tab = %s",
                    intent.getPackage(),
                    String.valueOf(browserDescriptor.d));
            // 0 asks the Custom Tab not to show the page title.
            intent.putExtra("android.support.customtabs.extra.TITLE_VISIBILITY", 0);
            loginActivity.startActivity(intent);
        } else {
            throw new BrowserNotFoundException();
        }
    }

    @Override
    public final void handleAuthResult(Activity activity, ZalmeRioViewModel.ZalmeRioCallback auxCallback) {
        Intent intent = activity.getIntent();
        Set<String> responseParams = net.openid.appauth.d.e0;
        z0.l(intent, "dataIntent must not be null");
        net.openid.appauth.d authResponse;
        if (!intent.hasExtra("net.openid.appauth.AuthorizationResponse")) {
            authResponse = null;
        } else {
            try {
                String str = intent.getStringExtra("net.openid.appauth.AuthorizationResponse");
                authResponse = net.openid.appauth.d.A(new JSONObject(str));
            } catch (JSONException exception) {
                throw new IllegalArgumentException(
                        "Intent contains malformed auth response", exception);
            }
        }

        Intent authErrIntent = activity.getIntent();
        int errorConstant = net.openid.appauth.c_2.Z;
        net.openid.appauth.c_2 authError;
        if (!authErrIntent.hasExtra("net.openid.appauth.AuthorizationException")) {
            authError = null;
        } else {
            try {
                String str = authErrIntent.getStringExtra("net.openid.appauth.AuthorizationException");
                z0.j("jsonStr cannot be null or empty", str);
                JSONObject json = new JSONObject(str);
                authError = net.openid.appauth.c_2.f(json);
            } catch (JSONException exception) {
                throw new IllegalArgumentException(
                        "Intent contains malformed exception data", exception);
            }
        }

        // Auth state is updated whenever either extra was present, including error-only results.
        if (authResponse != null || authError != null) {
            authStateStore.updateAfterAuthorization(authResponse, authError);
        }

        // Only a response that carries an authorization code goes on to the exchange.
        String string = (authResponse != null ? authResponse.Y : null);
        if (string != null) {
            authStateStore.updateAfterAuthorization(authResponse, authError);

            Map<String, String> additionalExchangeParameters = Collections.emptyMap();
            z0.l(additionalExchangeParameters, "additionalExchangeParameters cannot be null");
            if (authResponse.Y == null) {
                throw new IllegalStateException("authorizationCode not available for exchange request");
            } else {
                // Redirect URI, code verifier and nonce are all taken from authResponse.V. A null
                // redirect URI passes through, but a non-null one must have a scheme.
                net.openid.appauth.h_2.a_2 tokenRequest = new net.openid.appauth.h_2.a_2(
                        authResponse.V.a,
                        authResponse.V.b);
                z0.j("grantType cannot be null or empty", "authorization_code");
                tokenRequest.d = "authorization_code";
                Uri redirectUri = authResponse.V.h;
                if (redirectUri != null) {
                    z0.l(redirectUri.getScheme(), "redirectUri must have a scheme");
                }
                tokenRequest.e = redirectUri;

                String codeVerifier = authResponse.V.l;
                if (codeVerifier != null) {
                    ne.i_2.a(codeVerifier);
                }
                tokenRequest.i = codeVerifier;

                String authorizationCode = authResponse.Y;
                z0.m("authorization code must not be empty", authorizationCode);
                tokenRequest.g = authorizationCode;

                tokenRequest.j = ne.a_2.b(additionalExchangeParameters, net.openid.appauth.h_2.k);

                String nonce = authResponse.V.k;
                // An empty nonce is stored as null, the same as a missing one.
                if (TextUtils.isEmpty(nonce)) {
                    nonce = null;
                }
                tokenRequest.c = nonce;

                net.openid.appauth.h_2 request = tokenRequest.a();
                ExchangeCallback exchangeCallback = new ExchangeCallback(this, auxCallback, activity);
                authService.c(request, new SoapClient(), exchangeCallback);
            }
        }
    }

    /**
     * Builds the authorization request from the stored endpoints and config, stores it in
     * authRequest for startLogin, then queues s1_2. Requires endpoints in the auth state, or this
     * throws NullPointerException.
     */
    public final void prepareAuthRequest() {
        ne.e_2 endpoints = stateStore.getAuthState().c();
        Intrinsics.checkNotNull(endpoints);

        // This value goes into the builder's client id slot, which is read back below as
        // requestBuilder.b.
        String pendingState = this.pendingState.get();
        Uri redirectUri = config.redirectUri;
        Intrinsics.checkNotNull(redirectUri);

        ne.d.a_2 requestBuilder = new ne.d.a_2(
                endpoints, pendingState, redirectUri);

        String scope = config.scope;
        Intrinsics.checkNotNull(scope);
        // An empty scope leaves scopes null. Otherwise the split is on runs of spaces: "openid
        // email" gives ["openid", "email"], and a leading space adds an empty first entry.
        if (!TextUtils.isEmpty(scope)) {
            String[] scopesArray = scope.split(" +");
            if (scopesArray == null) {
                scopesArray = new String[0];
            }

            requestBuilder.f = f1_2.r(Arrays.asList(scopesArray));
        } else {
            requestBuilder.f = null;
        }

        boolean nextLogin;
        AuthStateStore authStateStore = stateStore;
        // promptLoginKey defaults to true, so every request carries prompt=login until reset()
        // clears the flag.
        authStateStore.prefsLock.lock();
        try {
            nextLogin = authStateStore.prefs.getBoolean(authStateStore.promptLoginKey, true);
        } finally {
            authStateStore.prefsLock.unlock();
        }

        if (nextLogin) {
            z0.j("prompt must be null or non-empty", "login");
            requestBuilder.c = "login";
        }

        AtomicReference<ne.d> requestRef = authRequest;
        ne.e_2 uAuthEndpoints = requestBuilder.a;
        String clientId = requestBuilder.b;
        String responseType = requestBuilder.d;
        Uri redirUri = requestBuilder.e;
        String prompt = requestBuilder.c;
        String scopes = requestBuilder.f;
        String responseMode = requestBuilder.g;
        String code = requestBuilder.h;
        String codeVerifier = requestBuilder.i;
        String nonce = requestBuilder.j;
        String states = requestBuilder.k;
        Map<String, String> paramsMap = requestBuilder.l;

        // The copy keeps later changes to the builder's map out of the stored request.
        Map<String, String> paramsMap2 = Collections.unmodifiableMap(new HashMap<>(paramsMap));
        requestRef.set(new ne.d(
                uAuthEndpoints, clientId, responseType, redirUri,
                null, null, prompt,
                null, scopes, responseMode, code,
                codeVerifier, nonce, states, null, null, null,
                paramsMap2));
        // Callers that read initLatch after this point wait on the new latch. A thread already
        // waiting on the old one is not released here.
        initLatch = new CountDownLatch(1);
        executor.execute(new s1_2(1, this));
    }

    @Override
    public final je.b_2 getService() {
        Http2Connection connection = new Http2Connection(this, null);
        return new je.b_2<>(connection);
    }

    @Override
    public final boolean isReady() {
        net.openid.appauth.b_2 authState = stateStore.getAuthState();
        // Ready only when g is null and a() or d() is non-null.
        boolean hasInfo = authState.g == null;

        if (hasInfo) {
            if (authState.a() != null || authState.d() != null) {
                return true;
            }
        }

        return false;
    }

    @Override
    public final void startAuth(Activity activity) {
        // Queued behind any earlier task on the single executor thread.
        executor.submit(new SetupTask(this, 2, activity));
    }

    @Override
    public final je.m_2 getRequest() {
        SettingsCallback callback = new SettingsCallback(this, false, null);
        return new je.m_2<>(callback);
    }

    @Override
    public final void finishLogin(LoginActivity activity) {
        executor.submit(new LaunchTask(this, 2, activity));
    }

    @Override
    public final void reset() {
        // The next prepareAuthRequest will then omit prompt=login.
        stateStore.setPromptLogin(false);
    }
}

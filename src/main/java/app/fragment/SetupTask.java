/*
 * Second kind-dispatched Runnable: kind 0 hands a fragment violation to the strict-mode policy's
 * listener, and other kinds rebuild the manager's AppAuth setup. The rebuild disposes the old
 * AuthorizationService, creates a new one, clears the pending auth request and custom-tab intent,
 * makes sure the stored AuthState has endpoints, and then settles the client ID. Once a client ID
 * is known, a LoginRunnable runs on the activity's UI thread; when one must first be registered,
 * control passes to a RegistrationCallback instead.
 */
package app.fragment;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import app.login.AlternateConnectionBuilder;
import app.login.AppAuthManager;
import app.login.DefaultConnectionBuilder;
import app.login.LoginRunnable;

import kotlin.collections.CollectionsKt;

import tasks.RegistrationCallback;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import logging.AuthLog;

import net.openid.appauth.AppAuthConfiguration;
import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.Preconditions;
import net.openid.appauth.RegistrationRequest;
import net.openid.appauth.RegistrationResponse;
import net.openid.appauth.browser.AnyBrowserMatcher;
import net.openid.appauth.browser.BrowserMatcher;
import net.openid.appauth.connectivity.ConnectionBuilder;

import net.openid.appauth.AuthorizationService;

import androidx.fragment.app.strictmode.FragmentStrictMode.Policy;

import kotlin.jvm.internal.Intrinsics;

/**
 * Runnable that picks its work by kind: 0 takes a policy and a violation, and any other value
 * re-initializes auth for an activity. first and second are cast according to kind, so a
 * mismatched pair fails with ClassCastException. (Kind 1, a forced upload of Firebase's data
 * transport through classes that library keeps package-private, is left out: nothing starts it.)
 */
public final class SetupTask implements Runnable {
   public final int kind;
   public final Object first;
   public final Object second;

   @Override
   public final void run() {
      switch(this.kind) {
         case 0: {
            Policy policy = (Policy)this.first;
            FragmentViolation violation = (FragmentViolation)this.second;
            Intrinsics.checkNotNullParameter(policy, "$policy");
            Intrinsics.checkNotNullParameter(violation, "$violation");
            // Unlike kind 0 in LaunchTask, this only notifies the listener and returns; it neither
            // logs nor throws.
            policy.getListener$fragment_release().onViolation(violation);
            return;
         }
         default: {
            AppAuthManager manager = (AppAuthManager)this.first;
            Activity activity = (Activity)this.second;
            Intrinsics.checkNotNullParameter(manager, "this$0");
            Intrinsics.checkNotNullParameter(activity, "$activity");
            AuthLog.Logger log = AuthLog.LOG;
            log.info("Initializing AppAuth");
            log.info("Discarding existing AuthService instance");
            AuthorizationService service = manager.authService;
            // Discarding the same service twice unbinds its Custom Tabs service only once.
            service.dispose();

            log.info("Creating authorization service");
            BrowserMatcher browserMatcher = AnyBrowserMatcher.INSTANCE;
            ConnectionBuilder connectionBuilder = manager.config.useAlternateConnectionBuilder
                  ? new AlternateConnectionBuilder()
                  : new DefaultConnectionBuilder();
            Context context = manager.context;
            // Any browser is accepted, and the issuer HTTPS check stays on because skipping it is
            // set to false.
            AppAuthConfiguration configuration = new AppAuthConfiguration.Builder().setBrowserMatcher(browserMatcher).setConnectionBuilder(connectionBuilder).setSkipIssuerHttpsCheck(Boolean.FALSE).build();
            manager.authService = new AuthorizationService(context, configuration);
            // Both are reset along with the new service, so values built for the disposed one do
            // not carry over.
            manager.authRequest.set(null);
            manager.customTabsIntent.set(null);
            // An existing service configuration in the stored AuthState is kept as it is; only a
            // missing one is built from config.
            if (manager.stateStore.getAuthState().getAuthorizationServiceConfiguration() != null) {
               log.info("auth config already established");
            } else {
               log.info("Creating auth config from res/raw/auth_config.json");
               Uri authorizationEndpoint = manager.config.authorizationEndpoint;
               // The authorization and token endpoints are required and throw NullPointerException
               // when absent; the registration endpoint may be null.
               Intrinsics.checkNotNull(authorizationEndpoint);
               Uri tokenEndpoint = manager.config.tokenEndpoint;
               Intrinsics.checkNotNull(tokenEndpoint);
               Uri registrationEndpoint = manager.config.registrationEndpoint;
               AuthorizationServiceConfiguration endpoints = new AuthorizationServiceConfiguration(authorizationEndpoint, tokenEndpoint, registrationEndpoint, null);
               // A fresh AuthState holds no registration response, so after this replacement the
               // later lookup of the last registration finds none.
               manager.stateStore.replace(new AuthState(endpoints));
            }

            String clientId = manager.config.clientId;
            Runnable runnable;
            // A configured client ID takes precedence over any stored registration; for example, a
            // clientId set in config means no registration request is made here.
            if (clientId != null) {
               log.info("Using static client ID: " + clientId);
               manager.clientId.set(clientId);
               runnable = new LoginRunnable(manager);
            } else {
               RegistrationResponse registration = manager.stateStore.getAuthState().getLastRegistrationResponse();
               // With no static ID and no earlier registration, the client registers itself and
               // returns without posting LoginRunnable, leaving the next step to the callback.
               if (registration == null) {
                  log.info("Dynamically registering client");
                  AuthorizationServiceConfiguration endpoints = manager.stateStore.getAuthState().getAuthorizationServiceConfiguration();
                  Intrinsics.checkNotNull(endpoints);
                  Uri redirectUri = manager.config.redirectUri;
                  Intrinsics.checkNotNull(redirectUri);
                  List redirectUris = CollectionsKt.listOf(redirectUri);
                  Map additionalParameters = Collections.emptyMap();
                  // listOf with a single URI yields a one-element list, so this check holds here.
                  Preconditions.checkArgument(!redirectUris.isEmpty(), "redirectUriValues cannot be null");
                  // The token endpoint auth method is fixed to client_secret_basic, and no extra
                  // parameters are sent.
                  RegistrationRequest request = new RegistrationRequest.Builder(endpoints, Collections.unmodifiableList(redirectUris))
                        .setTokenEndpointAuthenticationMethod("client_secret_basic").setAdditionalParameters(Collections.unmodifiableMap(additionalParameters)).build();
                  // This is the service created above, not the disposed one.
                  AuthorizationService registrationService = manager.authService;
                  RegistrationCallback callback = new RegistrationCallback(4, manager);
                  registrationService.performRegistrationRequest(request, callback);
                  return;
               }
               log.info("Using dynamic client ID: " + registration.clientId);
               manager.clientId.set(registration.clientId);
               runnable = new LoginRunnable(manager);
            }
            // runOnUiThread runs the login at once when already on the UI thread and posts it
            // otherwise.
            activity.runOnUiThread(runnable);
            return;
         }
      }
   }

   /**
    * Argument order is first, kind, second, the same as LaunchTask.
    */
   public SetupTask(Object first, int kind, Object second) {
      this.kind = kind;
      this.first = first;
      this.second = second;
   }
}

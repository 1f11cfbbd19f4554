package app.fragment;

import payload.EventPayload;

import util.Checks;
import util.UriListUtils;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import app.login.AlternateConnectionBuilder;
import app.login.AppAuthManager;
import app.login.DefaultConnectionBuilder;
import login.StaticClientTask;

import encoding.EncodingConfig;

import tasks.ClientIdTask;
import tasks.RegistrationCallback;

import upload.TransportJob;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import logging.AuthLog;

import oauth.AuthServiceConfiguration;
import oauth.RegistrationRequest;
import oauth.ServiceEndpoints;

import tabs.CustomTabsBinding;

import connection.ConnectionBuilder;
import connection.ServiceFactory;

import diagnostics.LogUtil;

import transport.Priority;
import transport.Provider;

import scheduling.JobInfo;
import scheduling.Scheduler;
import scheduling.TransportImpl;

import net.openid.appauth.AuthorizationService;
import net.openid.appauth.b_2;
import net.openid.appauth.g_2;

import policy.FragmentStrictPolicy;

import runtime.Intrinsics;

/**
 * Runnable that picks its work by kind: 0 takes a policy and a violation, 1 forces a high-priority
 * upload, and any other value re-initializes auth for an activity. first and second are cast
 * according to kind, so a mismatched pair fails with ClassCastException.
 */
public final class SetupTask implements Runnable {
   public final int kind;
   public final Object first;
   public final Object second;

   @Override
   public final void run() {
      switch(this.kind) {
         case 0: {
            FragmentStrictPolicy policy = (FragmentStrictPolicy)this.first;
            FragmentViolation violation = (FragmentViolation)this.second;
            Intrinsics.checkNotNullParameter(policy, "$policy");
            Intrinsics.checkNotNullParameter(violation, "$violation");
            policy.getClass();
            throw null;
         }
         case 1: {
            TransportJob job = (TransportJob)this.first;
            CountDownLatch latch = (CountDownLatch)this.second;
            Provider<EventPayload> transport = job.transport;
            Priority priority = Priority.HIGHEST;
            // Overriding the priority needs TransportImpl's context, so any other provider is
            // rejected.
            if (!(transport instanceof TransportImpl)) {
               throw new IllegalArgumentException("Expected instance of TransportImpl.");
            }
            JobInfo jobInfo = ((TransportImpl)transport).context.withPriority(priority);
            Scheduler.getInstance().uploader.upload(jobInfo, 1);
            // The latch is released only after upload returns. If upload throws, it is never
            // counted down and a waiter stays blocked.
            latch.countDown();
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
            // The flag is set after unbinding, so discarding the same service twice unbinds only
            // once.
            if (!service.e) {
               CustomTabsBinding tabs = service.c;
               // The lock makes the connection check, the unbind and the client reset one step for
               // any thread locking the same binding.
               synchronized(tabs) {
                  if (tabs.connection != null) {
                     Context boundContext = tabs.contextRef.get();
                     // If the reference no longer yields a context, unbinding is skipped but the
                     // client is still cleared.
                     if (boundContext != null) {
                        boundContext.unbindService(tabs.connection);
                     }
                     tabs.client.set(null);
                     LogUtil.log("CustomTabsService is disconnected");
                  }
               }
               service.e = true;
            }

            log.info("Creating authorization service");
            ServiceFactory factory = ServiceFactory.INSTANCE;
            EncodingConfig encodingConfig = EncodingConfig.DEFAULT;
            ConnectionBuilder connectionBuilder = manager.config.useAlternateConnectionBuilder
                  ? new AlternateConnectionBuilder()
                  : new DefaultConnectionBuilder();
            Context context = manager.context;
            AuthServiceConfiguration configuration = new AuthServiceConfiguration(encodingConfig, connectionBuilder, Boolean.FALSE);
            manager.authService = new AuthorizationService(context, configuration);
            // Cleared so that a request or tab intent prepared for the discarded service is never
            // reused with the new one.
            manager.authRequest.set(null);
            manager.customTabsIntentBuilder.set(null);
            // A stored endpoint configuration is kept. Only when none exists is one built from
            // config, which must then supply authorization and token endpoints.
            if (manager.stateStore.getCurrent().c() != null) {
               log.info("auth config already established");
            } else {
               log.info("Creating auth config from res/raw/auth_config.json");
               Uri authorizationEndpoint = manager.config.authorizationEndpoint;
               Intrinsics.checkNotNull(authorizationEndpoint);
               Uri tokenEndpoint = manager.config.tokenEndpoint;
               Intrinsics.checkNotNull(tokenEndpoint);
               Uri registrationEndpoint = manager.config.registrationEndpoint;
               ServiceEndpoints endpoints = new ServiceEndpoints(authorizationEndpoint, tokenEndpoint, registrationEndpoint, null);
               manager.stateStore.replace(new b_2(endpoints));
            }

            String clientId = manager.config.clientId;
            Runnable runnable;
            // A configured client ID wins over any stored registration.
            if (clientId != null) {
               log.info("Using static client ID: " + clientId);
               manager.pendingState.set(clientId);
               runnable = new StaticClientTask(manager);
            } else {
               g_2 registration = manager.stateStore.getCurrent().f;
               // Without a stored registration, registration is started asynchronously and the
               // method returns early. The callback continues from there, so runOnUiThread is not
               // reached on this path.
               if (registration == null) {
                  log.info("Dynamically registering client");
                  ServiceEndpoints endpoints = manager.stateStore.getCurrent().c();
                  Intrinsics.checkNotNull(endpoints);
                  Uri redirectUri = manager.config.redirectUri;
                  Intrinsics.checkNotNull(redirectUri);
                  List redirectUris = UriListUtils.listOf(redirectUri);
                  new ArrayList<>();
                  Map additionalParameters = Collections.emptyMap();
                  Checks.checkArgument("redirectUriValues cannot be null", !redirectUris.isEmpty());
                  RegistrationRequest request = new RegistrationRequest(endpoints, Collections.unmodifiableList(redirectUris), null, null, null, null, null,
                        "client_secret_basic", Collections.unmodifiableMap(additionalParameters));
                  AuthorizationService registrationService = manager.authService;
                  RegistrationCallback callback = new RegistrationCallback(4, manager);
                  registrationService.a();
                  LogUtil.log("Initiating dynamic client registration %s", endpoints.registrationEndpoint.toString());
                  ConnectionBuilder registrationBuilder = registrationService.b.connectionBuilder;
                  new AuthorizationService.a_2(request, registrationBuilder, callback).execute(new Void[0]);
                  return;
               }
               log.info("Using dynamic client ID: " + registration.b);
               manager.pendingState.set(registration.b);
               runnable = new ClientIdTask(1, manager);
            }
            activity.runOnUiThread(runnable);
            return;
         }
      }
   }

   public SetupTask(Object first, int kind, Object second) {
      this.kind = kind;
      this.first = first;
      this.second = second;
   }
}

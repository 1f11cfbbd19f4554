/*
 * Runnable that picks one of three jobs by kind, casting first and second to the types that job
 * expects. Kind 0 logs a fragment strict-mode violation and rethrows it, and kind 1 calls a
 * listener's onStart depending on connection state and a stored token. Any other kind launches the
 * AppAuth browser login through the activity's result launcher. The login job blocks on the
 * manager's initLatch before it reads the service, the request and the custom-tab intent it needs.
 */
package app.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.util.Log;

import app.login.AppAuthManager;

import settings.SessionSettings;

import callback.RequestKey;
import callback.ResultListener;

import com.calnolix.networkrail.ui.login.LoginActivity;

import checksum.SessionTokenStore;

import logging.AuthLog;

import net.openid.appauth.AuthorizationRequest;

import androidx.browser.customtabs.CustomTabsIntent;

import protocol.ProtocolManager;

import net.openid.appauth.internal.Logger;

import app.auth.SessionToken;

import net.openid.appauth.AuthorizationManagementActivity;
import net.openid.appauth.AuthorizationService;

import kotlin.jvm.internal.Intrinsics;

public final class LaunchTask implements Runnable {
   /**
    * Selects the branch in run: 0 and 1 have their own cases, and every other value takes the
    * login path.
    */
   public final int kind;
   public final Object first;
   public final Object second;

   @Override
   public final void run() {
      switch(this.kind) {
         case 0: {
            String location = (String)this.first;
            FragmentViolation violation = (FragmentViolation)this.second;
            Intrinsics.checkNotNullParameter(violation, "$violation");
            Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in " + location, violation);
            // Throwing the violation ends run with it, so whichever thread executes this task
            // fails with the violation it just logged.
            throw violation;
         }
         case 1: {
            ProtocolManager manager = (ProtocolManager)this.first;
            RequestKey request = (RequestKey)this.second;
            SessionSettings settings = manager.settings;
            String key = request.getKey();
            SessionToken token = ((SessionTokenStore)settings.store).lookup(key);
            // onStart runs when the manager is disconnected or a token exists for the key; for
            // example, a connected manager with no stored token for the key calls nothing.
            if (!manager.connected || token != null) {
               ResultListener listener = manager.callback;
               if (token != null) {
                  token.token.toUpperCase().getClass();
               }
               listener.onStart();
            }
            return;
         }
         default: {
            AppAuthManager manager = (AppAuthManager)this.first;
            LoginActivity activity = (LoginActivity)this.second;
            Intrinsics.checkNotNullParameter(manager, "this$0");
            Intrinsics.checkNotNullParameter(activity, "$activity");
            try {
               // On interruption only a warning is logged, and the method goes on to read the
               // manager's fields as they stand.
               manager.initLatch.await();
            } catch (InterruptedException e) {
               AuthLog.LOG.warn("Interrupted while waiting for auth intent");
            }
            AuthorizationService service = manager.authService;
            AuthorizationRequest authRequest = manager.authRequest.get();
            CustomTabsIntent tabsIntent = manager.customTabsIntent.get();
            if (service.getBrowserDescriptor() == null) {
               // With no matched browser nothing can open the auth URI, so the task fails here
               // before it builds any intent.
               throw new ActivityNotFoundException();
            }
            Uri uri = authRequest.toUri();
            Intent authIntent;
            if (service.getBrowserDescriptor().useCustomTab) {
               authIntent = tabsIntent.intent;
            } else {
               authIntent = new Intent(Intent.ACTION_VIEW);
            }
            // The package is set on both the custom-tab intent and the plain VIEW intent, so the
            // URI goes to the matched browser.
            authIntent.setPackage(service.getBrowserDescriptor().packageName);
            authIntent.setData(uri);
            Logger.debug("Using %s as browser for auth, custom tab = %s", authIntent.getPackage(), service.getBrowserDescriptor().useCustomTab.toString());
            Context context = manager.context;
            Intent managementIntent = new Intent(context, AuthorizationManagementActivity.class);
            managementIntent.putExtra("authIntent", authIntent);
            managementIntent.putExtra("authRequest", authRequest.jsonSerializeString());
            managementIntent.putExtra("authRequestType", "authorization");
            managementIntent.putExtra("completeIntent", (Parcelable)null);
            managementIntent.putExtra("cancelIntent", (Parcelable)null);
            activity.activityLauncher.launch(managementIntent);
            return;
         }
      }
   }

   /**
    * Argument order is first, kind, second.
    */
   public LaunchTask(Object first, int kind, Object second) {
      this.kind = kind;
      this.first = first;
      this.second = second;
   }
}

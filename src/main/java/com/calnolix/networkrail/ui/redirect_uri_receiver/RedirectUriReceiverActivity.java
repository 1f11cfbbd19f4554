/*
 * Receives a URI in its intent. When the path is /login_success, it resets the LoginController
 * held by its view model, forwards the URI to AppAuth's AuthorizationManagementActivity and
 * finishes. handleIntent runs from both onCreate and onNewIntent, so a redirect delivered to a
 * running instance is handled the same way as one that starts it.
 */
package com.calnolix.networkrail.ui.redirect_uri_receiver;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.lifecycle.ViewModelLazy;
import androidx.viewbinding.ViewBinding;

import app.base.BaseBindingActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import logging.AuthLog;

import net.openid.appauth.AuthorizationManagementActivity;

import ui.FrameBinding;

public final class RedirectUriReceiverActivity extends BaseBindingActivity {
    public final ViewModelLazy viewModelDelegate = new ViewModelLazy<>(Reflection.getOrCreateKotlinClass(RedirectUriReceiverViewModel.class), new ViewModelStoreProvider(this), new DefaultFactoryProvider(this), new ExtrasProvider(this));

    /**
     * An intent without data, or with any other path, does nothing and leaves the activity open on
     * its empty frame.
     */
    public final void handleIntent() {
        AuthLog.logger.log("handleIntent");
        RedirectUriReceiverViewModel viewModel = (RedirectUriReceiverViewModel) this.viewModelDelegate.getValue();
        Intent intent = getIntent();
        Intrinsics.checkNotNullExpressionValue(intent, "intent");
        Uri uri = intent.getData();
        // Hand the successful login redirect back to the authorization flow
        if (uri != null && Intrinsics.areEqual(uri.getPath(), "/login_success")) {
            // The controller is reset before the URI is passed on, so the reset happens even
            // though this activity finishes straight after.
            viewModel.authManager.reset();
            Intent authIntent = new Intent(this, AuthorizationManagementActivity.class);
            authIntent.setData(uri);
            // An existing authorization activity receives this URI rather than a second copy being
            // started.
            authIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(authIntent);
            // Finishing removes this blank screen so it does not stay behind the authorization
            // flow.
            finish();
        }
    }

    @Override
    public final ViewBinding inflateViewBinding() {
        // The screen only hands the redirect on, so it shows a blank frame.
        return new FrameBinding(new FrameLayout(this));
    }

    @Override
    public final void setUpViewModelStateObservers() {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        super.onNewIntent(intent);
        // handleIntent reads getIntent(), so the new intent must be stored first or the previous
        // URI would be handled again.
        setIntent(intent);
        handleIntent();
    }

    public RedirectUriReceiverActivity() {
    }
}

/*
 * Holds the LoginController that RedirectUriReceiverActivity resets when a login redirect arrives.
 * The constructor throws on a null controller.
 */
package com.calnolix.networkrail.ui.redirect_uri_receiver;

import androidx.lifecycle.ViewModel;

import app.login.LoginController;

import kotlin.jvm.internal.Intrinsics;

public final class RedirectUriReceiverViewModel extends ViewModel {
    public final LoginController authManager;

    public RedirectUriReceiverViewModel(LoginController authManager) {
        Intrinsics.checkNotNullParameter(authManager, "authManager");
        this.authManager = authManager;
    }
}

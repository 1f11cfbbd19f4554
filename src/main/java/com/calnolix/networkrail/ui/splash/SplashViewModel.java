/*
 * A view model for the splash screen that declares no state or behaviour.
 */
package com.calnolix.networkrail.ui.splash;

import androidx.lifecycle.ViewModel;

public final class SplashViewModel extends ViewModel {
}

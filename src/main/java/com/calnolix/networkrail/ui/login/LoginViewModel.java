/*
 * Holds the login screen's dependencies (the login controller, the atlas and app-update use cases
 * and the preferences manager) and publishes screen events through one MutableStateFlow that
 * starts at Idle. Event types without data are singletons; ShowAtlasNotFoundError carries an
 * optional API message and defines value equality on it. LoginActivity reads the controller
 * directly and sets events on uiEvents, and the update and atlas coroutines it launches receive
 * this model.
 */
package com.calnolix.networkrail.ui.login;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;

import preferences.PreferencesManager;
import app.login.LoginController;
import app.usecase.CheckAppUpdatesUseCase;
import app.usecase.GetAtlasUseCase;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

import java.util.Objects;

public final class LoginViewModel extends ViewModel {

    public final LoginController authManager;
    public final GetAtlasUseCase getAtlasUseCase;
    public final CheckAppUpdatesUseCase checkAppUpdatesUseCase;
    public final PreferencesManager preferencesManager;

    /**
     * Conflated: setting an event equal to the current one, such as NavigateToAux twice in a row,
     * emits nothing the second time.
     */
    public final MutableStateFlow<UiEvent> uiEvents;

    public abstract static class UiEvent {

        // Fetching data ..
        public static final class Loading extends UiEvent {

            public static final Loading INSTANCE;

            static {
                INSTANCE = new LoginViewModel.UiEvent.Loading();
            }
        }

        // Hide all UI elements showing progress
        public static final class HideProgress extends UiEvent {
            public static final HideProgress INSTANCE = new HideProgress();
        }



        public static final class ShowUnknownError extends UiEvent {
            public static final ShowUnknownError INSTANCE = new ShowUnknownError();
        }

        public static final class NavigateToAux extends UiEvent {
            public static final NavigateToAux INSTANCE = new NavigateToAux();
        }

        public static final class ShowUpdateAvailable extends UiEvent {
            public static final ShowUpdateAvailable INSTANCE = new ShowUpdateAvailable();
        }

        public static final class ShowUpdateRequired extends UiEvent {
            public static final ShowUpdateRequired INSTANCE = new ShowUpdateRequired();
        }

        public static final class Idle extends UiEvent {
            public static final Idle INSTANCE = new Idle();
        }

        public static final class ShowAtlasNotFoundError extends UiEvent {
            /**
             * Null when no message is known; the no-argument constructor passes null.
             */
            @Nullable
            public final String apiMessage;

            public ShowAtlasNotFoundError(@Nullable String apiMessage) {
                this.apiMessage = apiMessage;
            }

            public ShowAtlasNotFoundError() {
                this(null);
            }

            @Override
            public final String toString() {
                return "ShowAtlasNotFoundError(apiMessage=" + apiMessage + ')';
            }

            @Override
            public final boolean equals(Object other) {
                if (this == other) {
                    return true;
                }
                if (!(other instanceof ShowAtlasNotFoundError)) {
                    return false;
                }
                ShowAtlasNotFoundError error = (ShowAtlasNotFoundError) other;
                // Two atlas errors are equal exactly when their messages are equal, so the same
                // message set twice is not emitted again.
                if (!Objects.equals(apiMessage, error.apiMessage)) {
                    return false;
                }
                return true;
            }

            @Override
            public final int hashCode() {
                String message = apiMessage;
                // A null message hashes to 0, which agrees with equals treating two null messages
                // as equal.
                return message == null ? 0 : message.hashCode();
            }
        }
    }

    public LoginViewModel(LoginController authManager,
                          GetAtlasUseCase getAtlasUseCase,
                          CheckAppUpdatesUseCase checkAppUpdatesUseCase,
                          PreferencesManager preferencesManager) {

        super();
        this.authManager = authManager;
        this.getAtlasUseCase = getAtlasUseCase;
        this.checkAppUpdatesUseCase = checkAppUpdatesUseCase;
        this.preferencesManager = preferencesManager;
        // Idle is the starting event, which the activity's observer ignores.
        this.uiEvents = StateFlowKt.MutableStateFlow(UiEvent.Idle.INSTANCE);
    }
}

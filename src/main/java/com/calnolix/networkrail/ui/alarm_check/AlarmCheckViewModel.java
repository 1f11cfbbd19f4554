/*
 * Holds the alarm check screen's state as a single MutableStateFlow of UiState values that starts
 * at Idle, together with the three use cases, the login controller and the preferences manager the
 * screen works with. States with no data are singletons. The states that carry data wrap a request
 * status, a work activity, an error, an enabled flag or an alarm-changed flag. A StateFlow drops a
 * new value that is equal to the current one, so the equals overrides below decide whether a
 * repeated state reaches collectors again.
 */
package com.calnolix.networkrail.ui.alarm_check;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;

import preferences.PreferencesManager;
import app.errors.ApiError;
import app.login.LoginController;
import app.model.RequestStatus;
import app.model.WorkActivity;
import app.usecase.GetCurrentActivityUseCase;
import app.usecase.GetRequestStatusUseCase;
import app.usecase.GetSiteAlarmDifferenceUseCase;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

import java.util.Objects;

public final class AlarmCheckViewModel extends ViewModel {

    /**
     * The only output to the view; each assignment replaces the previous state, so a new collector
     * sees only the latest value.
     */
    public final MutableStateFlow<UiState> uiState;

    public final GetRequestStatusUseCase getRequestStatusUseCase;
    public final GetCurrentActivityUseCase getCurrentActivityUseCase;
    public final GetSiteAlarmDifferenceUseCase getSiteAlarmDifferenceUseCase;
    public final LoginController authManager;
    public final PreferencesManager preferencesManager;

    /**
     * Base of the screen states; the singleton subclasses do not override equals, so they compare
     * by identity.
     */
    public abstract static class UiState {

        // Idle
        public static final class Idle extends UiState {
            public static final Idle INSTANCE = new Idle();
        }

        // Loading data
        public static final class Loading extends UiState {
            public static final Loading INSTANCE = new Loading();
        }

        // Hide all progress dialogs etc
        public static final class HideProgress extends UiState {
            public static final HideProgress INSTANCE = new HideProgress();
        }

        public static final class NavigateToLogin extends UiState {
            public static final NavigateToLogin INSTANCE = new NavigateToLogin();
        }

        // Show the current request status in the UI
        public static final class ShowCurrentStatus extends UiState {
            public final RequestStatus requestStatus;

            public ShowCurrentStatus(RequestStatus requestStatus) {
                this.requestStatus = requestStatus;
            }

            @Override
            public final String toString() {
                return "ShowCurrentStatus(requestStatus=" + requestStatus + ')';
            }

            @Override
            public final boolean equals(Object other) {
                if (this == other) {
                    return true;
                }
                if (!(other instanceof ShowCurrentStatus)) {
                    return false;
                }
                ShowCurrentStatus status = (ShowCurrentStatus) other;
                // Request statuses are compared by reference, so two ShowCurrentStatus states are
                // equal only when they hold the same RequestStatus object.
                return requestStatus == status.requestStatus;
            }

            @Override
            public final int hashCode() {
                // Requires a non-null requestStatus; a null one makes this throw
                // NullPointerException.
                return requestStatus.hashCode();
            }
        }

        /**
         * Has no equals override, so each new ShowWorkActivity differs from the last and is
         * emitted again even for the same activity.
         */
        public static final class ShowWorkActivity extends UiState {
            public final WorkActivity workActivity;

            public ShowWorkActivity(WorkActivity workActivity) {
                this.workActivity = workActivity;
            }
        }

        public static final class ShowError extends UiState {
            public final ApiError apiError;
            public final String apiMessage;

            public ShowError(ApiError apiError, @Nullable String apiMessage) {
                super();
                this.apiError = apiError;
                this.apiMessage = apiMessage;
            }

            @Override
            public final String toString() {
                return "ShowError(apiError=" + apiError + ", apiMessage=" + apiMessage + ')';
            }

            @Override
            public final boolean equals(Object other) {
                if (this == other) {
                    return true;
                }
                if (!(other instanceof ShowError)) {
                    return false;
                }
                ShowError error = (ShowError) other;
                // Errors match when apiError is the same reference and the messages are equal,
                // with two null messages counting as equal.
                if (apiError != error.apiError) {
                    return false;
                }
                if (!Objects.equals(apiMessage, error.apiMessage)) {
                    return false;
                }
                return true;
            }

            @Override
            public final int hashCode() {
                // Example: an apiError hashing to 2 with a null message gives 2 * 31 + 0 = 62;
                // apiError must not be null.
                int result = apiError.hashCode() * 31;
                String message = apiMessage;
                return result + (message == null ? 0 : message.hashCode());
            }
        }

        /**
         * Like ShowWorkActivity and AlarmChanged, carries data without an equals override, so
         * setting SetEnabled(true) twice still yields two distinct states.
         */
        public static final class SetEnabled extends UiState {
            public final boolean enabled;

            public SetEnabled(boolean enabled) {
                this.enabled = enabled;
            }
        }

        // Whether the site's alarms changed, for an exit that is pending
        public static final class AlarmChanged extends UiState {
            public final boolean changed;

            public AlarmChanged(boolean changed) {
                this.changed = changed;
            }
        }

        public static final class Dismiss extends UiState {
            public static final Dismiss INSTANCE = new Dismiss();
        }
    }

    public AlarmCheckViewModel(
        GetRequestStatusUseCase getRequestStatusUseCase,
            GetCurrentActivityUseCase getCurrentActivityUseCase,
            GetSiteAlarmDifferenceUseCase getSiteAlarmDifferenceUseCase,
            LoginController authManager,
            PreferencesManager preferencesManager
    ) {
        super();
        this.getRequestStatusUseCase = getRequestStatusUseCase;
        this.getCurrentActivityUseCase = getCurrentActivityUseCase;
        this.getSiteAlarmDifferenceUseCase = getSiteAlarmDifferenceUseCase;
        this.authManager = authManager;
        this.preferencesManager = preferencesManager;
        // Idle is the initial value, so a collector sees Idle before any use case has run.
        this.uiState = StateFlowKt.MutableStateFlow(UiState.Idle.INSTANCE);
    }
}

/*
 * Keeps the event stream for the log-on alarm list screen in one MutableStateFlow of UiEvent
 * values, along with the login controller, the preferences manager and the use cases that fetch
 * site alarms and request an entrance. UiEvent subclasses cover progress, errors, the alarm list
 * itself and navigation to login, to the alarm check and to key validation. Only ShowError
 * overrides equals, so the StateFlow drops an identical repeated error but always delivers a new
 * ShowAlarms.
 */
package com.calnolix.networkrail.ui.log_on_active_alarm_list;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;

import preferences.PreferencesManager;
import app.errors.ApiError;
import app.login.LoginController;
import app.model.SiteAlarm;
import app.usecase.GetSiteAlarmsUseCase;
import app.usecase.RequestEntranceUseCase;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

import java.util.List;
import java.util.Objects;

/**
 * ViewModel for the list of active alarms shown at log on. uiEvent starts at Idle.
 */
public final class LogOnActiveAlarmListViewModel extends ViewModel {

    /**
     * Each assignment overwrites the previous event rather than queueing it, so an event set
     * before anyone collects can be replaced unseen.
     */
    public final MutableStateFlow<UiEvent> uiEvent;

    public final LoginController authManager;
    public final PreferencesManager preferencesManager;
    public final GetSiteAlarmsUseCase getSiteAlarmsUseCase;
    public final RequestEntranceUseCase requestEntranceUseCase;


    /**
     * Events with no data are held as single INSTANCE objects so observers can match them by
     * identity.
     */
    public abstract static class UiEvent {

        public static final class Idle extends UiEvent {
            public static final Idle INSTANCE = new Idle();
        }

        public static final class ShowProgress extends UiEvent {
            public static final ShowProgress INSTANCE = new ShowProgress();
        }

        // Hide all progress dialogs etc
        public static final class HideProgress extends UiEvent {
            public static final HideProgress INSTANCE = new HideProgress();
        }

        public static final class NavigateToLogin extends UiEvent {
            public static final NavigateToLogin INSTANCE = new NavigateToLogin();
        }

        public static final class NavigateToAlarmCheck extends UiEvent {
            public static final NavigateToAlarmCheck INSTANCE = new NavigateToAlarmCheck();
        }

        public static final class ShowError extends UiEvent {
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
                // Equal only when apiError is the same reference and apiMessage matches, with null
                // equal to null.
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
                // Example: an apiError hashing to 5 and the message "x" (hash 120) give 5 * 31 +
                // 120 = 275.
                int result = apiError.hashCode() * 31;
                String message = apiMessage;
                return result + (message == null ? 0 : message.hashCode());
            }
        }

        /**
         * The entrance was approved: on to the key.
         */
        public static final class NavigateToValidateKey extends UiEvent {
            public static final NavigateToValidateKey INSTANCE = new NavigateToValidateKey();
        }

        public static final class ShowAlarms extends UiEvent {
            public final List<SiteAlarm> alarms;

            public ShowAlarms(List<SiteAlarm> alarms) {
                // Keeps the list reference passed in; with no equals override, two ShowAlarms
                // holding the same alarms are still distinct values.
                this.alarms = alarms;
            }
        }
    }

    public LogOnActiveAlarmListViewModel(
            LoginController authManager,
            PreferencesManager preferencesManager,
            GetSiteAlarmsUseCase getSiteAlarmsUseCase,
            RequestEntranceUseCase requestEntranceUseCase
    ) {
        super();
        this.authManager = authManager;
        this.preferencesManager = preferencesManager;
        this.getSiteAlarmsUseCase = getSiteAlarmsUseCase;
        this.requestEntranceUseCase = requestEntranceUseCase;
        // Starts in Idle before any fetch or entrance request runs.
        this.uiEvent = StateFlowKt.MutableStateFlow(UiEvent.Idle.INSTANCE);
    }
}

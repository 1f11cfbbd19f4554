/*
 * Holds the state of the work description form as three state flows that WorkDescriptionActivity
 * both writes and observes: whether submit is allowed (initially false), the job reference error
 * as a string resource id (initially null), and the screen state (initially Idle). The use case
 * and preferences manager are kept from the constructor. UiState lists the screen outcomes the
 * activity reacts to.
 */
package com.calnolix.networkrail.ui.work_description;

import kotlinx.coroutines.flow.StateFlowKt;

import androidx.lifecycle.ViewModel;

import app.errors.ApiError;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.flow.MutableStateFlow;

import preferences.PreferencesManager;

import app.usecase.RequestEntranceUseCase;

public final class WorkDescriptionViewModel extends ViewModel {
    public final RequestEntranceUseCase requestEntranceUseCase;
    public final PreferencesManager preferencesManager;
    /**
     * Written by the activity's checks and by its ShowError handling; a StateFlow skips a value
     * equal to the current one, so repeated writes of the same Boolean reach collectors once.
     */
    public final MutableStateFlow<Boolean> isSubmitEnabled;
    /**
     * String resource id for the job reference error, or null for no error.
     */
    public final MutableStateFlow<Integer> errorMessage;
    /**
     * The singleton states compare by identity and ShowError by its fields, so setting the state
     * already held, such as Loading twice, emits nothing new.
     */
    public final MutableStateFlow<UiState> uiState;

    public WorkDescriptionViewModel(RequestEntranceUseCase requestEntranceUseCase, PreferencesManager preferencesManager) {
        super();
        this.requestEntranceUseCase = requestEntranceUseCase;
        this.preferencesManager = preferencesManager;
        this.isSubmitEnabled = StateFlowKt.MutableStateFlow(Boolean.FALSE);
        this.errorMessage = StateFlowKt.MutableStateFlow(null);
        this.uiState = StateFlowKt.MutableStateFlow(UiState.Idle.INSTANCE);
    }

    /**
     * Loading, HideProgress, Idle and NavigateToAlarmCheck are single instances. Only ShowError carries
     * data.
     */
    public abstract static class UiState {

        public static final class Idle extends UiState {
            public static final Idle INSTANCE = new Idle();
        }

        public static final class Loading extends UiState {
            public static final Loading INSTANCE = new Loading();
        }

        public static final class HideProgress extends UiState {
            public static final HideProgress INSTANCE = new HideProgress();
        }

        public static final class NavigateToAlarmCheck extends UiState {
            public static final NavigateToAlarmCheck INSTANCE = new NavigateToAlarmCheck();
        }

        public static final class ShowError extends UiState {
            public final ApiError apiError;
            public final String apiMessage;

            public ShowError(ApiError apiError, String apiMessage) {
                super();
                this.apiError = apiError;
                this.apiMessage = apiMessage;
            }

            /**
             * Two errors are equal when they share the same ApiError reference and have equal
             * messages, with two null messages counting as equal.
             */
            @Override
            public final boolean equals(Object other) {
                if (this == other) {
                    return true;
                }
                if (!(other instanceof ShowError)) {
                    return false;
                }
                ShowError showError = (ShowError) other;
                return this.apiError == showError.apiError && Intrinsics.areEqual(this.apiMessage, showError.apiMessage);
            }

            @Override
            public final int hashCode() {
                // Requires a non-null apiError; a null message adds 0, so ShowError(e, null)
                // hashes to e.hashCode() * 31.
                int result = this.apiError.hashCode();
                String message = this.apiMessage;
                return (result * 31) + (message == null ? 0 : message.hashCode());
            }

            @Override
            public final String toString() {
                return "ShowError(apiError=" + this.apiError + ", apiMessage=" + this.apiMessage + ')';
            }
        }
    }
}

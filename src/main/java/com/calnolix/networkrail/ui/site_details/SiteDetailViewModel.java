/*
 * Holds the site-detail screen's state in a MutableStateFlow that starts at Idle, and keeps the
 * FindSiteByIdUseCase given at construction. UiState has three payload-free singletons (Idle,
 * SessionEnded, ShowProgress) and two value classes: ShowSite carrying a Site, and ShowError
 * carrying an ApiError with an optional message. SiteDetailActivity collects uiState and reacts to
 * each type, and it launches the lookup in this view model's scope.
 */
package com.calnolix.networkrail.ui.site_details;

import kotlinx.coroutines.flow.StateFlowKt;

import androidx.lifecycle.ViewModel;

import app.errors.ApiError;
import app.model.Site;
import app.usecase.FindSiteByIdUseCase;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.flow.MutableStateFlow;

public final class SiteDetailViewModel extends ViewModel {

    public final FindSiteByIdUseCase findSiteByIdUseCase;

    /**
     * Initialized in the field declaration, so the flow holds Idle before the constructor body
     * runs. The activity's observer ignores Idle, so the screen shows nothing until another state
     * is set.
     */
    public final MutableStateFlow uiState = StateFlowKt.MutableStateFlow(UiState.Idle.INSTANCE);

    public SiteDetailViewModel(FindSiteByIdUseCase findSiteByIdUseCase) {
        this.findSiteByIdUseCase = findSiteByIdUseCase;
    }

    public static abstract class UiState {

        public static final class Idle extends UiState {

            public static final Idle INSTANCE = new Idle();
        }

        public static final class SessionEnded extends UiState {

            public static final SessionEnded INSTANCE = new SessionEnded();
        }

        public static final class ShowProgress extends UiState {

            public static final ShowProgress INSTANCE = new ShowProgress();
        }

        public static final class ShowSite extends UiState {

            public final Site site;

            /**
             * A null site is rejected here, which is why the activity can read its site field
             * straight after assigning it from this state.
             */
            public ShowSite(Site site) {
                Intrinsics.checkNotNullParameter(site, "site");
                this.site = site;
            }

            public final String toString() {
                StringBuilder builder = new StringBuilder("ShowSite(site=");
                builder.append(this.site);
                builder.append(')');
                return builder.toString();
            }

            public final boolean equals(Object obj) {
                if (this == obj) {
                    return true;
                }
                if (!(obj instanceof ShowSite)) {
                    return false;
                }
                // Delegates to Site's equals, so posting an equal site again does not make the
                // StateFlow re-emit, and the activity does not redraw.
                return Intrinsics.areEqual(this.site, ((ShowSite) obj).site);
            }

            public final int hashCode() {
                return this.site.hashCode();
            }
        }

        public static final class ShowError extends UiState {

            public final ApiError apiError;

            public final String apiMessage;

            public ShowError(ApiError apiError, String apiMessage) {
                Intrinsics.checkNotNullParameter(apiError, "apiError");
                this.apiError = apiError;
                this.apiMessage = apiMessage;
            }

            public final String toString() {
                StringBuilder builder = new StringBuilder("ShowError(apiError=");
                builder.append(this.apiError);
                builder.append(", apiMessage=");
                return builder.append(this.apiMessage).append(')').toString();
            }

            public final boolean equals(Object obj) {
                if (this == obj) {
                    return true;
                }
                if (!(obj instanceof ShowError)) {
                    return false;
                }
                ShowError showError = (ShowError) obj;
                // apiError is compared by identity and apiMessage by null-safe equals, so two null
                // messages match each other.
                if (this.apiError != showError.apiError) {
                    return false;
                }
                return Intrinsics.areEqual(this.apiMessage, showError.apiMessage);
            }

            public final int hashCode() {
                // Example: an apiError hash of 3 and a message hash of 10 give 3 * 31 + 10 = 103.
                int hashCode = this.apiError.hashCode() * 31;
                String message = this.apiMessage;
                return hashCode + (message == null ? 0 : message.hashCode());
            }
        }
    }
}

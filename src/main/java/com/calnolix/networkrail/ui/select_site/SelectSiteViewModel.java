/*
 * Holds the site-selection screen's state in a MutableStateFlow that starts at Idle, along with
 * the login controller and two use cases passed in through the constructor. UiState's nested
 * subclasses are the screen states: six payload-free singletons reached through INSTANCE, plus
 * ShowError carrying an ApiError and an optional message, and ShowSites carrying a site list. The
 * two payload states define value equality, which matters because a StateFlow skips a new value
 * that equals its current one.
 */
package com.calnolix.networkrail.ui.select_site;

import kotlinx.coroutines.flow.StateFlowKt;

import androidx.lifecycle.ViewModel;

import app.errors.ApiError;
import app.login.LoginController;
import app.model.ListSite;
import app.usecase.CheckAppUpdatesUseCase;
import app.usecase.SearchSiteUseCase;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.flow.MutableStateFlow;

public final class SelectSiteViewModel extends ViewModel {

    public final LoginController authManager;

    public final SearchSiteUseCase searchSiteUseCase;

    public final CheckAppUpdatesUseCase checkAppUpdatesUseCase;

    public final MutableStateFlow uiState;

    /**
     * Only authManager is null-checked, and a null there fails before any field is set; the two
     * use cases are stored as given.
     */
    public SelectSiteViewModel(LoginController authManager, SearchSiteUseCase searchSiteUseCase, CheckAppUpdatesUseCase checkAppUpdatesUseCase) {
        Intrinsics.checkNotNullParameter(authManager, "authManager");
        this.authManager = authManager;
        this.searchSiteUseCase = searchSiteUseCase;
        this.checkAppUpdatesUseCase = checkAppUpdatesUseCase;
        // The flow is created holding Idle, so a collector that subscribes before any other state
        // is set receives Idle first.
        this.uiState = StateFlowKt.MutableStateFlow(UiState.Idle.INSTANCE);
    }

    /**
     * The singletons keep Object's identity equality, so a comparison only succeeds against the
     * INSTANCE of the same class.
     */
    public static abstract class UiState {

        public static final class ShowUpdateRequired extends UiState {

            public static final ShowUpdateRequired INSTANCE = new ShowUpdateRequired();
        }

        public static final class ShowProgress extends UiState {

            public static final ShowProgress INSTANCE = new ShowProgress();
        }

        public static final class Idle extends UiState {

            public static final Idle INSTANCE = new Idle();
        }

        public static final class LoggedOut extends UiState {

            public static final LoggedOut INSTANCE = new LoggedOut();
        }

        public static final class ShowUpdateAvailable extends UiState {

            public static final ShowUpdateAvailable INSTANCE = new ShowUpdateAvailable();
        }

        public static final class SessionEnded extends UiState {

            public static final SessionEnded INSTANCE = new SessionEnded();
        }

        public static final class ShowError extends UiState {

            public final ApiError apiError;

            /**
             * May be null; equals and hashCode both treat null as an ordinary value.
             */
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
                // apiError is compared by reference and apiMessage by null-safe equals, so two
                // errors match only when they share the same ApiError object and have equal
                // messages, with two null messages counting as equal.
                if (this.apiError != showError.apiError) {
                    return false;
                }
                return Intrinsics.areEqual(this.apiMessage, showError.apiMessage);
            }

            public final int hashCode() {
                // Combines the fields with the usual 31 multiplier: an apiError hash of 7 and a
                // null message give 7 * 31 + 0 = 217.
                int hashCode = this.apiError.hashCode() * 31;
                String message = this.apiMessage;
                return hashCode + (message == null ? 0 : message.hashCode());
            }
        }

        public static final class ShowSites extends UiState {

            public final List<ListSite> sites;

            public ShowSites(List<ListSite> sites) {
                Intrinsics.checkNotNullParameter(sites, "sites");
                this.sites = sites;
            }

            public final String toString() {
                StringBuilder builder = new StringBuilder("ShowSites(sites=");
                builder.append(this.sites);
                builder.append(')');
                return builder.toString();
            }

            public final boolean equals(Object obj) {
                if (this == obj) {
                    return true;
                }
                if (!(obj instanceof ShowSites)) {
                    return false;
                }
                // Equality follows the list's own equals, so a new ShowSites with an equal list
                // counts as the same state and a StateFlow holding it does not re-emit.
                return Intrinsics.areEqual(this.sites, ((ShowSites) obj).sites);
            }

            public final int hashCode() {
                return this.sites.hashCode();
            }
        }
    }
}

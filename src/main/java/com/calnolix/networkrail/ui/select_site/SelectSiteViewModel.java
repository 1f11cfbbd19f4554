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

/**
 * View model for the site selection screen. Only the login controller is null-checked; the two use
 * cases are stored as given. State starts as Idle.
 */
public final class SelectSiteViewModel extends ViewModel {

    public final LoginController authManager;

    public final SearchSiteUseCase siteRepository;

    public final CheckAppUpdatesUseCase localSiteStore;

    /**
     * Holds the current UiState. A StateFlow skips a value equal to the current one, so posting an
     * equal ShowSites or ShowError again does not notify collectors.
     */
    public final MutableStateFlow uiState;

    public SelectSiteViewModel(LoginController loginController, SearchSiteUseCase searchSiteUseCase, CheckAppUpdatesUseCase checkAppUpdatesUseCase) {
        Intrinsics.checkNotNullParameter(loginController, "authManager");
        this.authManager = loginController;
        this.siteRepository = searchSiteUseCase;
        this.localSiteStore = checkAppUpdatesUseCase;
        this.uiState = StateFlowKt.MutableStateFlow(UiState.Idle.INSTANCE);
    }

    /**
     * States without data are singletons compared by identity. States that carry data define
     * equals and hashCode by value, so equal payloads count as the same state.
     */
    public static abstract class UiState {

        public static final class Dismissed extends UiState {

            public static final Dismissed INSTANCE = new Dismissed();
        }

        public static final class Empty extends UiState {

            public static final Empty INSTANCE = new Empty();
        }

        public static final class Idle extends UiState {

            public static final Idle INSTANCE = new Idle();
        }

        public static final class Loading extends UiState {

            public static final Loading INSTANCE = new Loading();
        }

        public static final class Searching extends UiState {

            public static final Searching INSTANCE = new Searching();
        }

        public static final class Refreshing extends UiState {

            public static final Refreshing INSTANCE = new Refreshing();
        }

        /**
         * apiMessage may be null. Equality compares apiError by reference and the message by
         * null-safe equals.
         */
        public static final class ShowError extends UiState {

            public final ApiError apiError;

            public final String apiMessage;

            public ShowError(ApiError apiError, String str) {
                Intrinsics.checkNotNullParameter(apiError, "apiError");
                this.apiError = apiError;
                this.apiMessage = str;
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
                if (this.apiError != showError.apiError) {
                    return false;
                }
                return Intrinsics.areEqual(this.apiMessage, showError.apiMessage);
            }

            public final int hashCode() {
                // A null message adds 0, so the hash is apiError.hashCode() * 31. For example, 7 *
                // 31 = 217.
                int hashCode = this.apiError.hashCode() * 31;
                String str = this.apiMessage;
                return hashCode + (str == null ? 0 : str.hashCode());
            }
        }

        /**
         * The sites list must be non-null. Equality uses the list's own equals, so lists with the
         * same elements in the same order are equal.
         */
        public static final class ShowSites extends UiState {

            public final List<ListSite> sites;

            public ShowSites(List<ListSite> list) {
                Intrinsics.checkNotNullParameter(list, "sites");
                this.sites = list;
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
                return Intrinsics.areEqual(this.sites, ((ShowSites) obj).sites);
            }

            public final int hashCode() {
                return this.sites.hashCode();
            }
        }
    }
}

/*
 * Holds the login screen's state as a StateFlow that starts at InitialState and decides which
 * follow-up coroutine runs once authentication is settled. ensureAuthenticated takes one of three
 * paths. When the controller is not ready, it hands the activity to the controller's result
 * handling, then fetches user details on login or publishes LoginRequiredState on cancel.
 * Otherwise it fetches details if a login is pending, or else checks the entrance request status.
 */
package com.calnolix.networkrail.ui.login_aux

import preferences.PreferencesManager
import android.app.Activity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.auth.AuthCallback
import app.errors.ApiError
import app.login.LoginController
import app.zalmerio.coroutines.CheckEntranceRequestStatus
import app.zalmerio.coroutines.FetchUserDetails
import app.model.RequestStatus
import app.model.WorkActivity
import app.usecase.GetCurrentActivityUseCase
import app.usecase.GetRequestStatusUseCase
import app.usecase.GetUserDetailsUseCase
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import result.Result

class ZalmeRioViewModel(
    val authManager: LoginController,
    val getUserDetailsUseCase: GetUserDetailsUseCase,
    val getCurrentActivityUseCase: GetCurrentActivityUseCase,
    val getRequestStatusUseCase: GetRequestStatusUseCase,
    val preferencesManager: PreferencesManager
) : ViewModel() {

    /**
     * The object states carry no data; ShowErrorAndLogout carries the error and an optional server
     * message, and the two class states wrap a domain value.
     */
    sealed class ViewState {
        object InitialState : ViewState()
        object LoginRequiredState : ViewState()
        object LoadingState : ViewState()
        object UserSuspendedState : ViewState()
        object AuthenticatedState : ViewState()
        object IdleState : ViewState()

        data class ShowErrorAndLogout(val apiError: ApiError, val apiMessage: String?) :
            ViewState()

        class ShowWorkActivity(val workActivity: WorkActivity) : ViewState()
        class ShowRequestStatus(
            requestStatus: RequestStatus
        ) : ViewState()
    }

    /**
     * Private backing flow; as a StateFlow it always holds one current value, so a new collector
     * gets the latest state at once.
     */
    private val _uiState = MutableStateFlow<ViewState>(ViewState.InitialState)
    val uiState get() = _uiState

    /**
     * Starts false and is reset right after the pending-login branch of ensureAuthenticated
     * launches its fetch.
     */
    private var pendingLogin: Boolean

    init {
        pendingLogin = false
    }

    /**
     * The activity is used only on the not-ready path, where the controller's auth result handling
     * receives it.
     */
    fun ensureAuthenticated(currentContext: Activity) {
        if (!authManager.isReady()) {
            authManager.handleAuthResult(currentContext, object : AuthCallback {
                override fun onLoggedIn() {
                    viewModelScope.launch { app.zalmerio.coroutines.FetchUserDetails(this@ZalmeRioViewModel).execute() }
                }

                override fun onCancelled() {
                    _uiState.value = ViewState.LoginRequiredState
                }

            })
        } else if (pendingLogin) {
            viewModelScope.launch { app.zalmerio.coroutines.FetchUserDetails(this@ZalmeRioViewModel).execute() }
            // Cleared as soon as the fetch is launched, so the next call goes to the entrance
            // status check instead of fetching details again.
            pendingLogin = false
        } else {
            viewModelScope.launch { app.zalmerio.coroutines.CheckEntranceRequestStatus(this@ZalmeRioViewModel).execute() }
        }
    }

    /**
     * Nothing is published until logOut() emits; if that flow completes without emitting, no error
     * state appears.
     */
    fun logoutOnError(
        authError: Result.Error
    ) {
        viewModelScope.launch {
            // Each emission from logOut() republishes the error state, for as long as
            // viewModelScope is alive.
            authManager.logOut().collect {
                _uiState.value = ViewState.ShowErrorAndLogout(
                    authError.apiError,
                    authError.apiMessage
                )
            }
        }
    }
}

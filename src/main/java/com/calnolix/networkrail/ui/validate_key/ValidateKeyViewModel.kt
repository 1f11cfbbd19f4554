/*
 * Drives the key validation screen by asking the key status source for flows of key events, while
 * the three forwarding collectors route every event back into handleKeyStatus. handleKeyStatus
 * turns each event into a new viewState value for the UI to observe, updates the integer state,
 * and launches follow-up steps from the validatekey package. handleState then reads state to
 * decide whether a call starts a search, stops a running one, or only resets. keySerialNumber and
 * activity must be set before the steps that force them non-null.
 */
package com.calnolix.networkrail.ui.validate_key

import android.app.Activity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.errors.ApiError
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import preferences.PreferencesManager
import app.request.SearchRequest
import iseo.SearchKeyType
import app.usecase.GetKeyAssignmentInfoUseCase
import app.usecase.GetAtlasUseCase
import app.usecase.GetCurrentActivityUseCase
import app.usecase.GetRequestStatusUseCase
import app.usecase.KeyStatusSource
import app.usecase.KeyStatusSource.KeyStatusEvent
import app.usecase.KeyRequestUseCase
import validatekey.checkKeyAssignment
import validatekey.goToWIP
import validatekey.handleKeyValidationResult
import validatekey.keepKeyAlive
import validatekey.RequestKeyAssignmentCoroutine
import validatekey.StartSearchCoroutine

class ValidateKeyViewModel(
    val keyStatusSource: KeyStatusSource,
    val getAtlasUseCase: GetAtlasUseCase,
    val keyRequestUseCase: KeyRequestUseCase,
    val getKeyAssignmentInfoUseCase: GetKeyAssignmentInfoUseCase,
    val getRequestStatusUseCase: GetRequestStatusUseCase,
    val getCurrentActivityUseCase: GetCurrentActivityUseCase,
    val preferencesManager: PreferencesManager
) : ViewModel() {

    /**
     * Must be non-null when an ErrorEvent arrives, since the error message is built with it.
     */
    var activity: Activity? = null
    /**
     * Set by each KeyFound event; validateKey and the BatteryLevel branch force it non-null, so
     * they depend on a key having been found first.
     */
    var keySerialNumber: String? = null
    /**
     * When true, a found key is checked for assignment and ends as KeyValidated; when false, an
     * assignment is requested and the key ends as KeyAssigned.
     */
    var keyCheckEnabled = true
    /**
     * Only read when a BatteryLevel event arrives with key checks on; if both book flags are set,
     * bookOnProcess wins.
     */
    var bookOnProcess = false
    var bookOffProcess = false

    /** One of: STATE_SEARCH, STATE_INITIALIZE, STATE_STOP_SEARCH */
    var state: Int = STATE_INITIALIZE

    /**
     * A MutableStateFlow skips a value equal to its current one, so re-setting the same object,
     * such as ResetState, emits nothing new, while ShowError, being a data class, is compared by
     * its fields.
     */
    sealed class ViewState {
        object Idle: ViewState()
        object Searching: ViewState()
        object Connected: ViewState()
        object Loading: ViewState()
        object Validating: ViewState()
        class KeyValidated(val keySerialNumber: String): ViewState()

        object Reconnect: ViewState()
        class ShowMessage(val error: String): ViewState()
        data class ShowError(val apiError: ApiError, val apiMessage: String?): ViewState()


        object KeyFound: ViewState()
        object ShowTimeout : ViewState()
        object Done : ViewState()
        object Navigate: ViewState()

        object ResetState: ViewState()

        object Closed: ViewState()
        class ShowApiError(val apiError: ApiError, val apiMessage: String?): ViewState()
        class KeyAssigned(val keySerialNumber: String?) : ViewState()
        object Retry : ViewState()
        class Checking(val keySerialNumber: String) : ViewState()
        class WorkActivity(val workActivity: app.model.WorkActivity) : ViewState()
        object Stopping: ViewState()
        object Timeout : ViewState()

    }

    // Current UI state
    val viewState = MutableStateFlow<ViewState>(ViewState.Idle)


    /**
     * Starts a VALIDATE_KEY request and feeds its events to handleKeyStatus; collection runs in
     * viewModelScope, so it stops when the view model is cleared.
     */
    fun validateKey() {
        // Published before the coroutine starts, so the UI sees Checking at once; throws if no key
        // serial number is known yet.
        viewState.value = ViewState.Checking(keySerialNumber!!)
        viewModelScope.launch {
            keyStatusSource.keyStatusFlow(
                SearchRequest(SearchKeyType.VALIDATE_KEY)
            ).collect(ValidateKeyCollector(this@ValidateKeyViewModel))
        }
    }






    /** A result came in, so nothing is loading any more. */
    fun hideProgress() {
        // Only the screen state changes; state and any running search are left as they are.
        viewState.value = ViewState.Idle
    }

    /** The key is already the user's: it goes straight on to validation. */
    fun navigateToAlreadyAssigned() = validateKey()

    /** The key has been assigned to the user: it goes on to validation. */
    fun onSuccess() = validateKey()

    // Stops a running search, starts a new one or resets, depending on the current state
    fun handleState(){
        // Values other than the three constants do nothing. Example cycle: INITIALIZE starts a
        // search, a Completed event sets SEARCH, and the next call stops it and returns to
        // INITIALIZE.
        when (state) {
            STATE_SEARCH -> {
                viewState.value = ViewState.ResetState
                stopSearch()
            }

            STATE_INITIALIZE -> {
                viewState.value = ViewState.Reconnect
                // The cast throws if ATLAS_URL is not stored, since getString returns the null
                // default then.
                val atlasUrl = preferencesManager.sharedPreferences.getString("ATLAS_URL", null) as String
                // The search runs in its own coroutine, so handleState returns while it is still
                // starting.
                viewModelScope.launch { StartSearchCoroutine(this@ValidateKeyViewModel, atlasUrl)() }
            }

            STATE_STOP_SEARCH -> {
                // Reached after a BatteryLevel event; only the state is reset and no stop request
                // is sent.
                state = STATE_INITIALIZE
                viewState.value = ViewState.ResetState

            }
        }
    }

    fun stopSearch(){
        // The two requests run in order, because collect suspends until the STOP_SEARCH flow
        // completes before STOP_KEY_ALIVE is sent; their events reach handleKeyStatus like any
        // others.
        viewModelScope.launch {
            // stop key search
            keyStatusSource.keyStatusFlow(
                SearchRequest(SearchKeyType.STOP_SEARCH)
            ).collect(
                StopSearchCollector(this@ValidateKeyViewModel))

            // stop key alive
            keyStatusSource.keyStatusFlow(
                SearchRequest(SearchKeyType.STOP_KEY_ALIVE)
            ).collect(
                StopKeyAliveCollector(this@ValidateKeyViewModel))
        }
        // Runs at once because launch does not wait, so state is already INITIALIZE before either
        // stop request finishes.
        state = STATE_INITIALIZE
    }


    /**
     * Events whose branches are empty are accepted and ignored, and an event matching no branch
     * changes nothing.
     */
    fun handleKeyStatus(keyStatus: KeyStatusEvent) {
        when (keyStatus) {
            KeyStatusEvent.Started.INSTANCE -> {
                viewState.value = ViewState.Connected
            }
            KeyStatusEvent.Connected.INSTANCE -> {
                // do nothing
            }

            KeyStatusEvent.Idle.INSTANCE -> {
                // Launched rather than called, so handleKeyStatus returns without waiting for the
                // result handling.
                viewModelScope.launch { handleKeyValidationResult() }
            }

            is KeyStatusEvent.BatteryLevel -> {
                // Marks the search as ready to stop: the next handleState call only resets to
                // INITIALIZE.
                state = STATE_STOP_SEARCH
                if(!keyCheckEnabled){
                    viewState.value = ViewState.KeyAssigned(keySerialNumber!!)
                }else {
                    // Set first in both book flows; with bookOffProcess alone, Done overwrites it
                    // straight away, and because a StateFlow keeps only its latest value, a slow
                    // collector may see only Done.
                    viewState.value = ViewState.KeyValidated(keySerialNumber!!)
                    if (bookOnProcess) {
                        viewModelScope.launch { goToWIP() }
                    }
                    else if(bookOffProcess){
                        // Done replaces KeyValidated only outside a book-on, when bookOffProcess is set.
                        viewState.value = ViewState.Done
                    }
                }
            }

            is KeyStatusEvent.PairingStarted -> {
            }

            KeyStatusEvent.Searching.INSTANCE -> {
            }

            is KeyStatusEvent.KeyFound -> {
                // Stored first so that the helpers launched below and any later validateKey call
                // read this key's serial number.
                keySerialNumber = keyStatus.keySN
                viewState.value = ViewState.Loading
                // Keep-alive and the assignment step run in separate coroutines, so they proceed
                // side by side with no set order.
                viewModelScope.launch { keepKeyAlive() }
                if(keyCheckEnabled) {
                    viewModelScope.launch { checkKeyAssignment() }
                }
                else{
                    viewModelScope.launch { RequestKeyAssignmentCoroutine(this@ValidateKeyViewModel)() }
                }

            }

            is KeyStatusEvent.KeyAvailable -> {
            }

            is KeyStatusEvent.ErrorEvent -> {
                // An error ends the search cycle, so the next handleState call starts a new
                // search.
                state = STATE_INITIALIZE
                viewState.value = ViewState.ShowMessage(keyStatus.error.getDescription(activity!!))
            }

            is KeyStatusEvent.GenericError -> {
            }

            KeyStatusEvent.Cancelled.INSTANCE -> {
                viewState.value = ViewState.KeyFound
            }

            KeyStatusEvent.Finished.INSTANCE -> {
                viewState.value = ViewState.Closed
            }

            // Only the state changes, so the next handleState call stops the search; the screen is
            // not updated here.
            KeyStatusEvent.Completed.INSTANCE -> {
                state = STATE_SEARCH
            }

            KeyStatusEvent.Paused.INSTANCE -> {
                viewState.value = ViewState.Searching
            }

            KeyStatusEvent.Disconnected.INSTANCE -> {
                viewState.value = ViewState.Validating
            }
            KeyStatusEvent.Failed.INSTANCE -> {
                viewState.value = ViewState.Navigate
            }
            is KeyStatusEvent.Unlocked -> {
            }
            KeyStatusEvent.Locked.INSTANCE -> {
            }

        }
    }

    /**
     * The values only need to differ from one another for handleState to tell the states apart.
     */
    companion object {
        /** Values of [state] */
        private const val STATE_SEARCH = 1
        private const val STATE_INITIALIZE = 2
        private const val STATE_STOP_SEARCH = 3
    }

}

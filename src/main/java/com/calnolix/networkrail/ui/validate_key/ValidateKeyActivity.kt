/*
 * Runs the key validation screen. onCreate copies the intent extras into the view model, asks for
 * any missing Bluetooth and location permissions, and launches a coroutine that starts the SDK and
 * then takes the first step with handleState. The button calls handleState again, so each step
 * follows the view model's current state. Every emitted state reaches show, which sets the
 * spinner, serial number and message, or leaves for site selection or work in progress.
 */
package com.calnolix.networkrail.ui.validate_key

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.Menu
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import app.alarmcheck.OptionsMenuClickListener
import app.base.BaseBindingActivity
import app.belnolin.UiHelpers
import com.calnolix.networkrail.R
import com.calnolix.networkrail.ui.select_site.SelectSiteActivity
import com.calnolix.networkrail.ui.validate_key.ValidateKeyViewModel.ViewState
import com.calnolix.networkrail.ui.work_in_progress.WorkInProgressActivity
import kotlinx.coroutines.launch
import ui.ActivityValidateKeyBinding
import validatekey.initSdk

/**
 * Validates or assigns the user's key: fetches the atlas server's address, starts the key SDK,
 * searches for the key, checks or assigns its owner, validates it, and goes on to work in
 * progress or site selection. The extras say why it was opened: SimpleUpdate (check the key's
 * owner before validating it, rather than assigning it), BookOnProcess and BookOffProcess.
 */
class ValidateKeyActivity : BaseBindingActivity<ValidateKeyViewModel, ActivityValidateKeyBinding>() {

    private val viewModel: ValidateKeyViewModel by viewModels()

    /** During a book-off the key update can be skipped without asking. */
    @JvmField
    var bookOffProcess = false

    override fun inflateViewBinding() = ActivityValidateKeyBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUpToolbar(R.string.validate_key_title)
        val extras = intent.extras
        // Only a Boolean true extra counts; a missing extra, another value or no extras at all
        // gives false.
        bookOffProcess = extras?.getSerializable("BookOffProcess") == true
        viewModel.activity = this
        // getBoolean gives false for a missing key, and the elvis covers a null extras bundle.
        viewModel.keyCheckEnabled = extras?.getBoolean("SimpleUpdate") ?: false
        viewModel.bookOnProcess = extras?.getSerializable("BookOnProcess") == true
        viewModel.bookOffProcess = bookOffProcess
        // Re-runs the same handleState step that the coroutine below runs once the SDK is started.
        binding.button.setOnClickListener { viewModel.handleState() }

        // Only the permissions not yet granted are requested, with request code 1; when all are
        // granted no dialog appears.
        val missing = arrayOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION)
            .filter { checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED }
        if (missing.isNotEmpty()) requestPermissions(missing.toTypedArray(), 1)

        // The search starts once the SDK knows the atlas server.
        lifecycleScope.launch {
            viewModel.initSdk(this@ValidateKeyActivity)
            // After a server timeout the first step is skipped, leaving the timeout message that
            // show displays.
            if (viewModel.viewState.value != ViewState.Timeout) viewModel.handleState()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.validate_key_menu, menu)
        menu.findItem(R.id.skip_update_action).setOnMenuItemClickListener(OptionsMenuClickListener(this, 1))
        return true
    }

    override fun setUpViewModelStateObservers() {
        // Every state emitted while the lifecycle scope lives is rendered by show.
        UiHelpers.collectFlow(lifecycleScope, viewModel.viewState) { state -> show(state) }
    }

    private fun show(state: ViewState) {
        val serial = viewModel.keySerialNumber
        // The spinner shows only for in-progress states; Checking is matched by type because it
        // carries a serial number.
        binding.progress.visibility = when (state) {
            ViewState.Connected, ViewState.Searching, ViewState.Loading, ViewState.Validating, ViewState.Stopping, is ViewState.Checking -> View.VISIBLE
            else -> View.GONE
        }
        // A null serial clears the field rather than keeping an older one.
        binding.serial.text = serial ?: ""
        when (state) {
            ViewState.Connected, ViewState.Searching -> binding.message.setText(R.string.key_searching)
            // Reconnect with no serial yet means the search goes on; with a serial, the found key
            // is reported as not the user's.
            ViewState.Reconnect -> binding.message.setText(if (serial == null) R.string.key_searching else R.string.key_not_yours)
            ViewState.Loading, ViewState.Validating, ViewState.Stopping -> binding.message.setText(R.string.key_please_wait)
            is ViewState.Checking -> binding.message.text = getString(R.string.key_checking, state.keySerialNumber)
            is ViewState.KeyValidated -> binding.message.text = getString(R.string.key_validated, state.keySerialNumber)
            is ViewState.KeyAssigned -> binding.message.text = getString(R.string.key_assigned, state.keySerialNumber)
            is ViewState.ShowMessage -> binding.message.text = state.error
            is ViewState.ShowError -> binding.message.text = state.apiError.getDescription(this, state.apiMessage)
            is ViewState.ShowApiError -> binding.message.text = state.apiError.getDescription(this, state.apiMessage)
            ViewState.KeyFound -> binding.message.setText(R.string.key_found)
            ViewState.Timeout, ViewState.ShowTimeout -> binding.message.setText(R.string.key_server_timeout)
            ViewState.Retry -> binding.message.setText(R.string.key_retry)
            // A finished book-off, a skipped or failed key update: on to site selection.
            ViewState.Done, ViewState.Closed, ViewState.Navigate -> openSelectSite()
            is ViewState.WorkActivity -> {
                val intent = Intent(this, WorkInProgressActivity::class.java)
                // Clearing the task makes work in progress the only activity, so Back cannot
                // return here.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                intent.putExtras(Bundle().apply { putSerializable("WorkActivity", state.workActivity) })
                startActivity(intent)
            }
            // These states change only the spinner and serial text set above.
            ViewState.Idle, ViewState.ResetState -> {}
        }
    }

    fun openSelectSite() {
        val intent = Intent(this, SelectSiteActivity::class.java)
        // Same flags as for work in progress: site selection replaces the whole task.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
    }
}

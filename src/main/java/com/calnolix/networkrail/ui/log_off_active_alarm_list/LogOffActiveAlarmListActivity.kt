/*
 * Shows the alarms still active at a site while the user logs off, and moves the user on once an
 * exit request is answered. onCreate reads the WorkActivity extra, sets up the list with both
 * buttons disabled, then asks the ViewModel for the site's alarm differences. Every later screen
 * change comes from setUpViewModelStateObservers reacting to the ViewModel's state flow. logOff
 * passes a RequestStatus to the ViewModel, and the outcome leads to key validation, the alarm
 * check, or goBack. A back press always opens the work-in-progress screen with the same
 * WorkActivity.
 */
package com.calnolix.networkrail.ui.log_off_active_alarm_list

import android.content.Intent
import android.graphics.Typeface.BOLD
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.Menu
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import app.model.WorkActivity
import app.logoff.LogOffBaseActivity
import app.logoff.LogOffMenuClickListener
import app.alarmcheck.ActivityClickListener
import app.alarmcheck.ConfirmClickListener
import app.fenrotor.AlarmListAdapter as ActiveSiteAlarmsAdapter
import app.model.RequestStatus
import com.calnolix.networkrail.R
import com.calnolix.networkrail.ui.alarm_check.AlarmCheckActivity
import com.calnolix.networkrail.ui.login.LoginActivity
import com.calnolix.networkrail.ui.validate_key.ValidateKeyActivity
import com.calnolix.networkrail.ui.work_in_progress.WorkInProgressActivity
import ui.AlarmsActiveBinding
import app.belnolin.UiHelpers

class LogOffActiveAlarmListActivity : LogOffBaseActivity<LogOffActiveAlarmListViewModel, AlarmsActiveBinding>() {
    /**
     * The ViewModel is created on the first read of value and kept in this activity's
     * viewModelStore, so it and its state survive configuration changes.
     */
    @JvmField val viewModelProvider: Lazy<LogOffActiveAlarmListViewModel> =
        ViewModelLazy(LogOffActiveAlarmListViewModel::class,
                { this.viewModelStore },
                { this.defaultViewModelProviderFactory },
                { this.defaultViewModelCreationExtras })
    /**
     * Set once in onCreate from the intent extras and handed back to WorkInProgressActivity on
     * back press.
     */
    private var workActivity: WorkActivity? = null

    override fun setUpViewModelStateObservers() {
        // The collector runs for the lifetime of lifecycleScope and handles each UiState the
        // ViewModel publishes, including the current value when collection starts.
        UiHelpers.collectFlow(lifecycleScope, viewModelProvider.value.state) {
            when (it) {
                is LogOffActiveAlarmListViewModel.UiState.Idle -> Unit
                is LogOffActiveAlarmListViewModel.UiState.LoggedOut -> {
                    gotoLogin()
                }
                is LogOffActiveAlarmListViewModel.UiState.Loading -> {
                    binding.wipProgressBar.visibility = View.VISIBLE
                }
                is LogOffActiveAlarmListViewModel.UiState.Loaded -> {
                    val alarmsDifference = it.alarmsDifference

                    // A changed alarm set hides the continue button but keeps its space
                    // (INVISIBLE); only an unchanged set shows it.
                    if (alarmsDifference.changed) {
                        binding.continueButton.visibility = View.INVISIBLE
                        updateExplanations(false)
                    } else {
                        binding.continueButton.visibility = View.VISIBLE
                    }
                    // The longer explanation is shown only when the alarms are unchanged, matching
                    // the continue button's visibility.
                    updateExplanations(!alarmsDifference.changed)

                    val alarmList = alarmsDifference.logOffAlarmList
                    // Both buttons start disabled in onCreate and are first enabled here, once the
                    // lookup has returned a list.
                    if (!binding.cancelButton.isEnabled) {
                        binding.cancelButton.isEnabled = true
                    }
                    if (!binding.continueButton.isEnabled) {
                        binding.continueButton.isEnabled = true
                    }

                    // An empty list shows the empty-state text in place of the RecyclerView; for
                    // example, zero alarms gives tvAlarmsListEmpty VISIBLE and alarmsList GONE.
                    val emptyResult = alarmList.isEmpty()

                    binding.tvAlarmsListEmpty.visibility = if (emptyResult) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }

                    binding.alarmsList.visibility = if (emptyResult) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }

                    hideProgress()

                    // The adapter is set in onCreate in the same branch that starts the lookup, so
                    // a Loaded state always finds an ActiveSiteAlarmsAdapter here.
                    val adapter = binding.alarmsList.adapter as ActiveSiteAlarmsAdapter
                    adapter.clearItems()
                    adapter.alarms = alarmList
                }
                is LogOffActiveAlarmListViewModel.UiState.AlarmCheckRequired -> {
                    hideProgress()
                    val intent = Intent(this, AlarmCheckActivity::class.java)
                    // NEW_TASK with CLEAR_TASK starts the target in a fresh task and finishes
                    // everything already in it, including this activity.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(intent)
                }
                is LogOffActiveAlarmListViewModel.UiState.ValidateKeyRequired -> {
                    hideProgress()

                    val bundle = Bundle()
                    // These three flags are read by ValidateKeyActivity; this path sets
                    // BookOffProcess true and BookOnProcess false.
                    bundle.putBoolean("SimpleUpdate", true)
                    bundle.putSerializable("BookOnProcess", false)
                    bundle.putSerializable("BookOffProcess", true)

                    val intent = Intent(this, ValidateKeyActivity::class.java)
                    intent.putExtras(bundle)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(intent)
                }
                is LogOffActiveAlarmListViewModel.UiState.ShowError -> {
                    hideProgress()
                    val apiError = it.apiError

                    // The dialog text comes from the ApiError, given the server message, which may
                    // be null.
                    UiHelpers.showAlertDialog(this, apiError.getDescription(this, it.apiMessage), null)
                }
                is LogOffActiveAlarmListViewModel.UiState.Completed -> {
                    hideProgress()
                    goBack()
                }
            }
        }
    }

    /**
     * Results of the request arrive through the state collector, not through a return value.
     */
    fun logOff(status: RequestStatus) {
        viewModelProvider.value.performLogOff(status)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUpToolbar(R.string.logout_title, false, true)
        binding.toolbarLayout.appBar.outlineProvider = null

        val extras = intent.extras
        if (extras != null) {
            val serializable = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                extras.getSerializable("WorkActivity", WorkActivity::class.java)
            } else {
                extras.getSerializable("WorkActivity") as? WorkActivity
            }
            // The screen needs a WorkActivity extra: if it is absent or of another type, !! throws
            // here.
            workActivity = serializable!!
            val dividerItemDecoration = DividerItemDecoration(binding.alarmsList.context, DividerItemDecoration.VERTICAL)
            dividerItemDecoration.setDrawable(UiHelpers.getDrawable(this, R.drawable.divider))
            binding.alarmsList.setHasFixedSize(true)
            binding.alarmsList.adapter = ActiveSiteAlarmsAdapter(this)
            binding.alarmsList.addItemDecoration(dividerItemDecoration)
            val continueButton = binding.continueButton
            UiHelpers.makeInvisible(continueButton)

            // siteIdDesc is shown when present; otherwise the raw siteId is used.
            binding.siteId.text = workActivity?.siteIdDesc ?: workActivity?.siteId
            binding.siteName.text = workActivity?.siteName.toString()

            // Until the lookup answers, only the short explanation without the second string is
            // shown.
            updateExplanations(false)

            binding.csdButton.setOnClickListener(ConfirmClickListener(this, 1))
            binding.cancelButton.setOnClickListener(ActivityClickListener(this, 1))
            // Continue and CSD both confirm the exit (EXIT_APPROVED); Cancel leaves it pending.
            binding.continueButton.setOnClickListener(ConfirmClickListener(this, 1))
            // Disabled until the first Loaded state, so no exit can be requested before the alarm
            // list is known.
            binding.cancelButton.isEnabled = false
            binding.continueButton.isEnabled = false
            // The lookup starts once the list and buttons are set up: its result can reach the
            // state collector before this call returns.
            viewModelProvider.value.getAlarmDifferences(workActivity!!.siteId)
        }

        // Back does not pop this activity; it always opens WorkInProgressActivity in a cleared
        // task.
        onBackPressedDispatcher.addCallback(this, object: OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                openWorkInProgress()
            }

        })
    }

    override fun inflateViewBinding() = AlarmsActiveBinding.inflate(this.layoutInflater)

    fun openWorkInProgress() {
        val bundle = Bundle()
        bundle.putSerializable("WorkActivity", workActivity)

        val intent = Intent(this, WorkInProgressActivity::class.java)
        intent.putExtras(bundle)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
    }

    private fun gotoLogin() {
        val intent = Intent(this@LogOffActiveAlarmListActivity, LoginActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
    }

    /**
     * Every terminal state calls this so the spinner shown by Loading is not left running.
     */
    private fun hideProgress() {
        val progressBar = binding.wipProgressBar
        UiHelpers.makeInvisible(progressBar)
    }

    /**
     * Rebuilds the explanation text. The second string and its bold range are added only when
     * alarmsUnchanged is true.
     */
    private fun updateExplanations(alarmsUnchanged: Boolean) {
        val continueTextBuilder = StringBuilder()
        continueTextBuilder.append(getString(R.string.log_off_action_buttons_explains_1))

        if (alarmsUnchanged) {
            continueTextBuilder.append(getString(R.string.log_off_action_buttons_explains_2))
        }

        // Bold ranges are fixed character offsets into the explanation strings
        val spannableString = SpannableStringBuilder(continueTextBuilder.toString())
        // setSpan throws if an end offset passes the text length, so the short text must be at
        // least 61 characters and the long one at least 106.
        spannableString.setSpan(StyleSpan(BOLD), 6, 12, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        spannableString.setSpan(StyleSpan(BOLD), 41, 61, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

        if (alarmsUnchanged) {
            spannableString.setSpan(StyleSpan(BOLD), 98, 106, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        }
        binding.explanations.text = SpannableString(spannableString)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.logout_menu, menu)
        // Logging out from the menu asks for confirmation first.
        menu.findItem(R.id.log_out_action).setOnMenuItemClickListener(LogOffMenuClickListener(this))
        return true
    }
}

/*
 * Shows the active alarms of one site during log-on and lets the user send one of three entrance
 * statuses for it. onCreate reads the site and request fields from the launching intent's extras,
 * sets up the list, the bold explanation text and the buttons, then asks the view model for the
 * alarms. The view model's UiEvent flow, collected in setUpViewModelStateObservers, then drives
 * the progress bar, the list contents, the error dialog and the screens that follow. isBusy links
 * submitEntranceStatus to that flow: a submit sets it, and the HideProgress, NavigateToAlarmCheck,
 * NavigateToValidateKey and ShowError events clear it.
 */
package com.calnolix.networkrail.ui.log_on_active_alarm_list

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.Menu
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.DividerItemDecoration
import app.belnolin.UiHelpers.getDrawable
import app.belnolin.UiHelpers.makeInvisible
import app.belnolin.UiHelpers.collectFlow
import app.belnolin.UiHelpers.showAlertDialog
import app.fenrotor.AlarmListAdapter as ActiveSiteAlarmsAdapter
import app.fenrotor.InjectingActivity
import app.fenrotor.LogOutMenuListener
import app.fenrotor.getAlarmsList
import app.fenrotor.requestEnterSite
import app.model.RequestStatus
import com.calnolix.networkrail.R
import com.calnolix.networkrail.ui.alarm_check.AlarmCheckActivity
import com.calnolix.networkrail.ui.login.LoginActivity
import com.calnolix.networkrail.ui.select_site.SelectSiteActivity
import com.calnolix.networkrail.ui.validate_key.ValidateKeyActivity
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import ui.AlarmsActiveBinding

/**
 * Hilt entry point, so the activity can receive injected dependencies; the generic arguments tie
 * the base class to this screen's view model and binding types.
 */
@AndroidEntryPoint
class LogOnActiveAlarmListActivity : InjectingActivity<LogOnActiveAlarmListViewModel, AlarmsActiveBinding>() {
    /**
     * Created lazily by viewModels() and scoped to this activity, so it outlives configuration
     * changes.
     */
    val viewModel: LogOnActiveAlarmListViewModel by viewModels()
    private var isBusy: Boolean = false
    /**
     * Copied from the intent extras in onCreate and null when an extra is missing; activeId,
     * jobReferenceField and workDurationField are force-unwrapped later, so the caller must supply
     * them.
     */
    private var activeId: String? = null
    private var siteId: String? = null
    private var siteName: String? = null
    private var jobReferenceField: String? = null
    private var workDurationField: String? = null

    override fun inflateViewBinding(): AlarmsActiveBinding =
        AlarmsActiveBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUpToolbar(
            title = R.string.login_title,
            showIcon = true
        )

        // A null outline provider stops the app bar from drawing its elevation shadow.
        mViewBinding.toolbarLayout.appBar.outlineProvider = null

        // Everything inside this block needs extras: without them the list, the text and the
        // buttons stay unconfigured and no alarm lookup runs, and only the back handler below is
        // registered.
        intent.extras?.let { bundle ->
            activeId = bundle.getString("id")
            siteId = bundle.getString("siteId")
            siteName = bundle.getString("siteName")

            jobReferenceField = bundle.getString("jobReferenceField")
            workDurationField = bundle.getString("workDurationField")

            // Configure list view
            val dividerItemDecoration =
                DividerItemDecoration(mViewBinding.alarmsList.context, DividerItemDecoration.VERTICAL).apply {
                    setDrawable(
                        getDrawable(
                            this@LogOnActiveAlarmListActivity,
                            R.drawable.divider
                        )
                    )
                }

            mViewBinding.alarmsList.apply {
                // Lets the list skip re-measuring itself when the adapter's contents change.
                setHasFixedSize(true)
                // The ShowAlarms handler casts the adapter back to this type, so swapping in
                // another adapter class would make that cast fail.
                adapter = ActiveSiteAlarmsAdapter(this@LogOnActiveAlarmListActivity)
                addItemDecoration(dividerItemDecoration)
            }

            // Calling toString on a null String gives the text "null", so a missing extra shows up
            // as that word rather than an empty field.
            mViewBinding.siteId.text = siteId.toString()
            mViewBinding.siteName.text = siteName.toString()

            val explanationText = SpannableStringBuilder(getString(R.string.log_on_action_buttons_explains))
                .apply {
                    // The offsets are fixed character positions in the string resource: editing or
                    // translating it moves the bold ranges, and text shorter than 105 characters
                    // makes setSpan throw.
                    setSpan(StyleSpan(Typeface.BOLD), 6, 12, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                    setSpan(StyleSpan(Typeface.BOLD), 40, 60, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                    setSpan(StyleSpan(Typeface.BOLD), 97, 105, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                }

            // The copy keeps the spans but can no longer be edited.
            mViewBinding.explanations.text = SpannableString(explanationText)

            // The three buttons differ only in the status they send: continue sends approved,
            // cancel sends rejected and the csd button sends pending.
            mViewBinding.continueButton.setOnClickListener {
                submitEntranceStatus(
                    entranceStatus = RequestStatus.ENTRANCE_APPROVED
                )
            }

            mViewBinding.cancelButton.setOnClickListener {
                submitEntranceStatus(
                    entranceStatus = RequestStatus.ENTRANCE_REJECTED
                )
            }

            mViewBinding.csdButton.setOnClickListener {
                submitEntranceStatus(
                    entranceStatus = RequestStatus.ENTRANCE_PENDING
                )
            }

            // These two stay disabled until the first ShowAlarms event, so rejected or pending can
            // only be sent once the alarms have loaded; the continue button is not disabled here.
            mViewBinding.cancelButton.isEnabled = false
            mViewBinding.csdButton.isEnabled = false

            // The id extra is required: if it is absent the assertion throws. The lookup starts
            // once the list and buttons are set up: its result can arrive before this call returns.
            viewModel.viewModelScope.launch { viewModel.getAlarmsList(activeId!!) }
        }


        // Replaces the default back behaviour: CLEAR_TASK with NEW_TASK drops the whole back
        // stack, this screen included, and starts site selection as the only activity.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                startActivity(
                    Intent(
                        this@LogOnActiveAlarmListActivity,
                        SelectSiteActivity::class.java
                    ).apply {
                        this.flags =
                            Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    }
                )
            }
        })

    }

    /**
     * Called from the three buttons; the view model reports the outcome through the UiEvent flow,
     * not through a return value.
     */
    fun submitEntranceStatus(entranceStatus: RequestStatus) {
        // Further taps are dropped until an event that ends the request (see the observers) clears
        // the flag, so one screen sends at most one entry request at a time.
        if (isBusy) return

        isBusy = true

        // Runs in the view model's scope, so the request is not cancelled when the activity is
        // recreated; missing job reference or work duration extras make the assertions throw.
        viewModel.viewModelScope.launch { viewModel.requestEnterSite(
            activeId!!,
            jobReferenceField!!, workDurationField!!,
            entranceStatus
        ) }
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.logout_menu, menu)
        // The item is looked up after inflation, so the id must exist in logout_menu or findItem
        // returns null.
        val logOutMenuItem = menu.findItem(R.id.log_out_action)

        logOutMenuItem.setOnMenuItemClickListener(
            LogOutMenuListener(
                this
            )
        )

        // Returning true makes the menu display.
        return true
    }

    /**
     * The flow is collected in lifecycleScope, so collection stops when this activity is
     * destroyed.
     */
    override fun setUpViewModelStateObservers() {
        collectFlow<LogOnActiveAlarmListViewModel.UiEvent>(
            lifecycleScope,
            viewModel.uiEvent
        ) { event ->
            when (event) {
                is LogOnActiveAlarmListViewModel.UiEvent.HideProgress -> {
                    // Clears the busy flag so a new submission is accepted again.
                    when {
                        isBusy -> {
                            isBusy = false
                        }
                    }

                    hideProgressBar()
                    goBack()
                }

                is LogOnActiveAlarmListViewModel.UiEvent.Idle -> {

                }

                is LogOnActiveAlarmListViewModel.UiEvent.NavigateToAlarmCheck -> {
                    when {
                        isBusy -> {
                            isBusy =
                                false
                        }
                    }

                    hideProgressBar()
                    // Clears the task before opening the alarm check, so back from there does not
                    // return here.
                    startActivity(
                        Intent(
                            this,
                            AlarmCheckActivity::class.java
                        ).apply {
                            this.flags =
                                Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                        }
                    )
                }

                is LogOnActiveAlarmListViewModel.UiEvent.NavigateToValidateKey -> {
                    when {
                        isBusy -> {
                            isBusy =
                                false
                        }
                    }

                    hideProgressBar()
                    // SimpleUpdate is stored as a plain boolean, while BookOnProcess and
                    // BookOffProcess are boxed and stored through putSerializable.
                    val bundle = Bundle().apply {
                        putBoolean(
                            "SimpleUpdate",
                            true
                        )
                        putSerializable(
                            "BookOnProcess",
                            true
                        )
                        putSerializable(
                            "BookOffProcess",
                            false
                        )
                    }

                    this@LogOnActiveAlarmListActivity.startActivity(
                        Intent(
                            this@LogOnActiveAlarmListActivity,
                            ValidateKeyActivity::class.java
                        ).apply {
                            this.flags =
                                Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                            this.putExtras(bundle)
                        }

                    )
                }

                is LogOnActiveAlarmListViewModel.UiEvent.ShowProgress -> {
                    // Only shows the bar; it is hidden again by the events that end a lookup or
                    // request.
                    showProgressBar()
                }

                is LogOnActiveAlarmListViewModel.UiEvent.ShowAlarms -> {
                    // Both buttons are enabled on every ShowAlarms, including when the list is
                    // empty.
                    when {
                        !mViewBinding.cancelButton.isEnabled -> mViewBinding.cancelButton.isEnabled = true
                    }

                    when {
                        !mViewBinding.csdButton.isEnabled -> mViewBinding.csdButton.isEnabled = true
                    }

                    // Exactly one of the empty message and the list is visible, e.g. zero alarms
                    // shows the message and hides the list.
                    val isEmpty = event.alarms.isEmpty()
                    mViewBinding.tvAlarmsListEmpty.isVisible = isEmpty
                    mViewBinding.alarmsList.isVisible = !isEmpty

                    hideProgressBar()
                    (mViewBinding.alarmsList.adapter as ActiveSiteAlarmsAdapter).apply {
                        notifyDataSetChanged()
                        alarms = event.alarms
                    }
                }

                is LogOnActiveAlarmListViewModel.UiEvent.ShowError -> {
                    // Clearing the flag after an error lets the user tap again and retry.
                    when {
                        isBusy -> {
                            isBusy = false
                        }
                    }

                    hideProgressBar()
                    // The message comes from the error type together with the server's message;
                    // the null third argument is passed unchanged to showAlertDialog.
                    showAlertDialog(
                        this@LogOnActiveAlarmListActivity,
                        event.apiError.getDescription(this, event.apiMessage),
                        null
                    )
                }

                is LogOnActiveAlarmListViewModel.UiEvent.NavigateToLogin -> {
                    // Neither isBusy nor the progress bar is reset here; the cleared task ends
                    // this activity.
                    startActivity(
                        Intent(
                            this,
                            LoginActivity::class.java
                        ).apply {
                            this.flags =
                                Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                        }
                    )
                }
            }
        }
    }

    /**
     * Sets the bar's visibility directly, while hiding goes through makeInvisible.
     */
    private fun showProgressBar() {
        mViewBinding.wipProgressBar.isVisible = true
    }

    fun hideProgressBar() {
        makeInvisible(mViewBinding.wipProgressBar)
    }
}

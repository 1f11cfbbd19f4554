/*
 * Shows a searchable list of sites and turns a view model's UI states into screen changes.
 * onCreate wires the RecyclerView to the adapter, gives the adapter this activity's own sites
 * list, starts an app update check and installs a double-press back handler.
 * setUpViewModelStateObservers maps each state to one action: refilling the list, showing an error
 * or progress, returning to login, or showing an update dialog. It also opens the site detail
 * screen when the adapter reports a click. The options menu connects logout, key assignment and
 * search to listener objects that receive this activity.
 */
package com.calnolix.networkrail.ui.select_site

import app.common.ExitClickListener
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Menu
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.DividerItemDecoration
import app.belnolin.UiHelpers
import app.fenrotor.LogOutDialogListener
import app.model.ListSite
import app.search.SearchCloseListener
import app.selectsite.checkAppUpdatesCoroutine
import app.selectsite.InjectableActivity
import app.selectsite.LogoutMenuListener
import app.selectsite.SearchQueryListener
import app.selectsite.SiteListAdapter
import app.selectsite.ValidateKeyMenuListener
import com.calnolix.networkrail.R
import com.calnolix.networkrail.ui.login.LoginActivity
import com.calnolix.networkrail.ui.site_details.SiteDetailActivity
import kotlinx.coroutines.launch
import ui.SelectSiteBinding

class SelectSiteActivity : InjectableActivity<SelectSiteViewModel, SelectSiteBinding>() {
    @JvmField val sites = ArrayList<ListSite>()
    private var backPressedOnce = false
    val viewModel: SelectSiteViewModel by viewModels()

    /**
     * Nothing in this class assigns it, yet onCreate reads it, so it must be set before then or
     * lateinit throws UninitializedPropertyAccessException.
     */
    lateinit var selectSiteAdapter: SiteListAdapter

    override fun inflateViewBinding(): SelectSiteBinding {
        return SelectSiteBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUpToolbar(title = R.string.main_title)
        // The user cannot pull to refresh; the spinner is still switched on by ShowProgress and
        // off by hideRefreshing.
        mViewBinding.sitesSwipeLayout.isEnabled = false

        mViewBinding.sitesList.adapter = selectSiteAdapter
        val dividerItemDecoration = DividerItemDecoration(mViewBinding.sitesList.context, DividerItemDecoration.VERTICAL)
        dividerItemDecoration.setDrawable(UiHelpers.getDrawable(this, R.drawable.divider))
        mViewBinding.sitesList.addItemDecoration(dividerItemDecoration)
        mViewBinding.sitesList.setHasFixedSize(true)
        selectSiteAdapter.sites = sites

        // Launched in the view model's scope rather than lifecycleScope, so recreating this
        // activity on a configuration change does not cancel the check.
        viewModel.viewModelScope.launch { checkAppUpdatesCoroutine(viewModel) }

        onBackPressedDispatcher.addCallback(
            this@SelectSiteActivity,
            object : OnBackPressedCallback(true) {
                // A second press within two seconds exits; the first one only shows a hint.
                override fun handleOnBackPressed() {
                    if (backPressedOnce) {
                        finish()
                    } else {
                        backPressedOnce = true
                        val message = getString(R.string.press_back_twice_to_exit)
                        UiHelpers.showToast(
                            this@SelectSiteActivity, message
                        )
                        // Example: a press at 0 s sets the flag and a press at 1.5 s finishes; a
                        // press at 2.5 s only shows the hint again, because the delayed reset has
                        // already run.
                        Handler(Looper.getMainLooper()).postDelayed(
                            {
                                backPressedOnce = false
                            },
                            2000
                        )
                    }
                }
            }
        )
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_menu, menu)

        val logOutItem = menu.findItem(R.id.log_out_action)
        val assignKeyItem = menu.findItem(R.id.assign_key_action)
        logOutItem.setOnMenuItemClickListener(
            LogoutMenuListener(
                this
            )
        )
        assignKeyItem.setOnMenuItemClickListener(
            ValidateKeyMenuListener(
                this
            )
        )

        val searchItem = menu.findItem(R.id.sites_search_action)

        // The search menu item must carry a SearchView action view, or this cast throws.
        val searchView = searchItem.actionView as SearchView
        // Reaches into the SearchView's internal views by id to give its text, hint and icons the
        // toolbar text color.
        val searchTextView = searchView.findViewById<TextView>(R.id.search_src_text) as EditText
        searchTextView.setTextColor(UiHelpers.getColor(this, R.color.toolbarTextColor))
        searchTextView.setHintTextColor(
            UiHelpers.getColor(
                this,
                R.color.toolbarTextColor
            )
        )
        val icon = searchView.findViewById<View>(R.id.search_button) as ImageView
        icon.setColorFilter(UiHelpers.getColor(this, R.color.toolbarTextColor))
        val closeIcon = searchView.findViewById<View>(R.id.search_close_btn) as ImageView
        closeIcon.setColorFilter(UiHelpers.getColor(this, R.color.toolbarTextColor))
        searchView.setOnCloseListener(SearchCloseListener(this))
        // Int.MAX_VALUE removes the default width cap, so the expanded search field can span the
        // toolbar.
        searchView.setMaxWidth(Int.MAX_VALUE)
        searchView.queryHint = getString(R.string.access_point_search_action)
        searchView.setOnQueryTextListener(SearchQueryListener(this))
        return true
    }

    override fun setUpViewModelStateObservers() {
        UiHelpers.collectFlow(lifecycleScope, viewModel.uiState) { state ->
            when (state) {
                // Idle needs no screen change; each other state triggers one action below.
                SelectSiteViewModel.UiState.Idle.INSTANCE -> {}
                SelectSiteViewModel.UiState.LoggedOut.INSTANCE -> {
                    val intent = Intent(this, LoginActivity::class.java)
                    // NEW_TASK with CLEAR_TASK drops this activity and the rest of the task, so
                    // back cannot return to the site list after logout.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(intent)
                }

                is SelectSiteViewModel.UiState.ShowSites -> {
                    // Example: with 3 sites shown and a state holding 0, the list empties, the
                    // no-results message shows, and notifyDataSetChanged redraws the whole list.
                    sites.clear()
                    sites.addAll(state.sites)
                    if (sites.isEmpty()) {
                        mViewBinding.emptyListInfo.text =
                            getString(R.string.empty_list_no_results)
                        // Instructions are hidden whether or not results came back; only the
                        // empty-list view depends on the count.
                        setInstructionsVisible(false)
                        setEmptyListVisible(true)
                    } else {
                        setInstructionsVisible(false)
                        setEmptyListVisible(false)
                    }
                    selectSiteAdapter.notifyDataSetChanged()
                    hideRefreshing()
                }

                is SelectSiteViewModel.UiState.ShowError -> {
                    // The spinner is stopped before the dialog opens; the text comes from the
                    // ApiError together with the optional server message.
                    hideRefreshing()
                    UiHelpers.showAlertDialog(
                        this,
                        state.apiError.getDescription(this, state.apiMessage),
                        null
                    )
                }

                SelectSiteViewModel.UiState.ShowProgress.INSTANCE -> {
                    mViewBinding.sitesSwipeLayout.isRefreshing = true
                }

                // Stops the spinner, then leaves through the inherited goBack().
                SelectSiteViewModel.UiState.SessionEnded.INSTANCE -> {
                    hideRefreshing()
                    goBack()
                }

                SelectSiteViewModel.UiState.ShowUpdateAvailable.INSTANCE -> {
                    val builder = AlertDialog.Builder(this)
                    builder.setMessage(R.string.new_app_update_available)
                    // Cancel only closes the dialog and leaves the user on this list.
                    builder.setPositiveButton(R.string.update, LogOutDialogListener(this, 1))
                    builder.setNegativeButton(R.string.button_cancel, null)
                    builder.show()
                }

                // Unlike the ShowUpdateAvailable dialog, which offers update or cancel, this one offers
                // update or exit.
                SelectSiteViewModel.UiState.ShowUpdateRequired.INSTANCE -> {
                    val builder = AlertDialog.Builder(this)
                    builder.setMessage(R.string.new_app_update_required)
                    // Not cancellable, so back or a tap outside cannot close it; the user must
                    // choose update or exit.
                    builder.setCancelable(false)
                    builder.setPositiveButton(R.string.update, LogOutDialogListener(this, 1))
                    builder.setNegativeButton(R.string.exit, ExitClickListener(this))
                    builder.show()
                }
            }
        }

        // Observed with this activity as the lifecycle owner, so clicks are delivered only while
        // it is at least started.
        selectSiteAdapter.events.observe(this) {
            when (it) {
                is SiteListAdapter.SiteListEvent.ItemClicked -> {
                    val id = it.site.id
                    val intent = Intent(this, SiteDetailActivity::class.java)
                    val arguments = Bundle()
                    // The detail screen has to read the id back under this same key.
                    arguments.putString("SiteId", id)
                    intent.putExtras(arguments)
                    startActivity(intent)
                }
            }
        }
    }

    private fun hideRefreshing() {
        mViewBinding.sitesSwipeLayout.isRefreshing = false
    }

    /**
     * Only toggles visibility; the caller sets the message text first, as ShowSites does.
     */
    fun setEmptyListVisible(visible: Boolean) {
        if (visible) {
            UiHelpers.show(mViewBinding.emptyListContainer)
        } else {
            UiHelpers.hide(mViewBinding.emptyListContainer)
        }
    }

    fun setInstructionsVisible(visible: Boolean) {
        if (visible) {
            UiHelpers.show(mViewBinding.instructionsContainer)
        } else {
            UiHelpers.hide(mViewBinding.instructionsContainer)
        }
    }
}

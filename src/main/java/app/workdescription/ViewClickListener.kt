/*
 * Handles a click either by forwarding it to a ClickTarget or by submitting a
 * WorkDescriptionActivity's form. Submission hides the keyboard, disables submit in the view
 * model, and then resolves the work type from the spinner text. Non-intrusive work opens the
 * active alarm list, with the site and form fields passed as extras. Any other type starts a site
 * entrance request in the view model's scope with status ENTRANCE_PENDING.
 */
package app.workdescription

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.inputmethod.InputMethodManager
import app.model.RequestStatus
import app.model.WorkType
import com.calnolix.networkrail.ui.log_on_active_alarm_list.LogOnActiveAlarmListActivity
import com.calnolix.networkrail.ui.work_description.WorkDescriptionActivity
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ui.WorkDescriptionBinding
import workdescription.RequestEnterSiteCoroutine

/**
 * An action of 0 means target must be a ClickTarget; any other action means it must be a
 * WorkDescriptionActivity, or the cast throws.
 */
class ViewClickListener(val action:Int, val target:Any ) : View.OnClickListener {
    override fun onClick(view: View?) {
        when(action){
            0 ->{ (target as ClickTarget).onClick() }
            else ->{
                (target as WorkDescriptionActivity).apply {
                    // Hide the soft keyboard of the focused field
                    val focusedView = currentFocus
                    if (focusedView != null) {
                        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        // Flag 0 passes no extra hide options.
                        inputMethodManager.hideSoftInputFromWindow(focusedView.windowToken, 0)
                    }
                    // Submit is turned off before either branch runs, and this listener never
                    // turns it back on.
                    viewModel.isSubmitEnabled.value = false
                    // Throws ClassCastException if the activity's binding is of any other type.
                    val binding = binding as WorkDescriptionBinding
                    val workType = WorkType.Companion.getWorkType(binding.workTypeSpinner.text.toString(), this)
                    if (workType == WorkType.NON_INTRUSIVE) {
                        val intent = Intent(this, LogOnActiveAlarmListActivity::class.java)
                        intent.putExtra("siteId", site.siteId)
                        intent.putExtra("id", site.id)
                        intent.putExtra("siteName", site.siteName)
                        intent.putExtra("jobReferenceField", binding.jobReferenceField.text.toString())
                        intent.putExtra("workDurationField", binding.workDurationField.text.toString())
                        // CLEAR_TASK with NEW_TASK empties the current task, so the alarm list
                        // becomes its root and back does not return to this form.
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(intent)
                    } else {
                        // Requests the site entrance in the view model's scope
                        viewModel.viewModelScope.launch {
                            // The field texts are read when the coroutine body runs, not at click
                            // time. The request outlives the activity until the view model's scope
                            // is cancelled.
                            RequestEnterSiteCoroutine(
                                viewModel,
                                site.id,
                                workType,
                                binding.jobReferenceField.text.toString(),
                                binding.workDurationField.text.toString(),
                                RequestStatus.ENTRANCE_PENDING
                            )()
                        }
                    }
                }
            }
        }
    }


}

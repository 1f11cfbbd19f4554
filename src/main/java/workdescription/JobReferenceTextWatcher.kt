package workdescription

import com.calnolix.networkrail.ui.work_description.WorkDescriptionActivity

/** Each edit of the job reference re-checks the submit button and the reference. */
class JobReferenceTextWatcher(private val activity: WorkDescriptionActivity) : (String) -> Unit {

    override fun invoke(text: String) {
        activity.updateSubmitEnabled()
        activity.validateJobReference()
    }
}

package workdescription

import com.calnolix.networkrail.ui.work_description.WorkDescriptionActivity

/** Each change of the work type text re-checks the submit button. */
class WorkTypeTextWatcher(private val activity: WorkDescriptionActivity) : (String) -> Unit {

    override fun invoke(text: String) {
        activity.updateSubmitEnabled()
    }
}

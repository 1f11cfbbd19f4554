package workdescription

import android.view.View
import android.widget.AdapterView
import com.calnolix.networkrail.ui.work_description.WorkDescriptionActivity

/** Picking a work type re-checks the submit button and the job reference. */
class WorkTypeItemClickListener(private val activity: WorkDescriptionActivity) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        activity.updateSubmitEnabled()
        activity.validateJobReference()
    }
}

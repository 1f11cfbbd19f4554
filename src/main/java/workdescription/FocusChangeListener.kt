package workdescription

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.calnolix.networkrail.ui.work_description.WorkDescriptionActivity

class FocusChangeListener(private val activity: WorkDescriptionActivity): View.OnFocusChangeListener {

    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        // Losing focus hides the soft keyboard and re-checks the submit button and the job
        // reference.
        if (!hasFocus) {
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view?.getWindowToken(), 0)
            activity.updateSubmitEnabled()
            activity.validateJobReference()
       }
    }

}

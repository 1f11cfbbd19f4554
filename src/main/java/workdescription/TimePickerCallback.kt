package workdescription

import android.view.View
import com.calnolix.networkrail.ui.work_description.WorkDescriptionActivity
import com.google.android.material.timepicker.MaterialTimePicker
import ui.WorkDescriptionBinding

/**
 * The duration picker's OK: keeps the hour and minute for the next opening of the picker, writes
 * them as HH:mm into the duration field and re-checks the submit button.
 */
class TimePickerCallback(
    private val activity: WorkDescriptionActivity,
    private val picker: MaterialTimePicker
) : View.OnClickListener {

    override fun onClick(view: View?) {
        activity.selectedHour = picker.hour
        activity.selectedMinute = picker.minute
        (activity.binding as WorkDescriptionBinding).workDurationField
            .setText(String.format("%02d:%02d", picker.hour, picker.minute))
        activity.updateSubmitEnabled()
    }
}

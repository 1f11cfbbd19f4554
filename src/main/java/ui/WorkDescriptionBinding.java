/*
 * Holds the work description form's views, each set once by the constructor: the job reference
 * field and its TextInputLayout, a duration field, a work type dropdown, the enter button and a
 * progress bar. The form's text watchers and item click listener call back into the activity,
 * which re-checks the submit state on each edit or pick.
 */
package ui;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputLayout;

/**
 * View binding for activity_work_description. WorkDescriptionActivity.inflateBinding looks the
 * views up.
 */
public final class WorkDescriptionBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final Button enterButton;
    public final EditText jobReferenceField;
    public final TextInputLayout jobReferenceFieldLayout;
    public final ProgressBar progressBar;
    /**
     * TimePickerCallback fills this with zero-padded hours and minutes, so hour 9 and minute 5
     * appear as 09:05.
     */
    public final EditText workDurationField;
    public final AutoCompleteTextView workTypeSpinner;

    public WorkDescriptionBinding(ConstraintLayout root, Button enterButton, EditText jobReferenceField, TextInputLayout jobReferenceFieldLayout, ProgressBar progressBar, EditText workDurationField, AutoCompleteTextView workTypeSpinner) {
        this.root = root;
        this.enterButton = enterButton;
        this.jobReferenceField = jobReferenceField;
        this.jobReferenceFieldLayout = jobReferenceFieldLayout;
        this.progressBar = progressBar;
        this.workDurationField = workDurationField;
        this.workTypeSpinner = workTypeSpinner;
    }

    @Override
    public final View getRoot() {
        return this.root;
    }
}

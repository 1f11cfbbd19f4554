/*
 * Inflates the validate-key layout and keeps its LinearLayout root together with four children
 * found by id: a progress bar, a message text, a serial text and a button. getRoot hands back that
 * root.
 */
package ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calnolix.networkrail.R;

/**
 * View binding for activity_validate_key.
 */
public final class ActivityValidateKeyBinding implements ViewBinding {
    public final LinearLayout root;
    public final ProgressBar progress;
    public final TextView message;
    public final TextView serial;
    public final Button button;

    public ActivityValidateKeyBinding(LinearLayout root, ProgressBar progress, TextView message, TextView serial, Button button) {
        this.root = root;
        this.progress = progress;
        this.message = message;
        this.serial = serial;
        this.button = button;
    }

    public static ActivityValidateKeyBinding inflate(LayoutInflater inflater) {
        // A null parent with attachToRoot false returns the inflated tree unattached, leaving its
        // placement to the caller.
        View view = inflater.inflate(R.layout.activity_validate_key, null, false);
        // The root is cast to LinearLayout, so any other top element throws ClassCastException;
        // findChildViewById yields null for an id it cannot find, and that null is stored as is.
        return new ActivityValidateKeyBinding((LinearLayout) view,
                ViewBindings.findChildViewById(view, R.id.validate_key_progress),
                ViewBindings.findChildViewById(view, R.id.validate_key_message),
                ViewBindings.findChildViewById(view, R.id.validate_key_serial),
                ViewBindings.findChildViewById(view, R.id.validate_key_button));
    }

    @Override
    public View getRoot() {
        return root;
    }
}

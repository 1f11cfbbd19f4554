/*
 * View binding that keeps a dialog's root RelativeLayout together with its message text, its
 * negative and positive buttons and its progress bar. getRoot returns the root.
 */
package ui;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class ActionDialogBinding implements ViewBinding {
    public final Button negativeButton;
    public final RelativeLayout root;
    public final ProgressBar progressBar;
    public final Button positiveButton;
    public final TextView message;

    /**
     * Stores each view as given, with no null checks. The arguments do not follow the field order.
     */
    public ActionDialogBinding(RelativeLayout root, TextView message, Button negativeButton, ProgressBar progressBar, Button positiveButton) {
        this.root = root;
        this.message = message;
        this.negativeButton = negativeButton;
        this.progressBar = progressBar;
        this.positiveButton = positiveButton;
    }

    @Override
    public final View getRoot() {
        return this.root;
    }
}

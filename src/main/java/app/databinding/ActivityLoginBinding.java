/*
 * Holds the Login screen's root RelativeLayout and four of its views in final fields that the
 * constructor sets once. A screen built on BaseBindingActivity shows the binding through getRoot
 * in onCreate and then reaches the button, progress bar and version text through these fields.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * View binding for activity_login. LoginActivity.inflateBinding looks the views up.
 */
public final class ActivityLoginBinding implements ViewBinding {
    public final RelativeLayout root;
    public final TextView loginAppVersion;
    public final Button loginButton;
    public final ProgressBar loginProgressBar;
    public final Button registerButton;

    public ActivityLoginBinding(RelativeLayout root, TextView loginAppVersion, Button loginButton, ProgressBar loginProgressBar, Button registerButton) {
        this.root = root;
        this.loginAppVersion = loginAppVersion;
        this.loginButton = loginButton;
        this.loginProgressBar = loginProgressBar;
        this.registerButton = registerButton;
    }

    /**
     * Returns the root passed to the constructor, with no lookup or inflation.
     */
    @Override
    public final View getRoot() {
        return this.root;
    }
}

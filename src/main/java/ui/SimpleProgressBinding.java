/*
 * View binding whose root is a FrameLayout container holding a progress bar. getRoot returns the
 * container.
 */
package ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.viewbinding.ViewBinding;

public final class SimpleProgressBinding implements ViewBinding {
    public final FrameLayout container;
    public final ProgressBar progressBar;

    /**
     * Both views are stored as given, without checks.
     */
    public SimpleProgressBinding(FrameLayout frameLayout, ProgressBar progressBar) {
        this.container = frameLayout;
        this.progressBar = progressBar;
    }

    @Override
    public final View getRoot() {
        return this.container;
    }
}

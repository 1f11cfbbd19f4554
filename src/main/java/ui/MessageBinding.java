package ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * Binding of a RelativeLayout root and one message TextView.
 */
public final class MessageBinding implements ViewBinding {
    public final RelativeLayout root;
    public final TextView message;

    public MessageBinding(RelativeLayout root, TextView message) {
        this.root = root;
        this.message = message;
    }

    @Override
    public final View getRoot() {
        return this.root;
    }
}

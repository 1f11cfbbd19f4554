package ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import o1.a_2;

/**
 * Binding of a RelativeLayout root and one message TextView.
 */
public final class MessageBinding implements a_2 {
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

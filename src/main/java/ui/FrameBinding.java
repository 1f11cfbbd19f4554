package ui;

import android.view.View;
import android.widget.FrameLayout;

import o1.a_2;

/**
 * Binding holding only a FrameLayout root.
 */
public final class FrameBinding implements a_2 {
    public final FrameLayout root;

    public FrameBinding(FrameLayout root) {
        this.root = root;
    }

    @Override
    public final View getRoot() {
        return this.root;
    }
}

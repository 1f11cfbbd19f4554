/*
 * Callback that, when a is invoked with the button, sets the button's horizontal translation to
 * the value bottomBar.z returns for the stored offset. It then calls the button's k with true and
 * a new callback whose b does nothing but dereference the bar.
 */
package ui.bottombar;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FabTranslationCallback extends com.google.android.material.floatingactionbutton.FloatingActionButton.a_2 {
    public final BottomAppBar bottomBar;
    public final int offset;

    public FabTranslationCallback(BottomAppBar bar, int offset) {
        bottomBar = bar;
        this.offset = offset;
    }


    @Override
    public void a(FloatingActionButton fab) {
        fab.setTranslationX(bottomBar.z(this.offset));
        fab.k(
                new FloatingActionButton.a_2() {
                    @Override
                    public void b() {
                        bottomBar.getClass();
                    }
                },
                true);
    }
}

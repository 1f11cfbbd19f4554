package toast;

import android.graphics.Typeface;
import android.widget.Toast;

/**
 * The settings of the app's toasts (UiHelpers.showToast): typeface, icon tint, text size in sp, whether
 * a toast may queue behind the last one, the last toast, and gravity and offsets (-1 keeps the toast's
 * own).
 */
public final class ToastSettings {
    public static Typeface mToastTypeface = Typeface.create("sans-serif-condensed", Typeface.NORMAL);
    public static boolean mToastIcon = true;
    public static int mToastTextSize = 16;
    public static boolean mPreventMultiple = true;
    public static Toast mToast;
    public static int mToastGravity = -1;
    public static int mToastXOffset = -1;
    public static int mToastYOffset = -1;

    private ToastSettings() {
    }
}

/*
 * Applies a Material theme overlay to a Context used for view inflation. It reads
 * materialThemeOverlay from the view's attributes and default style. If an overlay is set and the
 * context is not already wrapped with it, the context is wrapped with that overlay. Any
 * android:theme or app theme from the attributes is then applied on top.
 */
package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.calnolix.networkrail.R;

import app.view.OverlayContextWrapper;

public final class ThemeOverlays
{
    public static final int[] themeAttrs;
    public static final int[] overlayAttrs;

    static {
        themeAttrs = new int[] {android.R.attr.theme, R.attr.theme};
        overlayAttrs = new int[] {R.attr.materialThemeOverlay};
    }

    public static Context wrapWithOverlay(Context context, AttributeSet attribs, int defStyleAttr, int defStyleRes)
    {
        int resourceId;
        boolean isWrapped;

        TypedArray ta = context.obtainStyledAttributes(attribs, ThemeOverlays.overlayAttrs, defStyleAttr, defStyleRes);
        resourceId = ta.getResourceId(0, 0);
        // TypedArrays are recycled right after reading, before any early return.
        ta.recycle();
        // the context already carries this overlay
        isWrapped = context instanceof OverlayContextWrapper && ((OverlayContextWrapper) context).themeResId == resourceId;
        if(resourceId != 0 && !isWrapped)
        {
            OverlayContextWrapper wrapper = new OverlayContextWrapper(context, resourceId);
            ta = context.obtainStyledAttributes(attribs, ThemeOverlays.themeAttrs);
            int androidTheme = ta.getResourceId(0, 0);
            int appTheme = ta.getResourceId(1, 0);
            ta.recycle();
            // android:theme takes precedence over the app theme attribute, and applying it with
            // force set to true lets it override values from the overlay.
            int theme = androidTheme != 0 ? androidTheme : appTheme;
            if(theme != 0)
                wrapper.getTheme().applyStyle(theme, true);

            return wrapper;
        }
        else
        {
            return context;
        }
    }

}

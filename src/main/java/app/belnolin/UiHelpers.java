/*
 * Kotlin-style extension helpers for Android UI code: collecting a Flow in a coroutine scope,
 * building a custom long toast, showing dialogs, resolving resources and changing view visibility.
 * The toast path reads its font, text size, icon tint switch and placement from static
 * ToastSettings fields. It may also store the toast it shows in ToastSettings.mToast so that the
 * next toast can cancel it. The other helpers share no state.
 */
package app.belnolin;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import app.base.BaseBindingActivity;

import com.calnolix.networkrail.R;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

import toast.ToastSettings;

public final class UiHelpers {
    /**
     * onEach hands each emitted value, with its continuation and the block, to
     * collectFlowCoroutine, and launchIn starts collecting in the receiver scope. The returned Job
     * is dropped, so collection stops only when the flow ends or that scope is cancelled.
     */
    public static final void collectFlow(CoroutineScope receiver, Flow flow, Function2 function) {
        Intrinsics.checkNotNullParameter(flow, "flow");
        FlowKt.launchIn(FlowKt.onEach(flow, (value, continuation) -> CollectFlowCoroutineKt.collectFlowCoroutine(value, function, continuation)), receiver);
    }

    /** The same for Kotlin callers, whose block takes the value alone. */
    public static final <T> void collectFlow(CoroutineScope receiver, Flow<? extends T> flow, Function1<? super T, Unit> function) {
        // Adapts the one-argument block to the two-argument form by ignoring the continuation, so
        // the block is called directly for each value.
        collectFlow(receiver, flow, (Function2) (value, continuation) -> function.invoke((T) value));
    }

    public static final void showToast(BaseBindingActivity baseBindingActivity, String text) {
        Intrinsics.checkNotNullParameter(baseBindingActivity, "<this>");
        Typeface typeface = ToastSettings.mToastTypeface;
        // Looked up before the view is built; if this is null, the method throws below before
        // anything is shown.
        Drawable icon = AppCompatResources.getDrawable(baseBindingActivity, R.drawable.ic_info_outline_white_24dp);
        int frameColor = ContextCompat.getColor(baseBindingActivity, R.color.infoColor);
        int textColor = ContextCompat.getColor(baseBindingActivity, R.color.defaultTextColor);
        // Text starts empty; the custom view set below carries the text.
        Toast toast = Toast.makeText(baseBindingActivity, "", Toast.LENGTH_LONG);
        View view = ((LayoutInflater) baseBindingActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.toast_layout, null);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.toast_root);
        ImageView imageView = (ImageView) view.findViewById(R.id.toast_icon);
        TextView textView = (TextView) view.findViewById(R.id.toast_text);
        // The frame resource must be a nine-patch, or this cast throws ClassCastException. SRC_IN
        // keeps the frame's shape (its alpha) and replaces its colors with infoColor.
        Drawable frame = (NinePatchDrawable) AppCompatResources.getDrawable(baseBindingActivity, R.drawable.toast_frame);
        frame.setColorFilter(frameColor, PorterDuff.Mode.SRC_IN);
        view.setBackground(frame);
        if (icon == null) {
            throw new IllegalArgumentException("Avoid passing 'icon' as null if 'withIcon' is set to true");
        }
        // The icon is tinted to the text color only when mToastIcon is set; otherwise it keeps its
        // own colors.
        if (ToastSettings.mToastIcon) {
            icon.setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
        }
        imageView.setBackground(icon);
        textView.setText(text);
        textView.setTextColor(textColor);
        textView.setTypeface(typeface);
        // In sp, so the size follows the user's font scale.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, ToastSettings.mToastTextSize);
        toast.setView(view);
        // When mPreventMultiple is false, the earlier toast, if any, is cancelled and this one is
        // recorded, so only the latest remains. When it is true, mToast is left as is and earlier
        // toasts are not cancelled.
        if (!ToastSettings.mPreventMultiple) {
            Toast previous = ToastSettings.mToast;
            if (previous != null) {
                previous.cancel();
            }
            ToastSettings.mToast = toast;
        }
        // -1 means "keep the toast's own default"
        int gravity = ToastSettings.mToastGravity;
        // For example, mToastGravity -1 with mToastXOffset 20 keeps the toast's current gravity
        // but shifts it 20 px sideways.
        int resolvedGravity = gravity == -1 ? toast.getGravity() : gravity;
        int xOffset = ToastSettings.mToastXOffset;
        int resolvedXOffset = xOffset == -1 ? toast.getXOffset() : xOffset;
        int yOffset = ToastSettings.mToastYOffset;
        toast.setGravity(resolvedGravity, resolvedXOffset, yOffset == -1 ? toast.getYOffset() : yOffset);
        toast.show();
    }

    /**
     * The dialog has no title and cannot be cancelled, so back presses and outside taps do nothing
     * and the user must pick a button. The negative button has no listener and only closes the
     * dialog.
     */
    public static void showActionDialog(Context context, String message, String positiveText, String negativeText, DialogInterface.OnClickListener positiveListener) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(null);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(positiveText, positiveListener);
        builder.setNegativeButton(negativeText, null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Same pattern as showActionDialog but with a single button labelled from R.string.ok; a null
     * listener leaves that button only closing the dialog.
     */
    public static final void showAlertDialog(Context receiver, String message, DialogInterface.OnClickListener listener) {

        Intrinsics.checkNotNullParameter(receiver, "<this>");
        Intrinsics.checkNotNullParameter(message, "message");
        AlertDialog.Builder builder = new AlertDialog.Builder(receiver);

        builder.setCancelable(false);
        builder.setMessage(message);

        builder.setPositiveButton(R.string.ok, listener);

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Unlike ContextCompat.getDrawable, this never returns null: checkNotNull throws if the
     * resource gives no drawable.
     */
    public static final Drawable getDrawable(Context receiver, int resId) {
        Intrinsics.checkNotNullParameter(receiver, "<this>");
        Drawable drawable = ContextCompat.getDrawable(receiver, resId);
        Intrinsics.checkNotNull(drawable);
        return drawable;
    }

    public static final int getColor(Context receiver, int resId) {
        Intrinsics.checkNotNullParameter(receiver, "<this>");
        return ContextCompat.getColor(receiver, resId);
    }

    /**
     * Only a zero-length string is replaced: "" gives "-", while " " is returned unchanged.
     */
    public static final String dashIfEmpty(String receiver) {
        Intrinsics.checkNotNullParameter(receiver, "<this>");
        return receiver.length() == 0 ? "-" : receiver;
    }

    /**
     * Only afterTextChanged forwards, passing the whole current text. The watcher is never
     * removed, so calling this twice on one field runs both blocks on every edit.
     */
    public static final void addTextWatcher(EditText editText, Function1<? super String, Unit> onChange) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
                Intrinsics.checkNotNullParameter(text, "text");
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                Intrinsics.checkNotNullParameter(text, "text");
            }

            @Override
            public void afterTextChanged(Editable editable) {
                Intrinsics.checkNotNullParameter(editable, "editable");
                onChange.invoke(editable.toString());
            }
        });
    }

    public static final void hide(View view) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        // The view also stops taking layout space.
        view.setVisibility(View.GONE);
    }

    public static final void makeInvisible(View view) {
        // Hidden, but still occupies its layout space.
        view.setVisibility(View.INVISIBLE);
    }

    public static final void show(View view) {
        view.setVisibility(View.VISIBLE);
    }
}

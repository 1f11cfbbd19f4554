package ad;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Makes a phone number in a text a link: a tap opens the dialer with the number.
 */
public final class PhoneNumberSpan extends ClickableSpan {
    public final Context context;
    public final String phone;

    public PhoneNumberSpan(Context context, String phone) {
        this.context = context;
        this.phone = phone;
    }

    @Override
    public void onClick(View widget) {
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }
}

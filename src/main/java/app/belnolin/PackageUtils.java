/*
 * Wrappers around PackageManager lookups that pass no extra flags. On Android 13 (API 33) and
 * later they call the overloads that take PackageInfoFlags or ResolveInfoFlags. On older releases
 * they call the int-flag overloads, which API 33 deprecates. Each result goes through a Kotlin
 * non-null check before it is returned.
 */
package app.belnolin;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class PackageUtils {
    /**
     * Looks up the calling app's own package, so the name normally resolves; any
     * NameNotFoundException from PackageManager reaches the caller.
     */
    public static PackageInfo getPackageInfoCompat(Context receiver) throws PackageManager.NameNotFoundException {
        Intrinsics.checkNotNullParameter(receiver, "<this>");
        int flag = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PackageInfo packageInfo = receiver.getPackageManager().getPackageInfo(receiver.getPackageName(), PackageManager.PackageInfoFlags.of(flag));
            Intrinsics.checkNotNullExpressionValue(packageInfo, "packageManager.getPackag…oFlags.of(flag.toLong()))");
            return packageInfo;
        }
        PackageInfo packageInfo = receiver.getPackageManager().getPackageInfo(receiver.getPackageName(), flag);
        Intrinsics.checkNotNullExpressionValue(packageInfo, "packageManager.getPackageInfo(packageName, flag)");
        return packageInfo;
    }

    /**
     * Returns the activities that can handle the intent, as an empty list rather than null when
     * nothing matches.
     */
    public static List queryIntentActivitiesCompat(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        int flag = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            List<ResolveInfo> queryIntentActivities = context.getPackageManager().queryIntentActivities(intent, PackageManager.ResolveInfoFlags.of(flag));
            Intrinsics.checkNotNullExpressionValue(queryIntentActivities, "packageManager.queryInte…oFlags.of(flag.toLong()))");
            return queryIntentActivities;
        }
        List<ResolveInfo> queryIntentActivities = context.getPackageManager().queryIntentActivities(intent, flag);
        Intrinsics.checkNotNullExpressionValue(queryIntentActivities, "packageManager.queryIntentActivities(intent, flag)");
        return queryIntentActivities;
    }
}

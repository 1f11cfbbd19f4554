/*
 * Builds an AppVersionRequirement from version info, copying the latest version as the current
 * version and the minimum version as the required one.
 */
package app.mapper;

import app.model.VersionInfo;
import app.model.AppVersionRequirement;

import kotlin.jvm.internal.Intrinsics;

public final class AppVersionMapper {
    public final AppVersionRequirement map(VersionInfo versionInfo) {
        Intrinsics.checkNotNullParameter(versionInfo, "appVersionResponse");
        AppVersionRequirement appVersionRequirement = new AppVersionRequirement();
        String latestVersion = versionInfo.getLatestVersion();
        // A null version leaves that field as AppVersionRequirement created it; no empty value is
        // put in its place.
        if (latestVersion != null) {
            appVersionRequirement.setCurrentAppVersion(new AppVersionRequirement.AppVersion(latestVersion));
        }
        String minVersion = versionInfo.getMinVersion();
        if (minVersion != null) {
            appVersionRequirement.setRequiredAppVersion(new AppVersionRequirement.AppVersion(minVersion));
        }
        return appVersionRequirement;
    }
}

/*
 * Holds the latest and minimum version strings as text. Nothing here compares them or checks that
 * the minimum does not exceed the latest.
 */
package app.model;

public final class VersionInfo {
    private String latestVersion;
    private String minVersion;

    public final String getLatestVersion() {
        return this.latestVersion;
    }

    public final String getMinVersion() {
        return this.minVersion;
    }

    public final void setLatestVersion(String latestVersion) {
        this.latestVersion = latestVersion;
    }

    public final void setMinVersion(String minVersion) {
        this.minVersion = minVersion;
    }
}

/*
 * Holds a single master Atlas URL string, stored as given without parsing or checks.
 */
package app.model;

public final class AtlasConfig {
    private String masterAtlasUrl;

    public final String getMasterAtlasUrl() {
        return this.masterAtlasUrl;
    }

    public final void setMasterAtlasUrl(String masterAtlasUrl) {
        this.masterAtlasUrl = masterAtlasUrl;
    }
}

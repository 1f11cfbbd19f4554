package app.model;

public final class JobRecord {
    private String estimatedDuration;
    private String id;
    private Boolean intrusive;
    private String jobReference;
    private String siteId;
    private String siteIdDesc;
    private String siteName;

    public final String getEstimatedDuration() {
        return this.estimatedDuration;
    }

    public final String getId() {
        return this.id;
    }

    public final Boolean getIntrusive() {
        return this.intrusive;
    }

    public final String getJobReference() {
        return this.jobReference;
    }

    public final String getSiteId() {
        return this.siteId;
    }

    public final String getSiteIdDesc() {
        return this.siteIdDesc;
    }

    public final String getSiteName() {
        return this.siteName;
    }

    public final void setEstimatedDuration(String str) {
        this.estimatedDuration = str;
    }

    public final void setId(String str) {
        this.id = str;
    }

    public final void setIntrusive(Boolean bool) {
        this.intrusive = bool;
    }

    public final void setJobReference(String str) {
        this.jobReference = str;
    }

    public final void setSiteId(String str) {
        this.siteId = str;
    }

    public final void setSiteIdDesc(String str) {
        this.siteIdDesc = str;
    }

    public final void setSiteName(String str) {
        this.siteName = str;
    }
}

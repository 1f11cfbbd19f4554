/*
 * Describes one job: ids, a reference, an intrusive flag, an estimated duration and the site it
 * belongs to. The site is held as three separate strings (id, description, name) rather than as a
 * SiteRecord, so nothing here keeps them consistent with each other.
 */
package app.model;

public final class JobRecord {
    /**
     * Duration is kept as text, and no unit or format is enforced here.
     */
    private String estimatedDuration;
    private String id;
    /**
     * Boxed Boolean: null means unset, which is distinct from false.
     */
    private Boolean intrusive;
    private String jobReference;
    /**
     * siteId, siteIdDesc and siteName are set independently, and none is derived from another.
     */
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

    public final void setEstimatedDuration(String estimatedDuration) {
        this.estimatedDuration = estimatedDuration;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setIntrusive(Boolean intrusive) {
        this.intrusive = intrusive;
    }

    public final void setJobReference(String jobReference) {
        this.jobReference = jobReference;
    }

    public final void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public final void setSiteIdDesc(String siteIdDesc) {
        this.siteIdDesc = siteIdDesc;
    }

    public final void setSiteName(String siteName) {
        this.siteName = siteName;
    }
}

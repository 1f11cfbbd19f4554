/*
 * Describes one site with identifiers, names, route data, map coordinates and coverage text, all
 * held as independent boxed fields that stay null until set. No field is derived from another.
 * Position appears twice, as Float latitude/longitude and as Long easting/northing, and nothing
 * here keeps the two pairs consistent.
 */
package app.model;

public final class SiteRecord {
    /**
     * Kept as an opaque string, like siteW3W; neither one is parsed here.
     */
    private String accessPtW3W;
    /**
     * Whole-number Long, paired with northing; fractional values cannot be stored.
     */
    private Long easting;
    private String eeCoverage;
    private String elr;
    /**
     * id and siteId are separate fields. Setting one leaves the other untouched, and the class
     * does not tie them together.
     */
    private String id;
    /**
     * A Float holds about seven significant decimal digits, so a value with more digits is rounded
     * when stored.
     */
    private Float latitude;
    /**
     * Boxed Boolean: null means unset, which is separate from false.
     */
    private Boolean lockenised;
    private Float longitude;
    /**
     * Kept as text, so values are never compared numerically here.
     */
    private String mileage;
    /**
     * name and siteName are independent, just as id and siteId are.
     */
    private String name;
    private Long northing;
    /**
     * eeCoverage and o2Coverage are free text, one per field, with no fixed set of values.
     */
    private String o2Coverage;
    /**
     * Kept as a string, separate from the numeric easting and northing; neither form is computed
     * from the other.
     */
    private String osgr;
    private String route;
    /**
     * Opaque string; nothing in this class reads or checks it.
     */
    private String scada;
    private String siteId;
    private String siteName;
    /**
     * Free text rather than an enum, so any value is accepted.
     */
    private String siteType;
    private String siteW3W;

    public final String getAccessPtW3W() {
        return this.accessPtW3W;
    }

    public final Long getEasting() {
        return this.easting;
    }

    public final String getEeCoverage() {
        return this.eeCoverage;
    }

    public final String getElr() {
        return this.elr;
    }

    public final String getId() {
        return this.id;
    }

    public final Float getLatitude() {
        return this.latitude;
    }

    public final Boolean getLockenised() {
        return this.lockenised;
    }

    public final Float getLongitude() {
        return this.longitude;
    }

    public final String getMileage() {
        return this.mileage;
    }

    public final String getName() {
        return this.name;
    }

    public final Long getNorthing() {
        return this.northing;
    }

    public final String getO2Coverage() {
        return this.o2Coverage;
    }

    public final String getOsgr() {
        return this.osgr;
    }

    public final String getRoute() {
        return this.route;
    }

    public final String getScada() {
        return this.scada;
    }

    public final String getSiteId() {
        return this.siteId;
    }

    public final String getSiteName() {
        return this.siteName;
    }

    public final String getSiteType() {
        return this.siteType;
    }

    public final String getSiteW3W() {
        return this.siteW3W;
    }

    public final void setAccessPtW3W(String accessPtW3W) {
        this.accessPtW3W = accessPtW3W;
    }

    public final void setEasting(Long easting) {
        this.easting = easting;
    }

    public final void setEeCoverage(String eeCoverage) {
        this.eeCoverage = eeCoverage;
    }

    public final void setElr(String elr) {
        this.elr = elr;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setLatitude(Float latitude) {
        this.latitude = latitude;
    }

    public final void setLockenised(Boolean lockenised) {
        this.lockenised = lockenised;
    }

    public final void setLongitude(Float longitude) {
        this.longitude = longitude;
    }

    public final void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setNorthing(Long northing) {
        this.northing = northing;
    }

    public final void setO2Coverage(String o2Coverage) {
        this.o2Coverage = o2Coverage;
    }

    public final void setOsgr(String osgr) {
        this.osgr = osgr;
    }

    public final void setRoute(String route) {
        this.route = route;
    }

    public final void setScada(String scada) {
        this.scada = scada;
    }

    public final void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public final void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public final void setSiteType(String siteType) {
        this.siteType = siteType;
    }

    public final void setSiteW3W(String siteW3W) {
        this.siteW3W = siteW3W;
    }
}

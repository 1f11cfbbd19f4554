package app.model;

public final class SiteRecord {
    private String accessPtW3W;
    private Long easting;
    private String eeCoverage;
    private String elr;
    private String id;
    private Float latitude;
    private Boolean lockenised;
    private Float longitude;
    private String mileage;
    private String name;
    private Long northing;
    private String o2Coverage;
    private String osgr;
    private String route;
    private String scada;
    private String siteId;
    private String siteName;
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

    public final void setAccessPtW3W(String str) {
        this.accessPtW3W = str;
    }

    public final void setEasting(Long l) {
        this.easting = l;
    }

    public final void setEeCoverage(String str) {
        this.eeCoverage = str;
    }

    public final void setElr(String str) {
        this.elr = str;
    }

    public final void setId(String str) {
        this.id = str;
    }

    public final void setLatitude(Float f) {
        this.latitude = f;
    }

    public final void setLockenised(Boolean bool) {
        this.lockenised = bool;
    }

    public final void setLongitude(Float f) {
        this.longitude = f;
    }

    public final void setMileage(String str) {
        this.mileage = str;
    }

    public final void setName(String str) {
        this.name = str;
    }

    public final void setNorthing(Long l) {
        this.northing = l;
    }

    public final void setO2Coverage(String str) {
        this.o2Coverage = str;
    }

    public final void setOsgr(String str) {
        this.osgr = str;
    }

    public final void setRoute(String str) {
        this.route = str;
    }

    public final void setScada(String str) {
        this.scada = str;
    }

    public final void setSiteId(String str) {
        this.siteId = str;
    }

    public final void setSiteName(String str) {
        this.siteName = str;
    }

    public final void setSiteType(String str) {
        this.siteType = str;
    }

    public final void setSiteW3W(String str) {
        this.siteW3W = str;
    }
}

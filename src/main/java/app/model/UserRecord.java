package app.model;

public final class UserRecord {
    private String company;
    private Boolean deleted;
    private String fullName;
    private String calnolixId;
    private Boolean calnolixLockInstaller;
    private Integer nIseoKeys;
    private String name;
    private String phone;
    private String role;
    private Boolean suspended;

    public final String getCompany() {
        return this.company;
    }

    public final Boolean getDeleted() {
        return this.deleted;
    }

    public final String getFullName() {
        return this.fullName;
    }

    public final String getCalnolixId() {
        return this.calnolixId;
    }

    public final Boolean getCalnolixLockInstaller() {
        return this.calnolixLockInstaller;
    }

    public final Integer getNIseoKeys() {
        return this.nIseoKeys;
    }

    public final String getName() {
        return this.name;
    }

    public final String getPhone() {
        return this.phone;
    }

    public final String getRole() {
        return this.role;
    }

    public final Boolean getSuspended() {
        return this.suspended;
    }

    public final void setCompany(String str) {
        this.company = str;
    }

    public final void setDeleted(Boolean bool) {
        this.deleted = bool;
    }

    public final void setFullName(String str) {
        this.fullName = str;
    }

    public final void setCalnolixId(String str) {
        this.calnolixId = str;
    }

    public final void setCalnolixLockInstaller(Boolean bool) {
        this.calnolixLockInstaller = bool;
    }

    public final void setNIseoKeys(Integer num) {
        this.nIseoKeys = num;
    }

    public final void setName(String str) {
        this.name = str;
    }

    public final void setPhone(String str) {
        this.phone = str;
    }

    public final void setRole(String str) {
        this.role = str;
    }

    public final void setSuspended(Boolean bool) {
        this.suspended = bool;
    }
}

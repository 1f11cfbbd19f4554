/*
 * Holds one user's profile and account state: names, company, phone, role, deleted and suspended
 * flags, plus a calnolix id, an installer flag and a key count. It does no checking, so a record
 * may be both deleted and suspended, or it may carry null in any field.
 */
package app.model;

public final class UserRecord {
    private String company;
    /**
     * deleted and suspended are independent Boolean flags, and each is null until set.
     */
    private Boolean deleted;
    /**
     * fullName and name are separate; neither is built from the other.
     */
    private String fullName;
    private String calnolixId;
    private Boolean calnolixLockInstaller;
    /**
     * Boxed Integer count that stays null until set; no range is enforced, so negative values are
     * accepted.
     */
    private Integer nIseoKeys;
    private String name;
    private String phone;
    /**
     * Role is free text, not a fixed set of values.
     */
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

    public final void setCompany(String company) {
        this.company = company;
    }

    public final void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public final void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public final void setCalnolixId(String calnolixId) {
        this.calnolixId = calnolixId;
    }

    public final void setCalnolixLockInstaller(Boolean calnolixLockInstaller) {
        this.calnolixLockInstaller = calnolixLockInstaller;
    }

    public final void setNIseoKeys(Integer nIseoKeys) {
        this.nIseoKeys = nIseoKeys;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setPhone(String phone) {
        this.phone = phone;
    }

    public final void setRole(String role) {
        this.role = role;
    }

    public final void setSuspended(Boolean suspended) {
        this.suspended = suspended;
    }
}

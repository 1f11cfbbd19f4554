/*
 * Carries one alarm entry as six string fields: group, number, site, description, device name and
 * severity. Every value, including the number and the severity, is kept as text with no parsing or
 * checks, so any field may be null or hold whatever the source supplied.
 */
package app.model;

public final class AlarmRecord {
    private String alarmGroup;
    private String alarmNo;
    private String alarmSite;
    private String description;
    private String deviceName;
    /**
     * Severity is a plain String, so no ordering of levels is defined here.
     */
    private String severity;

    public final String getAlarmGroup() {
        return this.alarmGroup;
    }

    public final String getAlarmNo() {
        return this.alarmNo;
    }

    public final String getAlarmSite() {
        return this.alarmSite;
    }

    public final String getDescription() {
        return this.description;
    }

    public final String getDeviceName() {
        return this.deviceName;
    }

    public final String getSeverity() {
        return this.severity;
    }

    public final void setAlarmGroup(String alarmGroup) {
        this.alarmGroup = alarmGroup;
    }

    public final void setAlarmNo(String alarmNo) {
        this.alarmNo = alarmNo;
    }

    public final void setAlarmSite(String alarmSite) {
        this.alarmSite = alarmSite;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public final void setSeverity(String severity) {
        this.severity = severity;
    }
}

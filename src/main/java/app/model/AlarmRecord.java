package app.model;

public final class AlarmRecord {
    private String alarmGroup;
    private String alarmNo;
    private String alarmSite;
    private String description;
    private String deviceName;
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

    public final void setAlarmGroup(String str) {
        this.alarmGroup = str;
    }

    public final void setAlarmNo(String str) {
        this.alarmNo = str;
    }

    public final void setAlarmSite(String str) {
        this.alarmSite = str;
    }

    public final void setDescription(String str) {
        this.description = str;
    }

    public final void setDeviceName(String str) {
        this.deviceName = str;
    }

    public final void setSeverity(String str) {
        this.severity = str;
    }
}

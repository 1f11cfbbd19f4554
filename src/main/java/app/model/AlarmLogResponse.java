/*
 * Holds an alarm log reply: a changed flag and a list of AlarmRecord entries. Both start null, and
 * the setter stores the given list reference without copying it.
 */
package app.model;

import java.util.List;

public final class AlarmLogResponse {
    private Boolean changed;
    private List<AlarmRecord> logOffAlarmList;

    public final Boolean getChanged() {
        return this.changed;
    }

    public final List<AlarmRecord> getLogOffAlarmList() {
        return this.logOffAlarmList;
    }

    public final void setChanged(Boolean changed) {
        this.changed = changed;
    }

    public final void setLogOffAlarmList(List<AlarmRecord> logOffAlarmList) {
        this.logOffAlarmList = logOffAlarmList;
    }
}

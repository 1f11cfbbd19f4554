/*
 * Converts an alarm log response into a SiteAlarmDifference that holds the mapped log-off alarms
 * and a changed flag. Missing text fields become empty strings. A null response gives an empty
 * list with changed set to false. A null alarm list still lets the changed flag be read.
 */
package app.mapper;

import app.model.AlarmLogResponse;
import app.model.AlarmRecord;
import app.model.SiteAlarm;
import app.model.SiteAlarmDifference;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Iterator;

public final class LogOffAlarmMapper {
    public final SiteAlarmDifference map(AlarmLogResponse alarmLogResponse) {
        // Stays false when the response or its changed value is null.
        boolean isChanged = false;
        if (alarmLogResponse != null) {
            // This working list is passed to SiteAlarmDifference as built.
            ArrayList<SiteAlarm> alarms = new ArrayList<>();
            Iterable logOffAlarmList = alarmLogResponse.getLogOffAlarmList();
            if (logOffAlarmList != null) {
                Iterator iterator = logOffAlarmList.iterator();
                while (iterator.hasNext()) {
                    AlarmRecord alarmRecord = (AlarmRecord) iterator.next();
                    String alarmNo = alarmRecord.getAlarmNo();
                    // Holds the empty default for the first five fields until it takes the
                    // severity at the end, so severity must be read last.
                    String severityOrEmpty = "";
                    if (alarmNo == null) {
                        alarmNo = severityOrEmpty;
                    }
                    String alarmSite = alarmRecord.getAlarmSite();
                    if (alarmSite == null) {
                        alarmSite = severityOrEmpty;
                    }
                    String deviceName = alarmRecord.getDeviceName();
                    if (deviceName == null) {
                        deviceName = severityOrEmpty;
                    }
                    String description = alarmRecord.getDescription();
                    if (description == null) {
                        description = severityOrEmpty;
                    }
                    String alarmGroup = alarmRecord.getAlarmGroup();
                    if (alarmGroup == null) {
                        alarmGroup = severityOrEmpty;
                    }
                    String severity = alarmRecord.getSeverity();
                    if (severity != null) {
                        severityOrEmpty = severity;
                    }
                    alarms.add(new SiteAlarm(alarmNo, alarmSite, deviceName, description, alarmGroup, severityOrEmpty));
                }
            }
            Boolean changed = alarmLogResponse.getChanged();
            // A null changed value leaves isChanged false rather than causing a failure.
            if (changed != null) {
                isChanged = changed.booleanValue();
            }
            return new SiteAlarmDifference(alarms, isChanged);
        }
        // With a null response the result is an empty list marked as unchanged.
        return new SiteAlarmDifference(CollectionsKt.emptyList(), false);
    }
}

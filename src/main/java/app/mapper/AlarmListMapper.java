/*
 * Converts a possibly null list of alarm records into SiteAlarm values. Every missing text field
 * becomes an empty string, and a null input gives an empty list.
 */
package app.mapper;

import app.model.AlarmRecord;
import app.model.SiteAlarm;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.List;

public final class AlarmListMapper {
    /**
     * Keeps the input order and returns a new list built by toList, not the working ArrayList.
     */
    public final List<SiteAlarm> map(List<AlarmRecord> list) {
        List alarms;
        if (list != null) {
            ArrayList<SiteAlarm> mapped = new ArrayList<>();
            for (AlarmRecord alarmRecord : list) {
                String alarmNo = alarmRecord.getAlarmNo();
                // This empty string is the default for the first five fields and only later
                // becomes the severity.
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
                // Severity is read last because severityOrEmpty is the shared empty default above;
                // assigning it earlier would put the severity into any missing field.
                String severity = alarmRecord.getSeverity();
                if (severity != null) {
                    severityOrEmpty = severity;
                }
                mapped.add(new SiteAlarm(alarmNo, alarmSite, deviceName, description, alarmGroup, severityOrEmpty));
            }
            alarms = CollectionsKt.toList(mapped);
        } else {
            alarms = CollectionsKt.emptyList();
        }
        return alarms;
    }
}

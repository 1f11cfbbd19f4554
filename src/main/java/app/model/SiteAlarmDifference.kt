/*
 * Data class pairing an alarm list with a changed flag; both are vars, so either can be reassigned
 * after construction.
 */
package app.model

data class SiteAlarmDifference(
	var logOffAlarmList: List<SiteAlarm>,
	var changed: Boolean
)

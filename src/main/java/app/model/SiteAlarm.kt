/*
 * Immutable data class of one alarm's six string fields, compared field by field.
 */
package app.model

data class SiteAlarm(
	val alarmNo: String,
	val alarmSite: String,
	val deviceName: String,
	val description: String,
	val alarmGroup: String,
	val severity: String
)

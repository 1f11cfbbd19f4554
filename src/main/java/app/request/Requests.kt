package app.request

import result.Request

/*
 * The requests that the use cases take: each holds what its endpoint is called with.
 */

class AlarmsRequest(val siteId: String) : Request()

/** requestStatus is the RequestStatus id sent as alarmStatus. */
class ExitSiteRequest(val requestStatus: String) : Request()

class SearchSiteRequest(val query: String) : Request()

class FindSiteRequest(val siteId: String) : Request()

/**
 * status (a RequestStatus id) is sent as alarmStatus.
 */
class EnterSiteRequest(
    val siteId: String,
    val intrusive: Boolean,
    val jobReference: String?,
    val estimatedDuration: String?,
    val status: String
) : Request()

class KeyRequest(key: String) : Request() {
    val keySN = key
}

class KeyAssignmentInfoRequest(val keySN: String) : Request()

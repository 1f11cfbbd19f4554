/*
 * Serializable value record of a work activity at a site; only siteIdDesc may be null.
 */
package app.model

import java.io.Serializable

data class WorkActivity(val id: String, val siteIdDesc: String?, val siteId: String,
                        val siteName: String, val workType: WorkType,
                        val jobReference: String) : Serializable

/*
 * Serializable, immutable data class of site attributes, including identifiers, type, coverage
 * strings and location given both as latitude/longitude floats and as easting/northing longs,
 * equal only when every field matches.
 */
package app.model

import java.io.Serializable

data class Site(
    val id: String,
    val name: String,
    val siteId: String,
    val siteName: String,
    val siteType: String,
    val scada: String,
    val route: String,
    val lockenised: Boolean,
    val o2Coverage: String,
    val eeCoverage: String,
    val elr: String,
    val mileage: String,
    val siteW3W: String,
    val latitude: Float,
    val longitude: Float,
    val osgr: String,
    val easting: Long,
    val northing: Long,
    val accessPtW3W: String
) : Serializable

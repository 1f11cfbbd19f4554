/*
 * Serializable data class pairing an id with a name, equal when both match.
 */
package app.model

import java.io.Serializable

data class ListSite(
    val id: String,
    val name: String
) : Serializable

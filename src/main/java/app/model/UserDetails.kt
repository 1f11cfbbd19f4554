/*
 * Serializable record of one user's installer and suspended flags plus identity and contact
 * fields.
 */
package app.model

import java.io.Serializable

data class UserDetails(val installer: Boolean, val suspended: Boolean, val calnolixId: String,
                       val fullName: String,
                       val phone: String, val company: String,
                       val role: String) :Serializable

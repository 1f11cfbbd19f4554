/*
 * Maps API error cases to numeric ids and string resources, and turns a case into localized text
 * through getDescription.
 */
package app.errors

import android.content.Context
import com.calnolix.networkrail.R

/**
 * id and apiMessage are var properties on enum singletons, so an assignment changes that constant
 * for every caller in the process.
 */
enum class ApiError(
    var id:Int,
    private val resource:Int,
    var apiMessage: String? = null
) {
    GENERIC(1, R.string.generic_error),
    NO_INTERNET_CONNECTION(2, R.string.no_internet_connection),
    MAPPER_INCOMPLETE_OBJECT(3, R.string.mapper_incomplete_object),
    SERVICE_DOWN(4, R.string.service_down),
    KEY_ALREADY_ASSIGNED_TO_USER(20401, R.string.key_already_assigned_to_user),
    KEY_NOT_FOUND(40401, R.string.key_not_found),
    USER_NOT_FOUND(40101, R.string.user_not_found),
    /**
     * SITE_NOT_FOUND shares id 40401 with KEY_NOT_FOUND, and USER_IS_ALREADY_BOOKED_ON shares
     * 40901 with KEY_ALREADY_ASSIGNED_TO_ANOTHER_USER, so an id alone does not identify one
     * constant.
     */
    SITE_NOT_FOUND(40401, R.string.site_not_found),
    ACTIVITY_REQUEST_NOT_FOUND(40402, R.string.activity_request_not_found),
    REGISTRATION_REQUEST_NOT_FOUND(404, R.string.registration_request_not_found),
    USER_IS_NOT_INSTALLER(40302, R.string.user_is_not_installer),
    LOCK_BELONGS_TO_ANOTHER_SYSTEM(40303, R.string.lock_belongs_to_another_system),
    CYLINDER_NOT_FOUND(40403, R.string.wrong_lock_id),
    ACCESS_POINT_NOT_FOUND(40404, R.string.access_point_not_found),
    KEY_NOT_FOUND_IN_SYSTEM(40405, R.string.key_not_found),
    NO_RECENT_EVENTS_OF_KEY(40406, R.string.no_recent_events_of_key),
    KEY_ALREADY_ASSIGNED_TO_ANOTHER_USER(40901, R.string.key_already_assigned_to_another_user),
    USER_IS_ALREADY_BOOKED_ON(40901, R.string.user_is_already_booked_on),
    USER_IS_PENDING_BOOK_ON(40902, R.string.user_has_pending_entrance),
    USER_IS_PENDING_BOOK_OFF(40903, R.string.user_has_pending_exit),
    USER_IS_NOT_BOOKED_ON(40904, R.string.user_is_not_booked_on),
    ACCESS_POINT_ALREADY_EXISTS(40911, R.string.access_point_already_exists),
    CREDENTIAL_COULDNT_BE_UPLOAD_TO_ATLAS(50001, R.string.credential_couldnt_be_upload_to_atlas);

    fun getDescription(context: Context, string: String? = null) =
        when(this){
            // GENERIC fills the resource's format argument with string, or with its id 1 when
            // string is null; every other case returns its resource text unchanged and ignores
            // string.
            GENERIC -> String.format(context.getString(resource), string ?: id)
            else -> context.getString(resource)
        }

}

/*
 * Maps each app error case to a user-facing message held as a string resource. Callers pick a
 * constant and call getDescription with a Context. The enum keeps no state besides the resource
 * id, so the same constant can be described under several Contexts.
 */
package app.model;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

import com.calnolix.networkrail.R;

import java.util.Arrays;

/**
 * Each constant holds only a string resource id. The text is resolved per Context, so it follows
 * that Context's locale.
 */
public enum IseoError {
  GENERIC(R.string.iseo_generic_error),

  CONTEXT_ERROR(R.string.iseo_context_error),

  V364_MALFORMED_URL(R.string.iseo_malformed_url),
  V364_NO_CONNECTION(R.string.iseo_atlas_no_connection),
  V364_UNREACHABLE(R.string.iseo_atlas_unreachable),

  ENROLL_ERROR(R.string.iseo_enroll_error),
  KEY_NOT_FOUND(R.string.iseo_key_unreachable),
  KEY_ERROR(R.string.iseo_key_error),
  KEY_CONNECTION_FAIL(R.string.iseo_key_connection_fail),
  KEY_BOOTLOADER_MODE(R.string.iseo_key_bootloader_mode),

  PHYSICAL_GENERIC_ERROR(R.string.iseo_physical_generic_error),
  PHYSICAL_DECODE_ERROR(R.string.iseo_physical_decode_error),
  PHYSICAL_INVALID_KEY_ERROR(R.string.iseo_physical_invalid_key_error),
  PHYSICAL_UNKNOWN_KEY_ERROR(R.string.iseo_logical_unknown_key_error),

  LOGICAL_GENERIC_ERROR(R.string.iseo_logical_generic_error),
  LOGICAL_INVALID_KEY_ERROR(R.string.iseo_logical_invalid_key_error),
  LOGICAL_CREDENTIAL_NOT_FOUND_ERROR(R.string.iseo_logical_credential_not_found_error),
  LOGICAL_CREDENTIAL_DONT_MATCH_ERROR(R.string.iseo_logical_credential_dont_match_error),
  LOGICAL_KEY_SUSPENDED_ERROR(R.string.iseo_logical_key_suspended_error),
  LOGICAL_KEY_EXPIRED_ERROR(R.string.iseo_logical_key_expired_error),
  LOGICAL_KEY_REVOKED_ERROR(R.string.iseo_logical_key_revoked_error),
  LOGICAL_DB_ERROR(R.string.iseo_logical_db_error),
  LOGICAL_UNKNOWN_KEY_TYPE_ERROR(R.string.iseo_logical_unknown_key_type_error),

  BT_PHYSICAL_ERROR(R.string.iseo_bt_physical_error),
  VALIDATION_HTTP_PHYSICAL_ERROR(R.string.iseo_validation_http_physical_error),
  VALIDATION_NULL_RESULT(R.string.iseo_validation_null_result),

  INVALID_INIT_CODE(R.string.invalid_init_code),

  NO_RESULT(R.string.no_result),

  DEVICE_ALREADY_INITIALIZED(R.string.device_already_initialized);

  private final int resourceDescription;

  /**
   * The id is stored unchecked; a bad id only shows up later, when getDescription resolves it.
   */
  IseoError(int resourceDescription) {
    this.resourceDescription = resourceDescription;
  }

  public final String getDescription(Context context) {
    // Fails at once with an exception naming the parameter when context is null, before any
    // resource access.
    Intrinsics.checkNotNullParameter(context, "context");
    // Context.getString throws Resources.NotFoundException when the id is missing from that
    // Context's resources.
    String s = context.getString(resourceDescription);
    Intrinsics.checkNotNullExpressionValue(s, "context.getString(resourceDescription)");
    // Arrays.copyOf only copies this empty array, so String.format still gets zero arguments.
    Object[] args = new Object[0];
    // Formatting with no arguments turns "%%" into "%". It throws if a resource contains a
    // placeholder that needs an argument, so a literal percent sign must be written as %%.
    s = String.format(s, Arrays.copyOf(args, args.length));
    // The message is a label for the failure and is not evaluated; String.format never returns
    // null, so this check does not fire.
    Intrinsics.checkNotNullExpressionValue(s, "format(format, *args)");
    return s;
  }
}

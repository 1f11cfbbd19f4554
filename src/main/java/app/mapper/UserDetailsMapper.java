/*
 * Copies the seven values of a UserRecord into a new UserDetails in the constructor's order: the
 * lock-installer flag, the suspended flag, the id, full name, phone, company and role.
 */
package app.mapper;

import app.model.UserRecord;
import app.model.UserDetails;

import kotlin.jvm.internal.Intrinsics;

public final class UserDetailsMapper {
    /**
     * Never returns null. Flags default to false and text fields to an empty string.
     */
    public final UserDetails map(UserRecord userRecord) {
        // A null record fails here, before any field is read.
        Intrinsics.checkNotNullParameter(userRecord, "response");
        Boolean calnolixLockInstaller = userRecord.getCalnolixLockInstaller();
        // Stays false when suspended is null.
        boolean isSuspended = false;
        boolean isLockInstaller = calnolixLockInstaller != null ? calnolixLockInstaller.booleanValue() : false;
        Boolean suspended = userRecord.getSuspended();
        if (suspended != null) {
            isSuspended = suspended.booleanValue();
        }
        String calnolixId = userRecord.getCalnolixId();
        if (calnolixId == null) {
            calnolixId = "";
        }
        String fullName = userRecord.getFullName();
        if (fullName == null) {
            fullName = "";
        }
        String phone = userRecord.getPhone();
        if (phone == null) {
            phone = "";
        }
        String company = userRecord.getCompany();
        if (company == null) {
            company = "";
        }
        String role = userRecord.getRole();
        if (role == null) {
            role = "";
        }
        // Both leading arguments are booleans, so swapping the lock-installer and suspended flags
        // would still compile; keep this order.
        return new UserDetails(isLockInstaller, isSuspended, calnolixId, fullName, phone, company, role);
    }
}

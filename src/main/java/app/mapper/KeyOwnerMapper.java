/*
 * Resolves a KeyOwner from the record's owner value through the KeyOwner companion lookup.
 */
package app.mapper;

import app.model.OwnerInfo;
import app.model.KeyOwner;

import kotlin.jvm.internal.Intrinsics;

public final class KeyOwnerMapper {
    public final KeyOwner map(OwnerInfo ownerInfo) {
        Intrinsics.checkNotNullParameter(ownerInfo, "response");
        return KeyOwner.Companion.getKeyOwner(ownerInfo.getOwner());
    }
}

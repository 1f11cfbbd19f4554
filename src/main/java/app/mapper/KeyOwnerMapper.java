package app.mapper;

import app.model.OwnerInfo;
import app.model2.KeyOwner;

import yd.i_2;

public final class KeyOwnerMapper {
    public final KeyOwner map(OwnerInfo ownerInfo) {
        i_2.f(ownerInfo, "response");
        // The owner value goes to getKeyOwner without a check.
        return KeyOwner.Companion.getKeyOwner(ownerInfo.getOwner());
    }
}

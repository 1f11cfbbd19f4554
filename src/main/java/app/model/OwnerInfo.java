package app.model;

import json.JsonKey;

public final class OwnerInfo {
    @JsonKey("owner")
    private Integer owner;

    public final Integer getOwner() {
        return this.owner;
    }

    public final void setOwner(Integer num) {
        this.owner = num;
    }
}

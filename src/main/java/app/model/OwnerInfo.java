/*
 * Wraps one owner number; @JsonProperty binds it to the JSON key "owner" when Jackson reads or
 * writes it.
 */
package app.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class OwnerInfo {
    @JsonProperty("owner")
    private Integer owner;

    public final Integer getOwner() {
        return this.owner;
    }

    public final void setOwner(Integer owner) {
        this.owner = owner;
    }
}

package app.model;

/**
 * The body of ActivityRequestApi-getCurrent.go: the RequestStatus id of the user's current
 * activity request.
 */
public final class RequestStatusResponse {
    private String status;

    public final String getStatus() {
        return this.status;
    }

    public final void setStatus(String status) {
        this.status = status;
    }
}

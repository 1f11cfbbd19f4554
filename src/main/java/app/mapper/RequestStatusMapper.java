/*
 * Maps a response's status string to a RequestStatus through the companion lookup.
 */
package app.mapper;

import app.model.RequestStatusResponse;
import app.model.RequestStatus;

import kotlin.jvm.internal.Intrinsics;

public final class RequestStatusMapper {
    public final RequestStatus map(RequestStatusResponse requestStatusResponse) {
        Intrinsics.checkNotNullParameter(requestStatusResponse, "response");
        RequestStatus.RequestStatusLookup companion = RequestStatus.Companion;
        String status = requestStatusResponse.getStatus();
        // A null status throws NullPointerException here and never reaches the lookup.
        Intrinsics.checkNotNull(status);
        return companion.getRequestStatus(status);
    }
}

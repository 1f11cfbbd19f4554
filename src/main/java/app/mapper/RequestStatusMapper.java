package app.mapper;

import app.model.RequestStatusResponse;
import app.model2.RequestStatus;

import yd.i_2;

public final class RequestStatusMapper {
    public final RequestStatus map(RequestStatusResponse requestStatusResponse) {
        i_2.f(requestStatusResponse, "response");
        RequestStatus.Companion companion = RequestStatus.Companion;
        String status = requestStatusResponse.getStatus();
        // The status is asserted present before the companion lookup.
        i_2.c(status);
        return companion.getRequestStatus(status);
    }
}

/*
 * Converts site records into domain sites. The list form keeps only records that have both an id
 * and a name and turns them into ListSite pairs. The single form builds a full Site, or returns
 * null when any identifying field is missing. Optional text fields become empty strings, and
 * optional numbers become -1 or false.
 */
package app.mapper;

import app.model.SiteRecord;
import app.model.ListSite;
import app.model.Site;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class SiteMapper {
    /**
     * Filters first and then maps, keeping the input order; an empty input gives an empty list.
     */
    public final List<ListSite> map(List<SiteRecord> list) {
        Intrinsics.checkNotNullParameter(list, "response");
        ArrayList<SiteRecord> validRecords = new ArrayList<>();
        for (SiteRecord siteRecord : list) {
            // A record is kept only if both id and name are non-null, so the checkNotNull calls
            // below cannot fail.
            if ((siteRecord.getId() == null || siteRecord.getName() == null) ? false : true) {
                validRecords.add(siteRecord);
            }
        }
        // collectionSizeOrDefault sizes the list to the number of kept records.
        ArrayList<ListSite> sites = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(validRecords, 10));
        for (SiteRecord validRecord : validRecords) {
            String id = validRecord.getId();
            Intrinsics.checkNotNull(id);
            String name = validRecord.getName();
            Intrinsics.checkNotNull(name);
            sites.add(new ListSite(id, name));
        }
        return sites;
    }

    public final Site map(SiteRecord siteRecord) {
        Intrinsics.checkNotNullParameter(siteRecord, "response");
        // All four of id, name, siteName and siteId are required; every other field has a default.
        if (siteRecord.getId() == null || siteRecord.getName() == null || siteRecord.getSiteName() == null || siteRecord.getSiteId() == null) {
            return null;
        }
        String id = siteRecord.getId();
        Intrinsics.checkNotNull(id);
        String name = siteRecord.getName();
        Intrinsics.checkNotNull(name);
        String siteId = siteRecord.getSiteId();
        Intrinsics.checkNotNull(siteId);
        String siteName = siteRecord.getSiteName();
        Intrinsics.checkNotNull(siteName);
        String siteType = siteRecord.getSiteType();
        if (siteType == null) {
            siteType = "";
        }
        String scada = siteRecord.getScada();
        if (scada == null) {
            scada = "";
        }
        String route = siteRecord.getRoute();
        if (route == null) {
            route = "";
        }
        Boolean lockenised = siteRecord.getLockenised();
        // A missing lockenised value counts as false.
        boolean isLockenised = lockenised != null ? lockenised.booleanValue() : false;
        String o2Coverage = siteRecord.getO2Coverage();
        if (o2Coverage == null) {
            o2Coverage = "";
        }
        String eeCoverage = siteRecord.getEeCoverage();
        if (eeCoverage == null) {
            eeCoverage = "";
        }
        String elr = siteRecord.getElr();
        if (elr == null) {
            elr = "";
        }
        String mileage = siteRecord.getMileage();
        if (mileage == null) {
            mileage = "";
        }
        String siteW3W = siteRecord.getSiteW3W();
        if (siteW3W == null) {
            siteW3W = "";
        }
        // Missing coordinates default to -1.
        Float latitude = siteRecord.getLatitude();
        float latitudeValue = latitude != null ? latitude.floatValue() : -1.0f;
        Float longitude = siteRecord.getLongitude();
        float longitudeValue = longitude != null ? longitude.floatValue() : -1.0f;
        String osgr = siteRecord.getOsgr();
        if (osgr == null) {
            osgr = "";
        }
        // Easting and northing also default to -1, as long values.
        Long easting = siteRecord.getEasting();
        long eastingValue = easting != null ? easting.longValue() : -1;
        Long northing = siteRecord.getNorthing();
        long northingValue = northing != null ? northing.longValue() : -1;
        String accessPtW3W = siteRecord.getAccessPtW3W();
        if (accessPtW3W == null) {
            accessPtW3W = "";
        }
        // The argument order must match Site's constructor: identifiers, type and route fields,
        // coverage, location text, then latitude, longitude, osgr, easting, northing and the
        // access point.
        return new Site(id, name, siteId, siteName, siteType, scada, route, isLockenised, o2Coverage, eeCoverage, elr, mileage, siteW3W, latitudeValue, longitudeValue, osgr, eastingValue, northingValue, accessPtW3W);
    }
}

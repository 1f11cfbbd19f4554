package app.mapper;

import app.model.JobRecord;
import app.model2.WorkActivity;
import app.model2.WorkType;

import yd.i_2;

public final class JobMapper {
    public final WorkActivity map(JobRecord jobRecord) {
        i_2.f(jobRecord, "response");
        // Returns null without a site id, site name or intrusive flag. siteIdDesc may still be
        // null.
        if (jobRecord.getSiteId() == null || jobRecord.getSiteName() == null || jobRecord.getIntrusive() == null) {
            return null;
        }
        Boolean intrusive = jobRecord.getIntrusive();
        i_2.c(intrusive);
        WorkType workType = intrusive.booleanValue() ? WorkType.INTRUSIVE : WorkType.NON_INTRUSIVE;
        String id = jobRecord.getId();
        // Serves as the id default before it takes the job reference, so the id must be read
        // first.
        String referenceOrEmpty = "";
        if (id == null) {
            id = referenceOrEmpty;
        }
        String siteIdDesc = jobRecord.getSiteIdDesc();
        String siteId = jobRecord.getSiteId();
        i_2.c(siteId);
        String siteName = jobRecord.getSiteName();
        i_2.c(siteName);
        String jobReference = jobRecord.getJobReference();
        if (jobReference != null) {
            referenceOrEmpty = jobReference;
        }
        return new WorkActivity(id, siteIdDesc, siteId, siteName, workType, referenceOrEmpty);
    }
}

/*
 * Converts a job record into a WorkActivity, or returns null when the site id, site name or
 * intrusive flag is missing.
 */
package app.mapper;

import app.model.JobRecord;
import app.model.WorkActivity;
import app.model.WorkType;

import kotlin.jvm.internal.Intrinsics;

public final class JobMapper {
    public final WorkActivity map(JobRecord jobRecord) {
        Intrinsics.checkNotNullParameter(jobRecord, "response");
        if (jobRecord.getSiteId() == null || jobRecord.getSiteName() == null || jobRecord.getIntrusive() == null) {
            return null;
        }
        Boolean intrusive = jobRecord.getIntrusive();
        Intrinsics.checkNotNull(intrusive);
        // true gives INTRUSIVE and false gives NON_INTRUSIVE; null was already rejected above.
        WorkType workType = intrusive.booleanValue() ? WorkType.INTRUSIVE : WorkType.NON_INTRUSIVE;
        String id = jobRecord.getId();
        // Serves as the empty default for id and is only afterwards replaced by the job reference,
        // so the id lookup must come first.
        String referenceOrEmpty = "";
        if (id == null) {
            id = referenceOrEmpty;
        }
        // siteIdDesc is passed on without a check and may be null.
        String siteIdDesc = jobRecord.getSiteIdDesc();
        String siteId = jobRecord.getSiteId();
        Intrinsics.checkNotNull(siteId);
        String siteName = jobRecord.getSiteName();
        Intrinsics.checkNotNull(siteName);
        String jobReference = jobRecord.getJobReference();
        if (jobReference != null) {
            referenceOrEmpty = jobReference;
        }
        return new WorkActivity(id, siteIdDesc, siteId, siteName, workType, referenceOrEmpty);
    }
}

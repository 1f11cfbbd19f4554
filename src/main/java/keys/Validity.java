package keys;

import java.util.Date;

/**
 * A key's status and the dates it is valid between.
 */
public final class Validity {
    public final String status;
    public final Date start;
    public final Date end;
    public final Date validationEnd;

    public Validity(String status, Date start, Date end, Date validationEnd) {
        this.status = status;
        this.start = start;
        this.end = end;
        this.validationEnd = validationEnd;
    }
}

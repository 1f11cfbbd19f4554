package encoding;

/**
 * The encoder of the report JSON that SummaryReader reads.
 */
public final class ReportEncoder {
}

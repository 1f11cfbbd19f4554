/*
 * Shortens stack traces longer than 1024 elements. It tries the given trimmers in order, stops
 * once a result fits, and cuts any result still too long with a head-and-tail trimmer.
 */
package stacktrace;

public final class CompositeStackTraceTrimmer implements StackTraceTrimmer {
    public final HeadTailStackTraceTrimmer fallback;
    public final StackTraceTrimmer[] trimmers;

    public CompositeStackTraceTrimmer(StackTraceTrimmer... trimmers) {
        this.trimmers = trimmers;
        this.fallback = new HeadTailStackTraceTrimmer();
    }

    @Override
    public final StackTraceElement[] trim(StackTraceElement[] trace) {
        if (trace.length <= 1024) {
            return trace;
        }
        StackTraceElement[] trimmed = trace;
        for (StackTraceTrimmer trimmer : this.trimmers) {
            if (trimmed.length <= 1024) {
                break;
            }
            // Each trimmer receives the original trace, not the previous result. Only the latest
            // result is tested against the limit.
            trimmed = trimmer.trim(trace);
        }
        return trimmed.length > 1024 ? this.fallback.trim(trimmed) : trimmed;
    }
}

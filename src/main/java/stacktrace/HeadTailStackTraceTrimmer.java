/*
 * Cuts a stack trace to at most maxDepth elements by keeping its first and last parts. A trace
 * that already fits comes back as the same array.
 */
package stacktrace;

public final class HeadTailStackTraceTrimmer implements StackTraceTrimmer {
    public final int maxDepth = 1024;

    @Override
    public final StackTraceElement[] trim(StackTraceElement[] trace) {
        if (trace.length <= this.maxDepth) {
            return trace;
        }
        // Keep the head and the tail of the trace, dropping the middle.
        StackTraceElement[] trimmed = new StackTraceElement[this.maxDepth];
        // With maxDepth 1024, the head and the tail are 512 elements each. A 3000-element trace
        // keeps indices 0 to 511 and 2488 to 2999.
        int tailLength = this.maxDepth / 2;
        int headLength = this.maxDepth - tailLength;
        System.arraycopy(trace, 0, trimmed, 0, headLength);
        System.arraycopy(trace, trace.length - tailLength, trimmed, headLength, tailLength);
        return trimmed;
    }
}

package stacktrace;

public final class HeadTailStackTraceTrimmer implements StackTraceTrimmer {
    public final int maxDepth = 1024;

    @Override
    public final StackTraceElement[] trim(StackTraceElement[] stackTraceElementArr) {
        if (stackTraceElementArr.length <= this.maxDepth) {
            return stackTraceElementArr;
        }
        // Keep the head and the tail of the trace, dropping the middle.
        StackTraceElement[] stackTraceElementArr2 = new StackTraceElement[this.maxDepth];
        // With maxDepth 1024, keeps 512 head and 512 tail frames. For 2000 frames that is 0..511
        // plus 1488..1999. An odd depth gives the head the extra frame.
        int i = this.maxDepth / 2;
        int i2 = this.maxDepth - i;
        System.arraycopy(stackTraceElementArr, 0, stackTraceElementArr2, 0, i2);
        System.arraycopy(stackTraceElementArr, stackTraceElementArr.length - i, stackTraceElementArr2, i2, i);
        return stackTraceElementArr2;
    }
}

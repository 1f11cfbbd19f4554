package stacktrace;

/**
 * Runs each trimmer in turn until the trace is at most 1024 frames. Head-and-tail trimming is the
 * last resort.
 */
public final class CompositeStackTraceTrimmer implements StackTraceTrimmer {
    public final HeadTailStackTraceTrimmer fallback;
    public final StackTraceTrimmer[] trimmers;

    public CompositeStackTraceTrimmer(StackTraceTrimmer... stackTraceTrimmerArr) {
        this.trimmers = stackTraceTrimmerArr;
        this.fallback = new HeadTailStackTraceTrimmer();
    }

    @Override
    public final StackTraceElement[] trim(StackTraceElement[] stackTraceElementArr) {
        if (stackTraceElementArr.length <= 1024) {
            return stackTraceElementArr;
        }
        StackTraceElement[] stackTraceElementArr2 = stackTraceElementArr;
        for (StackTraceTrimmer trim : this.trimmers) {
            if (stackTraceElementArr2.length <= 1024) {
                break;
            }
            // Every trimmer gets the untrimmed input, so results do not chain. Only the most
            // recent trimmer's output is checked against the limit.
            stackTraceElementArr2 = trim.trim(stackTraceElementArr);
        }
        return stackTraceElementArr2.length > 1024 ? this.fallback.trim(stackTraceElementArr2) : stackTraceElementArr2;
    }
}

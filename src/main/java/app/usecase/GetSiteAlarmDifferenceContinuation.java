/*
 * Saved state for a paused GetSiteAlarmDifferenceUseCase.executeSecuredRequest. On resumption,
 * invokeSuspend stores the incoming value and calls the method back with this object as its
 * continuation.
 */
package app.usecase;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlinx.coroutines.flow.FlowCollector;

@DebugMetadata(
        c = "com.calnolix.networkrail.domain.GetSiteAlarmDifferenceUseCase",
        f = "GetSiteAlarmDifferenceUseCase.kt",
        l = {54, 58, 61},
        m = "executeSecuredRequest")
public final class GetSiteAlarmDifferenceContinuation extends ContinuationImpl {
  // L$0 and L$1 keep the use case and the collector across a pause.
  public GetSiteAlarmDifferenceUseCase L$0;
  public FlowCollector L$1;
  public Object result;
  public int label;
  public final GetSiteAlarmDifferenceUseCase this$0;

  public GetSiteAlarmDifferenceContinuation(
      GetSiteAlarmDifferenceUseCase getSiteAlarmDifferenceUseCase, Continuation<? super GetSiteAlarmDifferenceContinuation> continuation) {
    super((Continuation) continuation);
    this.this$0 = getSiteAlarmDifferenceUseCase;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    this.result = obj;
    // Example: label 1 becomes -2147483647, which tells the re-entered call to resume at step 1
    // instead of starting over.
    this.label |= Integer.MIN_VALUE;
    return GetSiteAlarmDifferenceUseCase.executeSecuredRequest(this.this$0, null, null, null, null, null, this);
  }
}

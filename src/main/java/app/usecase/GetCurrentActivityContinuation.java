/*
 * Resumable state for GetCurrentActivityUseCase.executeSecuredRequest. The fields hold what that
 * call needs across a pause, and invokeSuspend re-enters it with this object once the awaited
 * value arrives.
 */
package app.usecase;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlinx.coroutines.flow.FlowCollector;

@DebugMetadata(
        c = "com.calnolix.networkrail.domain.GetCurrentActivityUseCase",
        f = "GetCurrentActivityUseCase.kt",
        l = {52, 57, 59, 64, 66},
        m = "executeSecuredRequest")
public final class GetCurrentActivityContinuation extends ContinuationImpl {
  public GetCurrentActivityUseCase L$0;
  // Collector kept between steps so that emissions after a pause reach the same flow.
  public FlowCollector L$1;
  public Object result;
  public int label;
  public final GetCurrentActivityUseCase this$0;

  public GetCurrentActivityContinuation(
      GetCurrentActivityUseCase getCurrentActivityUseCase, Continuation<? super GetCurrentActivityContinuation> continuation) {
    super((Continuation) continuation);
    this.this$0 = getCurrentActivityUseCase;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    this.result = obj;
    // Example: label 1 becomes -2147483647. The sign bit flags a resumption, and the low bits
    // still name the step.
    this.label |= Integer.MIN_VALUE;
    return GetCurrentActivityUseCase.executeSecuredRequest(this.this$0, null, null, null, null, this);
  }
}

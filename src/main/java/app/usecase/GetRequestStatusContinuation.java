/*
 * Holds where GetRequestStatusUseCase.executeSecuredRequest paused. invokeSuspend receives the
 * awaited value, keeps it in result and calls that method again with this object, so it carries on
 * from label.
 */
package app.usecase;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlinx.coroutines.flow.FlowCollector;

@DebugMetadata(
        c = "com.calnolix.networkrail.domain.GetRequestStatusUseCase",
        f = "GetRequestStatusUseCase.kt",
        l = {51, 56, 58, 62},
        m = "executeSecuredRequest")
public final class GetRequestStatusContinuation extends ContinuationImpl {
  public GetRequestStatusUseCase L$0;
  public FlowCollector L$1;
  public Object result;
  public int label;
  public final GetRequestStatusUseCase this$0;

  public GetRequestStatusContinuation(
      GetRequestStatusUseCase getRequestStatusUseCase, Continuation<? super GetRequestStatusContinuation> continuation) {
    super((Continuation) continuation);
    this.this$0 = getRequestStatusUseCase;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    this.result = obj;
    // Example: label 3 becomes -2147483645. The high bit marks a resumption and the low bits keep
    // step 3.
    this.label |= Integer.MIN_VALUE;
    return GetRequestStatusUseCase.executeSecuredRequest(this.this$0, null, null, null, null, this);
  }
}

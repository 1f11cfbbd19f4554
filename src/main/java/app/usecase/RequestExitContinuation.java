/*
 * State kept while RequestExitUseCase.executeSecuredRequest is paused. invokeSuspend is the resume
 * hook: it saves the incoming value and re-enters the method with this object.
 */
package app.usecase;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlinx.coroutines.flow.FlowCollector;

@DebugMetadata(
        c = "com.calnolix.networkrail.domain.RequestExitUseCase",
        f = "RequestExitUseCase.kt",
        l = {50, 52, 55},
        m = "executeSecuredRequest")
public final class RequestExitContinuation extends ContinuationImpl {
  // Use case saved for the resumed call.
  public RequestExitUseCase L$0;
  public FlowCollector L$1;
  public Object result;
  public int label;
  public final RequestExitUseCase this$0;

  public RequestExitContinuation(
      RequestExitUseCase requestExitUseCase, Continuation<? super RequestExitContinuation> continuation) {
    super((Continuation) continuation);
    this.this$0 = requestExitUseCase;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    this.result = obj;
    // Example: label 0 becomes -2147483648, so the sign bit is set and the step index stays 0.
    this.label |= Integer.MIN_VALUE;
    return RequestExitUseCase.executeSecuredRequest(this.this$0, null, null, null, null, null, this);
  }
}

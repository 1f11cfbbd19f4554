/*
 * Carries the paused state of RequestEntranceUseCase.executeSecuredRequest. invokeSuspend stores
 * the awaited value and calls the method again with this object, which then continues from the
 * step in label.
 */
package app.usecase;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlinx.coroutines.flow.FlowCollector;

@DebugMetadata(
        c = "com.calnolix.networkrail.domain.RequestEntranceUseCase",
        f = "RequestEntranceUseCase.kt",
        l = {49, 51, 54},
        m = "executeSecuredRequest")
public final class RequestEntranceContinuation extends ContinuationImpl {
  public RequestEntranceUseCase L$0;
  public FlowCollector L$1;
  public Object result;
  public int label;
  public final RequestEntranceUseCase this$0;

  public RequestEntranceContinuation(
      RequestEntranceUseCase requestEntranceUseCase, Continuation<? super RequestEntranceContinuation> continuation) {
    super((Continuation) continuation);
    this.this$0 = requestEntranceUseCase;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    this.result = obj;
    // Example: label 2 becomes -2147483646. The sign bit tells the call this is a resumption, not
    // a fresh start.
    this.label |= Integer.MIN_VALUE;
    return RequestEntranceUseCase.executeSecuredRequest(this.this$0, null, null, null, null, null, this);
  }
}

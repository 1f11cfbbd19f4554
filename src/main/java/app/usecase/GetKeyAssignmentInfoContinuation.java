/*
 * Resumption record for GetKeyAssignmentInfoUseCase.executeSecuredRequest. It saves the use case,
 * the collector, the last result and a step label, and invokeSuspend re-enters that method with
 * itself as the continuation.
 */
package app.usecase;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlinx.coroutines.flow.FlowCollector;

@DebugMetadata(
        c = "com.calnolix.networkrail.domain.GetKeyAssignmentInfoUseCase",
        f = "GetKeyAssignmentInfoUseCase.kt",
        l = {51, 55, 58},
        m = "executeSecuredRequest")
public final class GetKeyAssignmentInfoContinuation extends ContinuationImpl {
  public GetKeyAssignmentInfoUseCase L$0;
  public FlowCollector L$1;
  public Object result;
  public int label;
  // Use case that the resumed call runs on, fixed at construction.
  public final GetKeyAssignmentInfoUseCase this$0;

  public GetKeyAssignmentInfoContinuation(
      GetKeyAssignmentInfoUseCase getKeyAssignmentInfoUseCase, Continuation<? super GetKeyAssignmentInfoContinuation> continuation) {
    super((Continuation) continuation);
    this.this$0 = getKeyAssignmentInfoUseCase;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    this.result = obj;
    // Example: label 0 becomes -2147483648, so the re-entered call sees the sign bit and resumes
    // rather than starting anew.
    this.label |= Integer.MIN_VALUE;
    return GetKeyAssignmentInfoUseCase.executeSecuredRequest(this.this$0, null, null, null, null, null, this);
  }
}

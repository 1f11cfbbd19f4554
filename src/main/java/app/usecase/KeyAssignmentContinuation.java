package app.usecase;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlinx.coroutines.flow.FlowCollector;

@DebugMetadata(
        c = "com.calnolix.networkrail.domain.KeyAssignmentUseCase",
        f = "KeyAssignmentUseCase.kt",
        l = {46, 48, 51},
        m = "executeSecuredRequest")
public final class KeyAssignmentContinuation extends ContinuationImpl {
  public KeyAssignmentUseCase L$0;
  public FlowCollector L$1;
  public Object result;
  public int label;
  public final KeyAssignmentUseCase this$0;

  public KeyAssignmentContinuation(
      KeyAssignmentUseCase keyAssignmentUseCase, Continuation<? super KeyAssignmentContinuation> continuation) {
    super((Continuation) continuation);
    this.this$0 = keyAssignmentUseCase;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    this.result = obj;
    // The sign bit flags a resumption. Step numbers stay in the low 31 bits, so the two never
    // clash.
    this.label |= Integer.MIN_VALUE;
    return this.this$0.fetchAssignment(null, null, null, null, null, this);
  }
}

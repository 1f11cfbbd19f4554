/*
 * Keeps the paused state of FindSiteUseCase.executeSecuredRequest. When the awaited step
 * completes, invokeSuspend stores its value and calls executeSecuredRequest again with this
 * object, so the method continues where it stopped.
 */
package app.usecase;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlinx.coroutines.flow.FlowCollector;

@DebugMetadata(
        c = "com.calnolix.networkrail.domain.FindSiteUseCase",
        f = "FindSiteUseCase.kt",
        l = {49, 54, 56, 60},
        m = "executeSecuredRequest")
public final class FindSiteContinuation extends ContinuationImpl {
  public FindSiteUseCase L$0;
  public FlowCollector L$1;
  public Object result;
  public int label;
  public final FindSiteUseCase this$0;

  public FindSiteContinuation(
      FindSiteUseCase findSiteUseCase, Continuation<? super FindSiteContinuation> continuation) {
    super((Continuation) continuation);
    this.this$0 = findSiteUseCase;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    this.result = obj;
    // Sets the sign bit while the low bits keep the step, marking a resumption; for example, label
    // 2 becomes -2147483646.
    this.label |= Integer.MIN_VALUE;
    return FindSiteUseCase.executeSecuredRequest(this.this$0, null, null, null, null, null, this);
  }
}

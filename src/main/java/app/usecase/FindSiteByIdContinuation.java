/*
 * Carries a suspended run of FindSiteByIdUseCase.fetchSite. Its fields keep that run's state
 * across suspensions. When a suspended step finishes, invokeSuspend stores the step's value in
 * result, marks label as a resumption and calls fetchSite again with this object, so the run
 * carries on from its saved step.
 */
package app.usecase;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlinx.coroutines.flow.FlowCollector;

@DebugMetadata(
        c = "com.calnolix.networkrail.domain.FindSiteByIdUseCase",
        f = "FindSiteByIdUseCase.kt",
        l = {46, 48, 51},
        m = "executeSecuredRequest")
public final class FindSiteByIdContinuation extends ContinuationImpl {
  public FindSiteByIdUseCase L$0;
  public FlowCollector L$1;
  public Object result;
  public int label;
  public final FindSiteByIdUseCase this$0;

  public FindSiteByIdContinuation(
      FindSiteByIdUseCase findSiteByIdUseCase, Continuation<? super FindSiteByIdContinuation> continuation) {
    super((Continuation) continuation);
    this.this$0 = findSiteByIdUseCase;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    this.result = obj;
    // The sign bit flags a resumption. Step numbers stay in the low 31 bits, so the two never
    // clash.
    this.label |= Integer.MIN_VALUE;
    // Every argument but this continuation is null; the saved state in this object is what the
    // call resumes from.
    return this.this$0.fetchSite(null, null, null, null, null, this);
  }
}

/*
 * Resumption record for SearchSiteUseCase.executeSecuredRequest. invokeSuspend puts the finished
 * step's value in result and calls the method again with this object to carry on.
 */
package app.usecase;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlinx.coroutines.flow.FlowCollector;

@DebugMetadata(
        c = "com.calnolix.networkrail.domain.SearchSiteUseCase",
        f = "SearchSiteUseCase.kt",
        l = {51, 55, 58},
        m = "executeSecuredRequest")
public final class SearchSiteContinuation extends ContinuationImpl {
  public SearchSiteUseCase L$0;
  public FlowCollector L$1;
  public Object result;
  public int label;
  public final SearchSiteUseCase this$0;

  public SearchSiteContinuation(
      SearchSiteUseCase searchSiteUseCase, Continuation<? super SearchSiteContinuation> continuation) {
    super((Continuation) continuation);
    this.this$0 = searchSiteUseCase;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    this.result = obj;
    // Example: label 1 becomes -2147483647. The low bits keep step 1 and the sign bit marks a
    // resumption.
    this.label |= Integer.MIN_VALUE;
    return SearchSiteUseCase.executeSecuredRequest(this.this$0, null, null, null, null, null, this);
  }
}

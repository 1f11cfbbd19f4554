/*
 * Turns each value from upstream into BaseResult.Idle for a collector of ListSite list results, so
 * no site data passes through this collector.
 */
package app.usecase;

import app.model.ListSite;
import java.util.List;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.FlowCollector;
import result.BaseResult;

public final class ListSitesIdleCollector<T> implements FlowCollector {

  public final FlowCollector<BaseResult<? extends List<ListSite>>> downstream;

  public ListSitesIdleCollector(FlowCollector<? super BaseResult<? extends List<ListSite>>> downstream) {
    // The unchecked cast only removes the ? super bound, so that Idle can be emitted.
    this.downstream = (FlowCollector<BaseResult<? extends List<ListSite>>>) downstream;
  }

  // Every upstream value is answered with the idle state.
  @Override
  public final Object emit(Object t, Continuation continuation) {
    Object response = downstream.emit(BaseResult.Idle.INSTANCE, continuation);
    // When downstream suspends, its marker is handed back so the caller pauses; otherwise the emit
    // reports completion with Unit.
    if (response == (CoroutineSingletons.COROUTINE_SUSPENDED)) return response;
    else return Unit.INSTANCE;
  }
}

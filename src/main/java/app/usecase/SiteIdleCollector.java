/*
 * Sends BaseResult.Idle to a collector of Site results for every value it gets, dropping the value
 * and returning any downstream suspension.
 */
package app.usecase;

import app.model.Site;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.FlowCollector;
import result.BaseResult;

public final class SiteIdleCollector<T> implements FlowCollector {

  public final FlowCollector<BaseResult<Site>> downstream;

  public SiteIdleCollector(FlowCollector<? super BaseResult<Site>> downstream) {
    // The cast narrows the ? super bound so that Idle can be emitted.
    this.downstream = (FlowCollector<BaseResult<Site>>) downstream;
  }

  // Every upstream value is answered with the idle state.
  @Override
  public final Object emit(Object t, Continuation continuation) {
    Object response = downstream.emit(BaseResult.Idle.INSTANCE, continuation);
    // The marker must be passed back for the coroutine to pause here.
    if (response == (CoroutineSingletons.COROUTINE_SUSPENDED)) return response;
    else return Unit.INSTANCE;
  }
}

/*
 * Answers each incoming value with BaseResult.Idle sent to a collector of SiteAlarm list results,
 * so no alarm list is passed on here.
 */
package app.usecase;

import app.model.SiteAlarm;
import java.util.List;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.FlowCollector;
import result.BaseResult;

public final class SiteAlarmsIdleCollector<T> implements FlowCollector {

  public final FlowCollector<BaseResult<? extends List<SiteAlarm>>> downstream;

  public SiteAlarmsIdleCollector(FlowCollector<? super BaseResult<? extends List<SiteAlarm>>> downstream) {
    // The cast only removes the ? super bound; the same collector object is kept.
    this.downstream = (FlowCollector<BaseResult<? extends List<SiteAlarm>>>) downstream;
  }

  // Every upstream value is answered with the idle state.
  @Override
  public final Object emit(Object t, Continuation continuation) {
    Object response = downstream.emit(BaseResult.Idle.INSTANCE, continuation);
    // When downstream suspends, its marker is returned so the caller pauses; any other reply
    // becomes Unit.
    if (response == (CoroutineSingletons.COROUTINE_SUSPENDED)) return response;
    else return Unit.INSTANCE;
  }
}

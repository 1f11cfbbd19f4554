/*
 * Continuation for GetSiteAlarmsUseCase.executeSecuredRequest that records the result of each
 * awaited step and hands control back to that method with itself, so the method picks up its saved
 * fields and label.
 */
package app.usecase;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlinx.coroutines.flow.FlowCollector;

@DebugMetadata(
        c = "com.calnolix.networkrail.domain.GetSiteAlarmsUseCase",
        f = "GetSiteAlarmsUseCase.kt",
        l = {53, 57, 60},
        m = "executeSecuredRequest")
public final class GetSiteAlarmsContinuation extends ContinuationImpl {
  public GetSiteAlarmsUseCase L$0;
  public FlowCollector L$1;
  public Object result;
  public int label;
  public final GetSiteAlarmsUseCase this$0;

  public GetSiteAlarmsContinuation(
      GetSiteAlarmsUseCase getSiteAlarmsUseCase, Continuation<? super GetSiteAlarmsContinuation> continuation) {
    super((Continuation) continuation);
    this.this$0 = getSiteAlarmsUseCase;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    // Stored before the re-entry, where the resumed step reads it.
    this.result = obj;
    // Example: label 2 becomes -2147483646; only the sign bit changes.
    this.label |= Integer.MIN_VALUE;
    return GetSiteAlarmsUseCase.executeSecuredRequest(this.this$0, null, null, null, null, null, this);
  }
}

/*
 * Resumable state for a paused user-details fetch. invokeSuspend stores the awaited value and
 * re-enters GetUserDetailsUseCase.Companion.fetchUserDetails, passing the use case from this$0 and
 * this object as the continuation.
 */
package app.usecase;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlinx.coroutines.flow.FlowCollector;

@DebugMetadata(
        c = "com.calnolix.networkrail.domain.GetUserDetailsUseCase",
        f = "GetUserDetailsUseCase.kt",
        l = {48, 52, 55},
        m = "executeSecuredRequest")
public final class GetUserDetailsContinuation extends ContinuationImpl {
  public GetUserDetailsUseCase L$0;
  // Collector held across the pause.
  public FlowCollector L$1;
  public Object result;
  public int label;
  public final GetUserDetailsUseCase this$0;

  public GetUserDetailsContinuation(
      GetUserDetailsUseCase getUserDetailsUseCase, Continuation<? super GetUserDetailsContinuation> continuation) {
    super((Continuation) continuation);
    this.this$0 = getUserDetailsUseCase;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    this.result = obj;
    // Example: label 1 becomes -2147483647, flagging a resumption while keeping step 1 in the low
    // bits.
    this.label |= Integer.MIN_VALUE;
    return GetUserDetailsUseCase.Companion.fetchUserDetails(this.this$0, null, null, null, null, this);
  }
}

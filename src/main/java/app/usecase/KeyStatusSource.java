/*
 * Exposes lock-key activity as a flow of KeyStatusEvent values for one search request. fetch, the
 * DataSource entry, casts the request to SearchRequest and returns keyStatusFlow, which builds a
 * cold flow around a KeyStatusFlowBlock given that request and this source. emitEvent maps one
 * IseoEvent to at most one KeyStatusEvent and returns the collector's suspension marker or Unit.
 * KeyStatusEvent gathers the outcomes: most are shared singletons, while BatteryLevel, ErrorEvent
 * and KeyFound carry data.
 */
package app.usecase;

import app.model.IseoError;
import app.request.SearchRequest;
import iseo.IseoEvent;
import iseo.IseoSdkManager;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.FlowKt;
import result.DataSource;
import result.Request;

public final class KeyStatusSource implements DataSource {

  public final IseoSdkManager iseoSdkManager;

  /**
   * Returns the flow itself without suspending, so the continuation is not used. A request that is
   * not a SearchRequest fails the cast with ClassCastException.
   */
  @Override
  public final Object fetch(Request request, Continuation continuation) {
    return keyStatusFlow((SearchRequest) request);
  }

  public KeyStatusSource(IseoSdkManager iseoSdkManager) {
    this.iseoSdkManager = iseoSdkManager;
  }

  /**
   * Nothing runs until the flow is collected, and each collection starts the block afresh with the
   * same search request.
   */
  public final Flow<KeyStatusEvent> keyStatusFlow(SearchRequest searchRequest) {
    return FlowKt.flow(new KeyStatusFlowBlock(searchRequest, this, null));
  }

  /**
   * Base of the status values that a collector of keyStatusFlow sees. Subclasses are matched by
   * type, and the singletons can also be compared by identity.
   */
  public static abstract class KeyStatusEvent {

    /**
     * Battery level copied from the SDK event as an int, with no range check here.
     */
    public static final class BatteryLevel extends KeyStatusEvent {

      public final int keyBatteryLevel;

      public BatteryLevel(int keyBatteryLevel) {
        this.keyBatteryLevel = keyBatteryLevel;
      }
    }

    /**
     * The argument is only null-checked, under the name "generic"; emitEvent passes
     * IseoError.GENERIC.
     */
    public static final class GenericError extends KeyStatusEvent {

      public GenericError(IseoError iseoError) {
        Intrinsics.checkNotNullParameter(iseoError, "generic");
      }
    }

    /**
     * Like PairingStarted, a fresh object is made for each emission and equals is identity, so
     * consumers must match it by type.
     */
    public static final class KeyAvailable extends KeyStatusEvent {

      public KeyAvailable() {}
    }

    public static final class PairingStarted extends KeyStatusEvent {

      public PairingStarted() {}
    }

    /**
     * Holds the SDK's own error, or a Bluetooth or context error chosen by emitEvent; null is
     * rejected.
     */
    public static final class ErrorEvent extends KeyStatusEvent {

      public final IseoError error;

      public ErrorEvent(IseoError iseoError) {
        Intrinsics.checkNotNullParameter(iseoError, "error");
        this.error = iseoError;
      }
    }

    /**
     * Compared by keySN alone: equal serials give equal events and equal hash codes.
     */
    public static final class KeyFound extends KeyStatusEvent {

      public final String keySN;

      public KeyFound(String keySN) {
        Intrinsics.checkNotNullParameter(keySN, "keySN");
        this.keySN = keySN;
      }

      @Override
      public final String toString() {
        return "OnKeyFound(keySN=" + this.keySN + ')';
      }

      @Override
      public final boolean equals(Object obj) {
        if (this == obj) {
          return true;
        }
        // Null or any other event type is never equal.
        return !(obj instanceof KeyFound) ? false :
        Intrinsics.areEqual(this.keySN, ((KeyFound) obj).keySN);
      }

      @Override
      public final int hashCode() {
        return this.keySN.hashCode();
      }
    }

    /**
     * This and the following data-free statuses each expose one shared INSTANCE, which emitEvent
     * uses for every emission.
     */
    public static final class Searching extends KeyStatusEvent {

      public static final Searching INSTANCE = new Searching();
    }

    public static final class Connected extends KeyStatusEvent {

      public static final Connected INSTANCE = new Connected();
    }

    public static final class Started extends KeyStatusEvent {

      public static final Started INSTANCE = new Started();
    }

    public static final class Locked extends KeyStatusEvent {

      public static final Locked INSTANCE = new Locked();
    }

    public static final class Idle extends KeyStatusEvent {

      public static final Idle INSTANCE = new Idle();
    }

    public static final class Unlocked extends KeyStatusEvent {

      public static final Unlocked INSTANCE = new Unlocked();
    }

    public static final class Finished extends KeyStatusEvent {

      public static final Finished INSTANCE = new Finished();
    }

    public static final class Completed extends KeyStatusEvent {

      public static final Completed INSTANCE = new Completed();
    }

    public static final class Failed extends KeyStatusEvent {

      public static final Failed INSTANCE = new Failed();
    }

    public static final class Disconnected extends KeyStatusEvent {

      public static final Disconnected INSTANCE = new Disconnected();
    }

    public static final class Cancelled extends KeyStatusEvent {

      public static final Cancelled INSTANCE = new Cancelled();
    }

    public static final class Paused extends KeyStatusEvent {

      public static final Paused INSTANCE = new Paused();
    }
  }

  // Translates an ISEO SDK event into the matching key status event and emits it.
  public static Object emitEvent(FlowCollector flowCollector,
                                 IseoEvent iseoEvent,
                                 Continuation continuation) {
    // Each emit may return this marker. Returning it unchanged pauses the caller's coroutine,
    // while any other result is replaced by Unit to signal that the emit is done.
    CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;

    // Branches run in order and the first match emits exactly one event. A null iseoEvent matches
    // none, since areEqual tolerates null, and it returns Unit without emitting.
    if (iseoEvent instanceof IseoEvent.KeyAvailability) {
          boolean available = ((IseoEvent.KeyAvailability) iseoEvent).available;
          // A key reported as not available gives no event.
          if (!available) {
            return Unit.INSTANCE;
          }
          Object emit =
                  flowCollector.emit(new KeyStatusEvent.KeyAvailable(), continuation);
          return emit == suspended ? emit : Unit.INSTANCE;
    }
    // Disconnected is compared by equality with its SDK singleton, as are the other data-free
    // events up to Idle.
    if (Intrinsics.areEqual(iseoEvent, IseoEvent.Disconnected.INSTANCE)) {
      Object emit =
              flowCollector.emit(KeyStatusEvent.Disconnected.INSTANCE,continuation);
      return emit == suspended ? emit : Unit.INSTANCE;
    }
    // The failure's content is not read: every GenericFailure yields the same GENERIC error.
    if (iseoEvent instanceof IseoEvent.GenericFailure) {
      IseoError iseoError = IseoError.GENERIC;
      Object emit = flowCollector.emit(new KeyStatusEvent.GenericError(iseoError),continuation);
      return emit == suspended ? emit : Unit.INSTANCE;
    }
    if (Intrinsics.areEqual(iseoEvent, IseoEvent.Connected.INSTANCE)) {
      Object emit =
              flowCollector.emit(KeyStatusEvent.Connected.INSTANCE, continuation);
          return emit == suspended ? emit : Unit.INSTANCE;
    }
    if (Intrinsics.areEqual(iseoEvent, IseoEvent.Searching.INSTANCE)) {
      Object emit =
              flowCollector.emit(KeyStatusEvent.Searching.INSTANCE, continuation);
          return emit == suspended ? emit : Unit.INSTANCE;
    }
    if (iseoEvent instanceof IseoEvent.PairingStart) {
      Object emit =
              flowCollector.emit(new KeyStatusEvent.PairingStarted(),continuation);
          return emit == suspended ? emit : Unit.INSTANCE;
    }
    if (Intrinsics.areEqual(iseoEvent, IseoEvent.Unlocked.INSTANCE)) {
      Object emit =
              flowCollector.emit(KeyStatusEvent.Unlocked.INSTANCE,continuation);
          return emit == suspended ? emit : Unit.INSTANCE;
    }
    if (Intrinsics.areEqual(iseoEvent, IseoEvent.Locked.INSTANCE)) {
      Object emit =
              flowCollector.emit(KeyStatusEvent.Locked.INSTANCE, continuation);
          return emit == suspended ? emit : Unit.INSTANCE;
    }
    if (Intrinsics.areEqual(iseoEvent, IseoEvent.Idle.INSTANCE)) {
      Object emit = flowCollector.emit(KeyStatusEvent.Idle.INSTANCE,continuation);
          return emit == suspended ? emit : Unit.INSTANCE;
    }
    if (iseoEvent instanceof IseoEvent.Error) {
      // A null error here makes the ErrorEvent constructor throw.
      IseoError error = ((IseoEvent.Error) iseoEvent).error;
      Object emit =
              flowCollector.emit(new KeyStatusEvent.ErrorEvent(error),continuation);
          return emit == suspended ? emit : Unit.INSTANCE;
    }
    if (iseoEvent instanceof IseoEvent.Battery) {
      // Example: Battery with level 42 emits BatteryLevel(42); the level is passed on unchanged.
      int batteryLevel = ((IseoEvent.Battery) iseoEvent).level;
      Object result =
        flowCollector.emit(new KeyStatusEvent.BatteryLevel(batteryLevel),continuation);
          return result == suspended ? result : Unit.INSTANCE;
    }
    if (iseoEvent instanceof IseoEvent.KeyFound) {
      // A null keySN would throw in the KeyFound constructor before anything is emitted.
      Object emit = flowCollector.emit(new KeyStatusEvent.KeyFound(((IseoEvent.KeyFound) iseoEvent).keySN), continuation);
      return emit == suspended ? emit : Unit.INSTANCE;
    }
    // The events without data keep their names; a failed key update is the status Failed.
    KeyStatusEvent status = null;
    // These checks use ==, so only the exact singleton instances match, unlike the null-tolerant
    // areEqual above.
    if (iseoEvent == IseoEvent.Started.INSTANCE) {
      status = KeyStatusEvent.Started.INSTANCE;
    } else if (iseoEvent == IseoEvent.Completed.INSTANCE) {
      status = KeyStatusEvent.Completed.INSTANCE;
    } else if (iseoEvent == IseoEvent.Cancelled.INSTANCE) {
      status = KeyStatusEvent.Cancelled.INSTANCE;
    } else if (iseoEvent == IseoEvent.Paused.INSTANCE) {
      status = KeyStatusEvent.Paused.INSTANCE;
    } else if (iseoEvent == IseoEvent.Finished.INSTANCE) {
      status = KeyStatusEvent.Finished.INSTANCE;
    } else if (iseoEvent instanceof IseoEvent.FirmwareError) {
      // The firmware error's contents are dropped, so every FirmwareError looks the same
      // downstream.
      status = KeyStatusEvent.Failed.INSTANCE;
    } else if (iseoEvent == IseoEvent.BluetoothNotSupported.INSTANCE) {
      // A search that cannot start is told to the user as an error.
      status = new KeyStatusEvent.ErrorEvent(IseoError.BT_PHYSICAL_ERROR);
    } else if (iseoEvent == IseoEvent.BluetoothPermissionDenied.INSTANCE
        || iseoEvent == IseoEvent.LocationPermissionDenied.INSTANCE
        || iseoEvent == IseoEvent.GpsDisabled.INSTANCE) {
      // Permission and GPS problems collapse into one CONTEXT_ERROR, so downstream cannot tell
      // them apart.
      status = new KeyStatusEvent.ErrorEvent(IseoError.CONTEXT_ERROR);
    }
    if (status != null) {
      // One emit site serves every status chosen by the chain above.
      Object emit = flowCollector.emit(status, continuation);
      return emit == suspended ? emit : Unit.INSTANCE;
    }
    // SDK events matching no branch (UpdateFirmwareRequested) emit nothing and complete at once.
    return Unit.INSTANCE;
  }
}

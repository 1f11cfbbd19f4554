package iseo

import app.model.IseoError

/**
 * What the key SDK reports while it starts, searches, validates and keeps a key; each event
 * becomes one KeyStatusEvent (app.usecase.KeyStatusSource.emitEvent).
 */
sealed class IseoEvent {
    /** A key waits at this phone's encoder (atlas polling). */
    class KeyAvailability(@JvmField val available: Boolean) : IseoEvent()
    object Disconnected : IseoEvent()
    object GenericFailure : IseoEvent()
    object Connected : IseoEvent()
    object Searching : IseoEvent()
    class PairingStart(@JvmField val value: Int) : IseoEvent()
    object Unlocked : IseoEvent()
    object Locked : IseoEvent()
    object Idle : IseoEvent()
    class Error(@JvmField val error: IseoError) : IseoEvent()
    class Battery(@JvmField val level: Int) : IseoEvent()
    class KeyFound(@JvmField val keySN: String) : IseoEvent()
    object Started : IseoEvent()
    object Completed : IseoEvent()
    object Cancelled : IseoEvent()
    object Paused : IseoEvent()
    object Finished : IseoEvent()
    object BluetoothNotSupported : IseoEvent()
    object BluetoothPermissionDenied : IseoEvent()
    object LocationPermissionDenied : IseoEvent()
    object GpsDisabled : IseoEvent()
    object UpdateFirmwareRequested : IseoEvent()
    class FirmwareError(@JvmField val errorCode: Int) : IseoEvent()
}

package iseo

import app.connection.ConnectionException
import app.update.UpdateErrors
import app.update.UpdateException
import logging.AuthLog
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import shared.CoroutineSupport

internal suspend fun IseoSdkManagerImpl.validateKey(
    params: SearchKeyParam?,
    producerScope: ProducerScope<Any>
) {
    try {
        // With null params, the deviceHandle left by an earlier call is used unchanged.
        if (params != null) {
            deviceHandle = keyService!!.parseMessage(params.atlas)
            AuthLog.debug("Atlas - ${params.atlas}")
            AuthLog.debug("Registration Code - ${if (params.registrationCode == null) "" else "<hidden>"}")
            keyService!!.sendMessage(deviceHandle, params.registrationCode)
            AuthLog.debug("enrollUser")

            val status = keyService!!.queryStatus(deviceHandle)
            AuthLog.debug("encoderId - $status")
        }

        CoroutineSupport.pause()
        AuthLog.debug("validateKey - ${namedItem?.name}")

        val validationCallback = ValidateKeyCallback(producerScope)
        val result = keyService!!.executeAtlasRequest(deviceHandle, callback, validationCallback)

        // The firmware-update event is sent before the validation result is handled, so consumers
        // see it first.
        if (result.isEnabled) {
            AuthLog.debug("updateFirmwareRequested")
            producerScope.trySend(IseoEvent.UpdateFirmwareRequested)
        }

        AuthLog.debug("onValidationResult - ${result.level}")
        IseoSdkManagerImpl.handleValidationResult(
            iseoSdkManagerImpl = this,
            producerScope = producerScope,
            doActionResult = result
        )
    } catch (connectionException: ConnectionException) {
        AuthLog.error(
            "onValidationError - ${
                ConnectionErrors.describe(connectionException.errorCode)
            } - ${connectionException.localizedMessage}"
        )
        sendKeyValidationError(
            producerScope = producerScope,
            errorCode = connectionException.errorCode
        )
    } catch (updateException: UpdateException) {
        AuthLog.error(
            "onFirmwareUpdateError - ${UpdateErrors.describe(updateException.errorCode)} - ${updateException.localizedMessage}"
        )
        producerScope.trySend(
            IseoEvent.FirmwareError(
                errorCode = updateException.errorCode
            )
        )
    }

    // Runs after success or a caught exception, so the selection is cleared before waiting for the
    // channel to close.
    namedItem = null
    callback = null
    producerScope.awaitClose { }
}

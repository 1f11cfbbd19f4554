/*
 * Validates the key device left by a previous search. It optionally opens and enrolls a new atlas
 * session, runs an atlas request on keyDevice with a ValidateKeyCallback, and hands the resulting
 * device state to handleValidationResult. Connection and firmware update failures become events on
 * the producer. Afterwards namedItem and keyDevice are cleared, so the next validation needs a new
 * search.
 */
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
        // With null params, the atlasSession left by an earlier call is used unchanged.
        if (params != null) {
            atlasSession = keyService!!.openSession(params.atlas)
            AuthLog.debug("Atlas - ${params.atlas}")
            AuthLog.debug("Registration Code - ${if (params.registrationCode == null) "" else "<hidden>"}")
            keyService!!.enrollDevice(atlasSession, params.registrationCode)
            AuthLog.debug("enrollUser")

            // The encoder id is only logged here; unlike searchF9000Key, no polling is started.
            val encoderId = keyService!!.getEncoderId(atlasSession)
            AuthLog.debug("encoderId - $encoderId")
        }

        CoroutineSupport.pause()
        AuthLog.debug("validateKey - ${namedItem?.name}")

        val validationCallback = ValidateKeyCallback(producerScope)
        val result = keyService!!.executeAtlasRequest(atlasSession, keyDevice, validationCallback)

        // UpdateFirmwareRequested is sent before the validation result is handled, so the consumer
        // sees it first.
        if (result.isUpdateAvailable) {
            AuthLog.debug("updateFirmwareRequested")
            producerScope.trySend(IseoEvent.UpdateFirmwareRequested)
        }

        AuthLog.debug("onValidationResult - ${result.level}")
        IseoSdkManagerImpl.handleValidationResult(
            iseoSdkManagerImpl = this,
            producerScope = producerScope,
            deviceState = result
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
        // The update error code is forwarded unchanged inside FirmwareError.
        producerScope.trySend(
            IseoEvent.FirmwareError(
                errorCode = updateException.errorCode
            )
        )
    }

    // This reset also runs after a caught exception; any other exception skips it and the
    // awaitClose below.
    namedItem = null
    keyDevice = null
    producerScope.awaitClose { }
}

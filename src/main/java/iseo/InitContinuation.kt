/*
 * Stores the activity on the manager and in AppContextHolder, then builds the protocol and key
 * service and emits Completed, even when that setup failed.
 */
package iseo

import android.app.Activity
import app.session.errors.HandshakeException
import logging.AuthLog
import platform.context.AppContextHolder
import kotlinx.coroutines.flow.FlowCollector
import shared.KeyServiceFactory
import shared.ProtocolFactory

internal suspend fun IseoSdkManagerImpl.initManager(
    activity: Activity,
    collector: FlowCollector<IseoSdkManagerImpl.InitEvent>
) {
    this.activity = activity
    AppContextHolder.activity = activity

    try {
        this.protocol = ProtocolFactory.create()
        protocol!!.minRssi = -60
        this.keyService = KeyServiceFactory.create(protocol)
    } catch (handshakeException: HandshakeException) {
        // A HandshakeException is only logged, so protocol or keyService keep their earlier
        // values, which may be null.
        AuthLog.exception(handshakeException)
    }

    AuthLog.debug("Init end")
    collector.emit(IseoSdkManagerImpl.InitEvent.Completed)
}

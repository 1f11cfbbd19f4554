/*
 * Passes each key status event it collects unchanged to the view model's handleKeyStatus, which
 * turns it into screen state.
 */
package com.calnolix.networkrail.ui.validate_key

import kotlinx.coroutines.flow.FlowCollector
import app.usecase.KeyStatusSource.KeyStatusEvent

class StopKeyAliveCollector(private val model: ValidateKeyViewModel) : FlowCollector<KeyStatusEvent> {
    override suspend fun emit(value: KeyStatusEvent) {
        model.handleKeyStatus(value)
    }
}

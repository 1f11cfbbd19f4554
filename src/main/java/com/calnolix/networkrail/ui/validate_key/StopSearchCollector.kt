/*
 * Passes every event from the stop-search flow unchanged to the view model's handleKeyStatus, the
 * same handler all key events use.
 */
package com.calnolix.networkrail.ui.validate_key

import kotlinx.coroutines.flow.FlowCollector
import app.usecase.KeyStatusSource.KeyStatusEvent

class StopSearchCollector(private val model: ValidateKeyViewModel) : FlowCollector<KeyStatusEvent> {
    override suspend fun emit(value: KeyStatusEvent) {
        model.handleKeyStatus(value)
    }
}

/*
 * Hands each event of the key validation flow unchanged to the view model's handleKeyStatus, which
 * decides the screen's next state.
 */
package com.calnolix.networkrail.ui.validate_key

import kotlinx.coroutines.flow.FlowCollector
import app.usecase.KeyStatusSource.KeyStatusEvent

class ValidateKeyCollector(private val model: ValidateKeyViewModel) : FlowCollector<KeyStatusEvent> {
    override suspend fun emit(value: KeyStatusEvent) {
        model.handleKeyStatus(value)
    }
}

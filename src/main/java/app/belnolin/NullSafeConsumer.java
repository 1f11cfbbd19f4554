/*
 * Wraps a one-argument function so that null input is skipped: invoke calls the wrapped action
 * only for non-null values and always returns Unit.
 */
package app.belnolin;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class NullSafeConsumer extends Lambda implements Function1 {
    public final Function1<Object, Unit> action;

    public NullSafeConsumer(Function1<Object, Unit> action) {
        super(1);
        this.action = action;
    }

    @Override
    public final Object invoke(Object value) {
        if (value != null) {
            action.invoke(value);
        }
        return Unit.INSTANCE;
    }
}

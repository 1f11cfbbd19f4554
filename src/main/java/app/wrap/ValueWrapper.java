/*
 * Wraps a required value together with two optional providers. The value is returned unchanged
 * through getValue. All three fields are final, so a wrapper never changes after construction.
 */
package app.wrap;

import app.bytes.ByteString;

import app.holder.ValueHolder;

import app.provider.ValueProvider;

import app.reflect.FieldwiseEqualityBase;

import app.source.ValueSource;

import app.util.Checks;

public final class ValueWrapper extends FieldwiseEqualityBase implements ValueSource, ValueHolder
{
    public ValueWrapper(final ValueProvider primary, final ValueProvider secondary, final ByteString value)
    {
        // Only the value is null-checked, so primary and secondary may be null.
        Checks.checkNotNull(value);

        this.primary = primary;
        this.secondary = secondary;
        this.value = value;
    }

    public final ValueProvider primary;
    public final ValueProvider secondary;
    /**
     * Typed as Object, although the constructor accepts only a ByteString.
     */
    public final Object value;

    @Override
    public Object getValue()
    {
        return value;
    }
}

package app.reflect;

import app.util.Checks;
import app.util.HashCodes;
import app.util.ValueFormatter;

import base.BaseObject;

/**
 * Basisklasse die gelijkheid, hashcode en tekstweergave van waarden
 * doorgeeft aan de gedeelde hulpklassen.
 */
public abstract class FieldwiseEqualityBase extends BaseObject {
    /**
     * Passes 4 to the BaseObject constructor.
     */
    public FieldwiseEqualityBase() {
        super(4);
    }

    /**
     * All three overrides are final, so subclasses cannot change how equality, hashing and
     * formatting are delegated.
     */
    @Override
    public final boolean valuesEqual(Object left, Object right) {
        return Checks.areEqual(left, right);
    }

    @Override
    public final int combineHash(int seed, Object value) {
        return HashCodes.combine(seed, value);
    }

    @Override
    public final void appendValue(Object value, StringBuilder builder) {
        ValueFormatter.append(value, builder);
    }
}

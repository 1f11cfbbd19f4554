/*
 * Mutable box around a single int, shared by anyone holding the same instance.
 */
package app.util.holder;

public final class IntHolder
{
    public IntHolder(final int value)
    {
        this.value = value;
    }

    public int value;
}

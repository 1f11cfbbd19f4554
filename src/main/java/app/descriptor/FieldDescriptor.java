package app.descriptor;

import java.util.Collections;
import java.util.Map;

/**
 * A descriptor of a field: a name and the property instances attached to it, keyed by their type.
 */
public final class FieldDescriptor
{

	/**
	 * The descriptor name.
	 */
	public final String name;

	/**
	 * The property instances of the descriptor, keyed by their type.
	 */
	public final Map<Class<?>, Object> properties;

	@Override
	public final String toString()
	{
		return "FieldDescriptor{" + "name=" + name + ", properties=" + properties.values() + '}';
	}

	/**
	 * An empty descriptor given a name.
	 *
	 * @param name The descriptor name.
	 */
	public static FieldDescriptor of(final String name)
	{
		return new FieldDescriptor(name, Collections.<Class<?>, Object>emptyMap());
	}

	/**
	 * The map is kept as passed, not copied, so later changes to it change equals, hashCode and
	 * toString.
	 */
	public FieldDescriptor(final String name, final Map<Class<?>, Object> properties)
	{
		this.name = name;
		this.properties = properties;
	}

	@Override
	public final boolean equals(final Object obj)
	{
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof FieldDescriptor)) {
			return false;
		}

		final FieldDescriptor other = (FieldDescriptor)obj;
		// Equal only when both name and property map are equal; a null name throws
		// NullPointerException here.
		return name.equals(other.name) && properties.equals(other.properties);
	}

	@Override
	public final int hashCode()
	{
		int result = name.hashCode();
		result = 31 * result + properties.hashCode();
		return result;
	}

}

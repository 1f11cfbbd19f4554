package property;

/**
 * An exception type for property errors.
 */
public class PropertyException extends RuntimeException {

	public PropertyException(String name, Exception cause) {
		// A null name gives a null message; with a name set, cause must be non-null.
		super(name == null ? null : "property: '" + name + "' - cause: " + cause.toString(), cause);
	}
}

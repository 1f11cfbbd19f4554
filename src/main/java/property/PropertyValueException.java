package property;

/**
 * A final specialisation of {@link PropertyException}.
 */
public final class PropertyValueException extends PropertyException {

	/**
	 * Same message rules as PropertyException; adds no state of its own.
	 */
	public PropertyValueException(String name, Exception cause) {
		super(name, cause);
	}
}

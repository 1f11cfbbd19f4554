/*
 * Application error that wraps another AppException by passing it to its superclass.
 */
package errors;

import exceptions.AppException;

public final class WrappedErrorException extends AppException{
	public WrappedErrorException(AppException srcError) {
		super(srcError);
	}
}

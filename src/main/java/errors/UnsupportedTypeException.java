/*
 * Application error built from an unsupported integer type value.
 */
package errors;

import androidx.activity.q_2;

import exceptions.AppException;

public final class UnsupportedTypeException extends AppException{
	public UnsupportedTypeException(int type) {super( q_2.a("unsupported type: ", type));}
}

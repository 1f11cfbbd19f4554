/*
 * Application error whose message names the expected protocol version and then the version
 * actually received.
 */
package errors;

import exceptions.AppException;

import app.protocol.ProtocolVersion;

public final class UnsupportedVersionException
	extends AppException{

	public UnsupportedVersionException(
		final ProtocolVersion exp,
		final ProtocolVersion got) {
		super("unsupported version - exp.:" + exp + "; got: " + got);
	}
}

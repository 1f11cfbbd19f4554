package app.login;

import app.auth.AuthResult;
import events.ResultSink;

public final class AuthResultListener implements net.openid.appauth.AuthState.AuthStateAction {

	public AuthResultListener(
			final AppAuthManager controller,
			final ResultSink emitter) {
		this.controller = controller;
		this.emitter = emitter;
	}

	public final AppAuthManager controller;
	public final ResultSink emitter;


	@Override
	public final void execute(final String accessToken,
	                    final String idToken,
	                    final net.openid.appauth.AuthorizationException exception) {

		AuthStateStore stateStore = controller.stateStore;
		// Stores the auth state before emitting, so the store is updated before any sink receives the
		// outcome.
		stateStore.replace(
				stateStore.getAuthState()
		);
		// All three callback arguments go into the AuthResult unchanged.
		emitter.emit(
				new AuthResult(accessToken, idToken, exception)
		);

	}

}

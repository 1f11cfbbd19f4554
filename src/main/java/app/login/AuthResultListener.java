package app.login;

import app.auth.AuthResult;
import events.ResultSink;
import events.Sink;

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
	public final void execute(final String stateBitfield,
	                    final String login,
	                    final net.openid.appauth.AuthorizationException response) {
		final AppAuthManager controller = this.controller;
		final Sink emitter = this.emitter;

		AuthStateStore stateStore = controller.stateStore;
		// Stores nextState() before emitting, so the store is updated before any sink receives the
		// outcome.
		stateStore.replace(
				stateStore.getAuthState()
		);
		// All three callback arguments go into the AuthResult unchanged.
		emitter.emit(
				new AuthResult(stateBitfield, login, response)
		);

	}

}

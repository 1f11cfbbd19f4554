package app.login;

import auth.AuthEvent;
import events.ResultSink;
import events.Sink;

public final class AuthResultListener implements net.openid.appauth.b_2.a_2 {

	public AuthResultListener(
			final AppAuthManager controller,
			final ResultSink emitter) {
		this.controller = controller;
		this.emitter = emitter;
	}

	public final AppAuthManager controller;
	public final ResultSink emitter;


	@Override
	public final void a(final String stateBitfield,
	                    final String login,
	                    final net.openid.appauth.c_2 response) {
		final AppAuthManager controller = this.controller;
		final Sink emitter = this.emitter;

		AuthStateStore stateStore = controller.stateStore;
		// Stores nextState() before emitting, so the store is updated before any sink receives the
		// outcome.
		stateStore.save(
				stateStore.nextState()
		);
		// All three callback arguments go into the AuthOutcome unchanged.
		emitter.emit(
				new AuthEvent.AuthOutcome(stateBitfield, login, response)
		);

	}

}

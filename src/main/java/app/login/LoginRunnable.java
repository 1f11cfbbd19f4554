package app.login;

public final class LoginRunnable implements Runnable {

	public final AppAuthManager owner;

	public LoginRunnable(final AppAuthManager owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		final AppAuthManager that = owner;
		kotlin.jvm.internal.Intrinsics.checkNotNullParameter(that, "this$0");
		// Calls prepareAuthRequest on the owner fixed at construction.
		that.prepareAuthRequest();
	}

}

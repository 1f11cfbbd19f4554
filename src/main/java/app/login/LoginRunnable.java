/*
 * Runnable that, when run, checks that its owner is not null and then calls the owner's
 * prepareAuthRequest.
 */
package app.login;

public final class LoginRunnable implements Runnable {

	public final AppAuthManager owner;

	public LoginRunnable(final AppAuthManager owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		kotlin.jvm.internal.Intrinsics.checkNotNullParameter(owner, "this$0");
		owner.prepareAuthRequest();
	}

}

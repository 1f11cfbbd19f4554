/*
 * Holds a session token string. The constructor stores only its token argument in the public
 * mutable field, and every other argument is discarded.
 */
package app.auth;

public final class SessionToken
{
    public SessionToken(final String title, final String firstName, final String lastName,
        final String email, final String token, final boolean hasSLA, final boolean canLinkInterpreter,
        final boolean canGroupCall, final boolean showTranslation, final boolean canEditTextWhileIG)
    {
        this.token = token;
    }

    public String token;
}

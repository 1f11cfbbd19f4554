/*
 * Checked exception that startLogin throws when no installed browser matches.
 */
package app.login;

public final class BrowserNotFoundException extends Exception {
}

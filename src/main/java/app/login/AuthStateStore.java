/*
 * Caches the AppAuth state in memory and mirrors each change to private preferences under the key
 * "state". Reads fall back to the preferences the first time, and every write goes through
 * replace, which persists before the cache is updated. The update methods load the current state,
 * apply an AppAuth response and store the result.
 */
package app.login;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReentrantLock;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.TokenResponse;

import org.json.JSONException;

/**
 * Keeps the AppAuth AuthState of the signed-in user in the SharedPreferences file "AuthState", and
 * whether the next sign-in asks for prompt=login. One instance per process.
 */
public final class AuthStateStore {
    /**
     * The weak reference lets the store be collected when nothing holds it, after which
     * getInstance builds a new one.
     */
    public static final AtomicReference<WeakReference<AuthStateStore>> instanceRef =
            new AtomicReference<>(new WeakReference<>(null));

    public final SharedPreferences prefs;
    public final ReentrantLock prefsLock = new ReentrantLock();
    public final String promptLoginKey = "promptLogin";
    /**
     * The in-memory copy of the state; null until the first load or replace.
     */
    private final AtomicReference<AuthState> current = new AtomicReference<>();

    private AuthStateStore(Context context) {
        prefs = context.getSharedPreferences("AuthState", Context.MODE_PRIVATE);
    }

    public static final class Provider {
        public static AuthStateStore getInstance(Context context) {
            AuthStateStore store = instanceRef.get().get();
            if (store == null) {
                // The application context keeps the store from holding on to whichever activity
                // asked first.
                store = new AuthStateStore(context.getApplicationContext());
                instanceRef.set(new WeakReference<>(store));
            }
            return store;
        }
    }

    /**
     * For example, with no saved "state" the first call stores a new empty AuthState in the cache,
     * and later calls return that same object until replace sets another.
     */
    public AuthState getAuthState() {
        AuthState state = current.get();
        if (state != null) {
            return state;
        }
        prefsLock.lock();
        try {
            String json = prefs.getString("state", null);
            state = json == null ? new AuthState() : AuthState.jsonDeserialize(json);
        } catch (JSONException e) {
            // A stored string that no longer parses is treated as no saved state rather than
            // failing the caller.
            state = new AuthState();
        } finally {
            prefsLock.unlock();
        }
        // compareAndSet keeps a state that replace or another loader set meanwhile, and the method
        // returns whichever state won.
        current.compareAndSet(null, state);
        return current.get();
    }

    public AuthState replace(AuthState state) {
        prefsLock.lock();
        try {
            // commit writes synchronously, so the preferences hold the state before the cache
            // changes.
            prefs.edit().putString("state", state.jsonSerializeString()).commit();
        } finally {
            prefsLock.unlock();
        }
        current.set(state);
        return state;
    }

    public AuthState updateAfterAuthorization(AuthorizationResponse response, AuthorizationException ex) {
        AuthState state = getAuthState();
        // Updates the cached object in place, then replace persists it and sets it again.
        state.update(response, ex);
        return replace(state);
    }

    public AuthState updateAfterTokenResponse(TokenResponse response, AuthorizationException ex) {
        AuthState state = getAuthState();
        state.update(response, ex);
        return replace(state);
    }

    public void setPromptLogin(boolean promptLogin) {
        prefsLock.lock();
        try {
            prefs.edit().putBoolean(promptLoginKey, promptLogin).commit();
        } finally {
            prefsLock.unlock();
        }
    }
}

/*
 * Creating it builds a Handler on the main looper and checks the clock argument; it exposes no
 * fields or methods.
 */
package bluetooth;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicReference;

import service.ServiceWrapper;

import util.Checks;
import util.DefaultClock;

public final class MainThreadHandlerHolder {
    public MainThreadHandlerHolder(ServiceWrapper btleServer, DefaultClock clock) {
        new AtomicReference<>(new Handler(Looper.getMainLooper()));
        // Fails on a null clock. btleServer is not checked.
        Checks.checkNotNull(clock);
    }
}

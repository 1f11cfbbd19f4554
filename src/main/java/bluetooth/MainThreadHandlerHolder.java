package bluetooth;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicReference;

import transport.BtleServer;

import util.Checks;
import util.MainExecutor;

public final class MainThreadHandlerHolder {
    public MainThreadHandlerHolder(BtleServer btleServer, MainExecutor mainExecutor) {
        new AtomicReference<>(new Handler(Looper.getMainLooper()));
        // Fails on a null mainExecutor. btleServer is not checked.
        Checks.checkNotNull(mainExecutor);
    }
}
